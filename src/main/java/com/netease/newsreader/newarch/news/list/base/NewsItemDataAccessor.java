/*
 * Reads a NewsItemBean's fields for list item views, passing most values straight through and
 * deriving a few: a "#"-wrapped title for subject items, a summary that depends on live type and
 * image type, a recommendation label, an mm:ss duration, and a pinned flag and URL taken from the
 * extra string. Live, editor, wenba and huati accessors return null or the base default when the
 * nested object or list is missing or the index is out of range. Only getMatchInfo checks source
 * for null; the other accessors dereference it directly, so callers must pass a non-null item.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.text.TextUtils;

import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.biz.live.LiveStatusUtils;
import com.netease.util.common.DateUtils2;

import java.util.List;

/**
 * {@code ItemDataProvider}针对{@link NewsItemBean}的实现，从新闻item中取出各视图需要的数据。
 */

public class NewsItemDataAccessor extends BaseNewsItemProvider<NewsItemBean>{

    @Override
    public String getColumnId(NewsItemBean source) {
        return source.getColumnId();
    }

    @Override
    public String getTitle(NewsItemBean source) {
        String title = source.getTitle();
        // For skip type "subject", one leading and one trailing "#" are removed and the title is
        // rewrapped; e.g. "#Topic#" and "Topic" both become "# Topic #", while "#" alone becomes
        // "" and is returned empty.
        if ("subject".equals(source.getSkipType())) {
            if (!TextUtils.isEmpty(title) && title.startsWith("#")) {
                title = title.substring("#".length());
            }
            if (!TextUtils.isEmpty(title) && title.endsWith("#")) {
                title = title.substring(0, title.length() - "#".length());
            }
            if (!TextUtils.isEmpty(title)) {
                title = "# " + title + " #";
            }
        }
        return title;
    }

    /**
     * 获取新闻item的描述信息<br><br>
     * 1.直播类型只有图片类型为1时才有描述，否则为空字串；<br>
     * 2.其他类型从{@code NewsItemBean}直接获取；<br>
     *
     * @return 描述
     */
    @Override
    public String getSummary(NewsItemBean source) {
        if (LiveStatusUtils.isLiveType(source.getSkipType())) {
            if (1 == source.getImgType()) {
                return source.getDigest();
            } else {
                return "";
            }
        } else {
            return source.getDigest();
        }
    }

    @Override
    public String getSubtitle(NewsItemBean source) {
        return source.getSubtitle();
    }

    @Override
    public String getImageUrl(NewsItemBean source) {
        return source.getImgsrc();
    }

    /**
     * 推荐score图标右方文字从这里取
     *
     * @return 原样的recreason字串；为空时为推荐时间字串或推荐来源
     */
    @Override
    public String getSource(NewsItemBean source) {
        String recreason = source.getRecReason();
        // An empty recReason falls back to recTime multiplied by 1000 before formatting, e.g.
        // 1500000000 becomes 1500000000000; a time of zero or less falls back to recSource
        // instead.
        if (TextUtils.isEmpty(recreason)) {
            long ts = source.getRecTime();
            if (ts > 0) {
                recreason = DateUtils2.formatTimestamp(ts * 1000);
            } else {
                recreason = source.getRecSource();
            }
        }
        return recreason;
    }

    @Override
    public int getRecType(NewsItemBean source) {
        return source.getRecType();
    }

    @Override
    public int getReplyCount(NewsItemBean source) {
        return source.getReplyCount();
    }

    @Override
    public String getTimeConsuming(NewsItemBean source) {
        return source.getTimeConsuming();
    }

    @Override
    public String getPublishTime(NewsItemBean source) {
        return source.getPtime();
    }

    @Override
    public String getModifyTime(NewsItemBean source) {
        return source.getLmodify();
    }

    @Override
    public String getTagText(NewsItemBean source) {
        return source.getTAGS();
    }

    @Override
    public String getDisplayType(NewsItemBean source) {
        // Every news item reports the fixed display type "comment".
        return "comment";
    }

    @Override
    public String getInterest(NewsItemBean source) {
        return source.getInterest();
    }

    @Override
    public String getSkipType(NewsItemBean source) {
        return source.getSkipType();
    }

    @Override
    public String getSkipId(NewsItemBean source) {
        return source.getSkipID();
    }

    @Override
    public String getSpecialTip(NewsItemBean source) {
        return source.getSpecialtip();
    }

    @Override
    public String getJoinedImageUrls(NewsItemBean source) {
        return source.getImgsetUrls();
    }

    @Override
    public String getLiveStartTime(NewsItemBean source) {
        // Live fields come from live_info; without it the base default is returned, null for times
        // and 0 for the user count.
        NewsItemBean.LiveInfoBean info = source.getLive_info();
        if (info != null) {
            return info.getStart_time();
        }
        return super.getLiveStartTime(source);
    }

    @Override
    public String getLiveEndTime(NewsItemBean source) {
        NewsItemBean.LiveInfoBean info = source.getLive_info();
        if (info != null) {
            return info.getEnd_time();
        }
        return super.getLiveEndTime(source);
    }

    @Override
    public long getLiveUserCount(NewsItemBean source) {
        NewsItemBean.LiveInfoBean info = source.getLive_info();
        if (info != null) {
            return info.getUser_count();
        }
        return super.getLiveUserCount(source);
    }

    @Override
    public boolean isEnabled(NewsItemBean source) {
        return true;
    }

    @Override
    public boolean isHighlighted(NewsItemBean source) {
        // Delegates to ReadStatusManager with the item's docid and its last-modified time.
        return ReadStatusManager.isReadSince(source.getDocid(), source.getLmodify());
    }

    @Override
    public boolean isPinned(NewsItemBean source) {
        String extra = source.getExtra();
        // Pinned only when extra starts with "end|"; e.g. "end|abc" is pinned and getUrl returns
        // "abc".
        return !TextUtils.isEmpty(extra) && extra.startsWith("end|");
    }

    /**
     * This strips the first four characters of any non-empty extra, even when it does not start
     * with "end|". Callers should check isPinned first.
     */
    @Override
    public String getUrl(NewsItemBean source) {
        String extra = source.getExtra();
        if (!TextUtils.isEmpty(extra)) {
            return extra.substring("end|".length());
        }
        return super.getUrl(source);
    }

    @Override
    public List<NewsItemBean.SkipcontentBean> getSkipContent(NewsItemBean source) {
        return source.getSkipcontent();
    }

    @Override
    public int getImageCount(NewsItemBean source) {
        // Only "photoset" items report an image count; every other skip type gives 0.
        if ("photoset".equals(source.getSkipType())) {
            return source.getImgsum();
        }
        return 0;
    }

    @Override
    public String getDurationText(NewsItemBean source) {
        NewsItemBean.VideoinfoBean video = source.getVideoinfo();
        if (video != null) {
            int duration = video.getLength();
            // The length is treated as seconds and formatted as two-digit minutes and seconds;
            // e.g. 125 gives "02:05" and 3725 gives "62:05", since minutes are not capped at an
            // hour; a length of zero or less returns null.
            if (duration > 0) {
                int minutes = duration / 60;
                int seconds = duration % 60;
                return (minutes < 10 ? "0" + minutes : String.valueOf(minutes)) + ":"
                        + (seconds < 10 ? "0" + seconds : String.valueOf(seconds));
            }
        }
        return null;
    }

    @Override
    public Object getVideoInfo(NewsItemBean source) {
        return source.getVideoinfo();
    }

    @Override
    public Object getCommentInfo(NewsItemBean source) {
        return source.getCommentInfo();
    }

    @Override
    public int getEditorCount(NewsItemBean source) {
        List<NewsItemBean.EditorBean> editors = source.getEditor();
        // A missing editor list counts as zero editors, matching getEditorAt, which returns null
        // for any index then.
        if (editors == null) {
            return 0;
        }
        return editors.size();
    }

    @Override
    public Object getEditorAt(NewsItemBean source, int index) {
        List<NewsItemBean.EditorBean> editors = source.getEditor();
        // Out-of-range or negative indexes return null instead of throwing.
        if (editors != null && index >= 0 && index < editors.size()) {
            return editors.get(index);
        }
        return null;
    }

    @Override
    public Object getMatchInfo(NewsItemBean source) {
        // This is the only accessor that tolerates a null source, returning null for it.
        NewsItemBean.LiveInfoBean info = source != null ? source.getLive_info() : null;
        if (info != null) {
            return info.getMatch_info(); // 返回赛事直播实例
        }
        return null;
    }

    @Override
    public Object getWenbaInfoAt(NewsItemBean source, int index) {
        List<?> wenbas = source.getWenba_info();
        // Uses the same bounds rule as getEditorAt: null list or out-of-range index gives null.
        if (wenbas != null && index >= 0 && index < wenbas.size()) {
            return wenbas.get(index);
        }
        return null;
    }

    @Override
    public Object getHuatiInfoAt(NewsItemBean source, int index) {
        List<?> huatis = source.getHuati_info();
        // Uses the same null-list and index bounds check as getWenbaInfoAt.
        if (huatis != null && index >= 0 && index < huatis.size()) {
            return huatis.get(index);
        }
        return null;
    }

    @Override
    public String getSpecialLogo(NewsItemBean source) {
        return source.getSpeciallogo();
    }

    @Override
    public String getSpecialAdLogo(NewsItemBean source) {
        return source.getSpecialadlogo();
    }
}
