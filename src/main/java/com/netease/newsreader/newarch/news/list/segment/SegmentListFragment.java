/*
 * Shows a segment news list with voting, picture viewing, inline and full-screen video, and a
 * share picker. Loaded data passes through processResponse, which attaches vote and emoji counters
 * to each item before the base class handles it; SegmentAdapter builds the rows. Holder actions
 * arrive as integer codes in onItemBind and onItemBindWithData, which hand them to SegmentUtils
 * voting, SegmentVideoHelper playback or routing. The last clicked item and its position are
 * remembered so that events broadcast under the segments action key can refresh that row. The
 * listener for those events is registered in onCreate and unregistered in onDestroy.
 */
package com.netease.newsreader.newarch.news.list.segment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.framework.event.EventCenter;
import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.bean.IListBean;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.base.NewarchNewsListFragment;
import com.netease.newsreader.newarch.news.list.base.NewsListAdapter;
import com.netease.newsreader.newarch.news.list.base.NewsListHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.segment.holder.SegmentVideoHolder;
import com.netease.newsreader.newarch.news.list.segment.bean.EmojiActionChangeData;
import com.netease.newsreader.newarch.news.list.segment.bean.UpDownStatusChangeData;
import com.netease.newsreader.newarch.news.list.segment.view.MultiImageLayout;
import com.netease.newsreader.newarch.news.list.segment.view.SegmentLikeAnimator;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.biz.navi.NavigationTitles;
import com.netease.nr.biz.pics.PicShowFragment;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.fragment.FragmentActivity;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;

import java.util.List;

public class SegmentListFragment extends NewarchNewsListFragment<List<NewsItemBean>>
{
    /**
     * Created only when the column is not the joke column. While it is null, the up-vote and
     * down-vote actions in onItemBind do nothing.
     */
    private SegmentLikeAnimator segmentAnimator;
    /**
     * Created lazily by getVideoHelper. onConfigurationChanged reads the field directly, so a
     * config change never creates a helper.
     */
    private SegmentVideoHelper videoHelper;
    /**
     * True for the joke column. It selects the request URL builder and suppresses the like
     * animator.
     */
    private boolean useNewStyle;
    private ShareBundleHelper snsArgsBuilder;
    /**
     * Item and adapter position of the last click. actionListener reads them to decide which row
     * to refresh, and a position of -1 means there is none.
     */
    private NewsItemBean currentBean;
    private int currentPosition;
    /**
     * onTabPageChanged compares this with the tab's navigation title to decide the value passed to
     * the video helper's setMuted.
     */
    private String pendingColumnId = "";

    @Override
    public Object transform(Object data)
    {
        // The cast to a list of NewsItemBean is unchecked.
        return processResponse((List<NewsItemBean>) data);
    }

    @Override
    protected NewsListAdapter createAdapter()
    {
        return dismissFloatAd();
    }

    public void bindItem(BaseHolder holder, NewsItemBean data)
    {
        onItemBound(holder, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run after super.onCreate so that getColumnId returns this fragment's column.
        useNewStyle = NewsColumnModel.isJokeColumn(getColumnId());
        pendingColumnId = NewsColumnModel.getPendingColumnId();
        snsArgsBuilder = new ShareBundleHelper(this);
        if (!useNewStyle)
        {
            segmentAnimator = new SegmentLikeAnimator();
        }
        // Paired with the unregister in onDestroy, which uses the same key and the same listener
        // instance.
        EventCenter.getInstance().register("key_segments_action", actionListener);
    }

    @Override
    protected HeaderOnlyAdapter newAdapter()
    {
        return dismissFloatAd();
    }

    protected SegmentAdapter dismissFloatAd()
    {
        return new SegmentAdapter(getRequestManager());
    }

    @Override
    protected boolean isSpecialColumn()
    {
        return false;
    }

    @Override
    protected boolean showFloatAd()
    {
        return true;
    }

    @Override
    protected String buildUrlWithTime(String columnId, int startPageIndex, int pageSize, int lastReqTime, long time)
    {
        // The joke column uses a different URL builder; all arguments are passed through
        // unchanged.
        return useNewStyle ? NewsListHelper.buildDuanziUrl(columnId, startPageIndex, pageSize, lastReqTime, time)
                : NewsListHelper.buildColumnListUrl(columnId, startPageIndex, pageSize, lastReqTime, time);
    }

    @Override
    protected String loadNetDataIfEmpty()
    {
        // Returns a display name for three known column ids, or the id itself for any other.
        return SegmentUtils.mapColumnName(getColumnId());
    }

    @Override
    public List processResponse(List response)
    {
        // Each item gets a new SegmentExtraData built from its own counters before base
        // processing. Holders and vote code can then update those counters in place.
        if (response != null)
        {
            for (NewsItemBean bean : (List<NewsItemBean>) response)
            {
                SegmentUtils.fillSegmentExtra(bean);
            }
        }
        return super.processResponse(response);
    }

    @Override
    public void onItemClick(BaseHolder holder, IListBean data)
    {
        if (data instanceof NewsItemBean)
        {
            // Video rows open the full-screen player instead of the default click handling. The
            // holder's adapter position is first converted to a data position.
            if (holder instanceof SegmentVideoHolder)
            {
                getVideoHelper().startVideoPlay(getView(), ((NewsItemBean) data).getVideoinfo(), toAdapterPosition(holder.getAdapterPosition()), ((SegmentVideoHolder) holder));
            } else
            {
                super.onItemClick(holder, data);
            }
            // Remembers the clicked row for later refreshes by actionListener. A null holder
            // clears it, setting the position to -1.
            if (null != holder)
            {
                currentBean = (NewsItemBean) data;
                currentPosition = holder.getAdapterPosition();
            } else
            {
                currentBean = null;
                currentPosition = -1;
            }
        }
    }

    @Override
    public void onItemBindWithData(BaseHolder holder, Object data, int pos)
    {
        // The base handling always runs first; the switch below only adds behavior on top.
        super.onItemBindWithData(holder, data, pos);
        if (null == holder)
        {
            super.onItemBind(holder, pos);
        } else
        {
            switch (pos)
            {
                // A picture tap inside a multi-image layout. The click data becomes a bundle, and
                // the picture viewer is started with that bundle and a fixed theme.
                case 1032:
                    if (data instanceof MultiImageLayout.ItemClickData)
                    {
                        Intent intent = FragmentIntentFactory.createIntent(getContext(), PicShowFragment.class.getName(), "PicShowFragment", NewsSegmentUtils.buildImageBundle((MultiImageLayout.ItemClickData) data), R.style.cs);
                        getContext().startActivity(intent);
                    }
                    break;
                default:
                    super.onItemBind(holder, pos);
            }
        }
    }

    @Override
    public void onItemBind(BaseHolder holder, int index)
    {
        // Actions are handled here only for rows that hold a NewsItemBean; everything else goes to
        // the base class.
        if (null != holder && holder.getData() instanceof NewsItemBean)
        {
            NewsItemBean item = (NewsItemBean) holder.getData();
            switch (index)
            {
                case 1004:
                    View tickUp = holder.findCachedView(R.id.eh);
                    // Ignored while an animation is running, so rapid taps cast at most one vote
                    // per animation. Ignored entirely when no animator exists.
                    if (tickUp != null && segmentAnimator != null && !segmentAnimator.isRunning())
                    {
                        // voteUp updates the item's SegmentExtraData in place, so rebinding the
                        // holder right after it shows the new count before the animation starts.
                        if (!ReadStatusManager.isUpVoted(item.getDocid()))
                        {
                            SegmentUtils.voteUp(getColumnId(), item.getDocid(), item.getSegmentExtraData());
                            holder.bindData(item);
                            segmentAnimator.start(tickUp);
                        }
                    }
                    break;
                case 1005:
                    View tickDown = holder.findCachedView(R.id.aac);
                    if (tickDown != null && segmentAnimator != null && !segmentAnimator.isRunning())
                    {
                        // Same flow as the up vote, checked against the down-vote status and the
                        // down view.
                        if (!ReadStatusManager.isDownVoted(item.getDocid()))
                        {
                            SegmentUtils.voteDown(getColumnId(), item.getDocid(), item.getSegmentExtraData());
                            holder.bindData(item);
                            segmentAnimator.start(tickDown);
                        }
                    }
                    break;
                case 1006:
                    unlikeNews(item);
                    break;
                case 1007:
                    // Opens the comment page with the item's board id, its doc id and a fixed
                    // source label.
                    NewsRouter.openCommentIndependent(getContext(), item.getBoardid(), item.getDocid(), "列表");
                    break;
                case 1027:
                    if (holder instanceof SegmentVideoHolder)
                    {
                        SegmentVideoHolder videoHolder = (SegmentVideoHolder) holder;
                        // Plays inline in the row's video view and passes along the fragment's
                        // stay-duration timer.
                        getVideoHelper().playVideo(getView(), videoHolder.getVideoView(), toAdapterPosition(videoHolder.getAdapterPosition()), item.getVideoinfo(), videoHolder, getStayDuration());
                    }
                    break;
                case 1036:
                case 1037:
                case 1038:
                    // removeItemAt turns codes 1036 to 1038 into actions 1 to 3. The action is
                    // recorded against the item's video-or-doc id and its reply id.
                    final int action = removeItemAt(index);
                    NewsSegmentUtils.updateReadState(NewsSegmentUtils.getVideoOrDocId(item), item.getReplyid(), action);
                    break;
                case 1039:
                    if (holder instanceof SegmentVideoHolder)
                    {
                        // Same full-screen launch as the video branch of onItemClick, reached here
                        // through an action code.
                        getVideoHelper().startVideoPlay(getView(), item.getVideoinfo(), toAdapterPosition(holder.getAdapterPosition()), ((SegmentVideoHolder) holder));
                    }
                    break;
                default:
                    super.onItemBind(holder, index);
            }
        } else
        {
            super.onItemBind(holder, index);
        }
    }

    // 将点击动作映射为 1~3 的类型值
    private int removeItemAt(int type)
    {
        int tmp = 0;
        switch (type)
        {
            case 1036:
                tmp = 1;
                break;
            case 1037:
                tmp = 2;
                break;
            case 1038:
                tmp = 3;
                break;
        }
        return tmp;
    }

    /**
     * Converts a holder's adapter position to the list's data position. Without an adapter, the
     * position is returned unchanged.
     */
    private int toAdapterPosition(int pos)
    {
        if (null != getNewsListAdapter())
        {
            return getNewsListAdapter().toDataPosition(pos);
        } else
        {
            return pos;
        }
    }

    /**
     * Lazily creates and returns the video helper. It never returns null,
     * so the null checks in onResume and onPause always pass.
     */
    public SegmentVideoHelper getVideoHelper()
    {
        if (videoHelper == null)
        {
            videoHelper = new SegmentVideoHelper(this);
        }
        return videoHelper;
    }

    @Override
    public void onResume()
    {
        // Video resumes after the base resume, while onPause pauses it before the base pause, so
        // the two mirror each other.
        super.onResume();
        if (getVideoHelper() != null)
        {
            getVideoHelper().resumeVideo();
        }
    }

    @Override
    public void onPause()
    {
        if (getVideoHelper() != null)
        {
            getVideoHelper().pauseVideo();
        }
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Detaches the share helper, resets the animator and stops listening, all before the base
        // teardown.
        snsArgsBuilder.detachFragment();
        if (segmentAnimator != null)
        {
            segmentAnimator.reset();
        }
        EventCenter.getInstance().unregister("key_segments_action", actionListener);
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // Rotating to landscape dismisses any open share picker.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            if (getActivity() != null)
            {
                DialogFactory.dismiss(getActivity(), SnsSelectFragment.class);
            }
        }
        if (videoHelper != null)
        {
            videoHelper.onConfigChanged(newConfig);
        }
    }

    @Override
    protected boolean onBackPressed()
    {
        // While a live session is active, the helper switches to portrait and the back press is
        // consumed. Otherwise the base class handles it.
        return getVideoHelper().stopForLive(getContext()) || super.onBackPressed();
    }

    @Override
    protected void onUserVisibleChanged(boolean visible)
    {
        super.onUserVisibleChanged(visible);
        // The visibility flag is forwarded unchanged, and setMuted passes it to the player as its
        // enabled state.
        getVideoHelper().setMuted(visible);
    }

    @Override
    public void onTabPageChanged(String column)
    {
        super.onTabPageChanged(column);
        // The value passed on is true only when the new tab's navigation title equals
        // pendingColumnId.
        boolean visible = NavigationTitles.getNavigationTitle(getContext(), column).equals(pendingColumnId);
        getVideoHelper().setMuted(visible);
    }

    private void unlikeNews(final NewsItemBean bean)
    {
        // Nothing is shown without a bean or a share helper.
        if (null != bean && null != snsArgsBuilder)
        {
            SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder()
            {
                @Override
                public Bundle buildSnsArgs(DialogFragment fragment1, String target)
                {
                    // Share arguments are built for each chosen target, from a list bean made out
                    // of the item.
                    return snsArgsBuilder.buildShareBundle(NewsSegmentUtils.buildListBean(bean), target);
                }
            };
            // Casts the activity to FragmentActivity, and the dialog title comes from a string
            // resource.
            builder.withCompactTypes().setTitle(getActivity().getString(R.string.wj)).setTargetFragment(this).show((FragmentActivity) getActivity());
        }
    }

    private EventCenter.EventListener actionListener = new EventCenter.EventListener()
    {
        @Override
        public void onEvent(String key, int returnType, int flag, Object datum)
        {
            // Only non-null payloads under the segments key are handled. SegmentUtils dispatches
            // vote changes on this key, so votes cast in this list arrive here too.
            if (datum != null && "key_segments_action".equals(key))
            {
                if (datum instanceof EmojiActionChangeData)
                {
                    // Emoji changes are matched against the video-or-doc id of the last clicked
                    // item.
                    if (null != currentBean && currentPosition != -1 && TextUtils.equals(((EmojiActionChangeData) datum).getDocid(), NewsSegmentUtils.getVideoOrDocId(currentBean)))
                    {
                        // The size check skips notifyItemChanged when the remembered position is
                        // no longer inside the list.
                        if (getNewsListAdapter() != null && currentPosition < getNewsListAdapter().getItems().size())
                        {
                            getNewsListAdapter().notifyItemChanged(currentPosition);
                        }
                    }
                } else if (datum instanceof UpDownStatusChangeData)
                {
                    // A vote change must match both the column id and the doc id. Its counters are
                    // copied onto the remembered bean before the row is redrawn.
                    if (null != currentBean && currentPosition != -1 && TextUtils.equals(((UpDownStatusChangeData) datum).getColumnId(), currentBean.getColumnId()) && TextUtils.equals(((UpDownStatusChangeData) datum).getDocId(), currentBean.getDocid()))
                    {
                        currentBean.setSegmentExtraData(((UpDownStatusChangeData) datum).getExtraData());
                        if (getNewsListAdapter() != null && currentPosition < getNewsListAdapter().getItems().size())
                        {
                            getNewsListAdapter().notifyItemChanged(currentPosition);
                        }
                    }
                }
            }
        }
    };
}
