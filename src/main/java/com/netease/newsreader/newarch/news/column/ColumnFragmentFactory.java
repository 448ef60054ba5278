/*
 * Maps a news column id (tid) to the list fragment that shows it and builds that fragment with its
 * arguments. Both createFragment overloads end in the same chain of tid comparisons: the first
 * matching branch picks a fragment class, and any unmatched id falls back to a common list
 * fragment. The tid constants and segment check come from NewsColumnModel. The chosen class is
 * created through Fragment.instantiate with a bundle that always carries the pager position,
 * column id, column name and a float-ad flag.
 */
package com.netease.newsreader.newarch.news.column;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.netease.newsreader.newarch.news.list.NewarchCarListFragment;
import com.netease.newsreader.newarch.news.list.ask.NewarchAskListFragment;
import com.netease.newsreader.newarch.news.list.base.CommonNewsListExtraFragment;
import com.netease.newsreader.newarch.news.list.blog.NewarchBlogListFragment;
import com.netease.newsreader.newarch.news.list.comment.NewarchCommentColumnListFragment;
import com.netease.newsreader.newarch.news.list.csl.NewarchCSLListFragment;
import com.netease.newsreader.newarch.news.list.entertainment.EntertainmentListFragment;
import com.netease.newsreader.newarch.news.list.film.FilmSongListFragment;
import com.netease.newsreader.newarch.news.list.finance.NewarchFinanceListFragment;
import com.netease.newsreader.newarch.news.list.gov.NewarchGovAffairsListFragment;
import com.netease.newsreader.newarch.news.list.headline.NewarchHeadlineNewsListFragment;
import com.netease.newsreader.newarch.news.list.home.NewarchHomeListFragment;
import com.netease.newsreader.newarch.news.list.hot.HotReadListFragment;
import com.netease.newsreader.newarch.news.list.house.NewarchHouseListFragment;
import com.netease.newsreader.newarch.news.list.live.biz.hot.LiveHotListFragment;
import com.netease.newsreader.newarch.news.list.local.LocalNewsListFragment;
import com.netease.newsreader.newarch.news.list.maintop.MainTopNewsListFragment;
import com.netease.newsreader.newarch.news.list.pics.NewarchPhotoSetFragment;
import com.netease.newsreader.newarch.news.list.segment.SegmentListFragment;
import com.netease.newsreader.newarch.news.list.sports.NewarchSportsListFragment;
import com.netease.newsreader.newarch.news.list.subs.NtesSubsListFragment;
import com.netease.newsreader.newarch.news.list.video.NewarchVideoListFragment;

public class ColumnFragmentFactory {

    /**
     * Convenience overload for callers without a pager position; it passes 0 as posInPager.
     */
    public static Fragment createFragment(Context context, String tid, String tname, Bundle bundle) {
        return createFragment(context, 0, tid, tname, bundle);
    }

    /**
     * Tests tid against each known id in order, so the first branch that matches decides the
     * class. An empty or null tid returns null before any fragment is made. For example,
     * "T1456112189138" passes isSegmentColumn and yields SegmentListFragment, while an id matched
     * by no branch, such as "T999", yields CommonNewsListExtraFragment.
     */
    public static Fragment createFragment(Context context, int posInPager, String tid, String tname, Bundle bundle) {

        if (TextUtils.isEmpty(tid)) {
            return null;
        }

        Class fragmentClass = null;
        //头条独立
        if (NewsColumnModel.HEADLINE.equals(tid)) {
            fragmentClass = NewarchHeadlineNewsListFragment.class;
        }
        //军事独立
        else if (NewsColumnModel.MILITARY.equals(tid)) {
            fragmentClass = NewarchCSLListFragment.class;
        }
        //财经
        else if (NewsColumnModel.FINANCE.equals(tid) || "T1473054348939".equals(tid)) {
            fragmentClass = NewarchFinanceListFragment.class;
        }
        //房产
        else if (NewsColumnModel.HOUSE.equals(tid)) {
            fragmentClass = NewarchHouseListFragment.class;
        }
        //汽车
        else if (NewsColumnModel.AUTOMOBILE.equals(tid)) {
            fragmentClass = NewarchCarListFragment.class;
        }
        // the sports column: its list with the followed teams bar
        else if ("T1348649079062".equals(tid)) {
            fragmentClass = NewarchSportsListFragment.class;
        }
        //体育、NBA
        else if ("T1351840906470".equals(tid) || "T1462426218632".equals(tid)) {
            fragmentClass = LocalNewsListFragment.class;
        }
        //专题
        else if (NewsColumnModel.TOPIC.equals(tid)) {
            fragmentClass = NewarchPhotoSetFragment.class;
        }
        //推荐
        else if (NewsColumnModel.RECOMMEND.equals(tid)) {
            fragmentClass = HotReadListFragment.class;
        }
        //博客
        else if (NewsColumnModel.BLOG.equals(tid)) {
            fragmentClass = NewarchBlogListFragment.class;
        }
        //段子
        else if (NewsColumnModel.isSegmentColumn(tid)) {
            fragmentClass = SegmentListFragment.class;
        }

        //评论
        else if (NewsColumnModel.COMMENT.equals(tid)) {
            fragmentClass = NewarchCommentColumnListFragment.class;
        }
        //直播
        else if (NewsColumnModel.LIVE.equals(tid)) {
            fragmentClass = LiveHotListFragment.class;
        } else if (NewsColumnModel.GOV_AFFAIRS.equals(tid)) {
            fragmentClass = NewarchGovAffairsListFragment.class;
        } else if (NewsColumnModel.SUBS.equals(tid)) {
            fragmentClass = NtesSubsListFragment.class;
        } else if (NewsColumnModel.VIDEO.equals(tid)) {
            fragmentClass = NewarchVideoListFragment.class;
        } else if (NewsColumnModel.ENTERTAINMENT.equals(tid)) {
            fragmentClass = EntertainmentListFragment.class;
        } else if (NewsColumnModel.FILMSONGS.equals(tid)) {
            fragmentClass = FilmSongListFragment.class;
        }
        // 问答
        else if ("T1488432474929".equals(tid) || "T1488432440430".equals(tid)) {
            fragmentClass = NewarchAskListFragment.class;
        }


        else if (NewsColumnModel.HOME.equals(tid)) {
            fragmentClass = NewarchHomeListFragment.class;
        }
        // 三分频
        else if (NewsColumnModel.MAIN_TOP_NEWS.equals(tid)) {
            fragmentClass = MainTopNewsListFragment.class;
        } else {
            fragmentClass = CommonNewsListExtraFragment.class;
        }



        // A caller's bundle is reused, not copied. The four keys below overwrite any values the
        // caller stored under the same names.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt("positionInPager", posInPager);
        bundle.putString("columnId", tid);
        bundle.putString("columnName", tname);
        // Always set to true, whatever the column.
        bundle.putBoolean("processFloatAD", true);



        // Fragment.instantiate creates the class by reflection from its name and attaches the
        // bundle as its arguments. Each class chosen above therefore needs a public no-argument
        // constructor.
        Fragment fg = Fragment.instantiate(context, fragmentClass.getName(), bundle);
        return fg;
    }


}
