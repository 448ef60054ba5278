/*
 * Binds one joke-style news item into a list row and turns taps on its parts into numeric events
 * for the hosting pager. The constructor inflates a subclass-chosen content layout into a stub.
 * bindData then fills the shared parts in a fixed order: digest text with the bottom area, one
 * featured comment, the reply count and the share button. The bottom area is an emoji bar for joke
 * columns and up/down vote controls for other columns. Clicks on the known views and emoji changes
 * go through getPrimaryPager().onItemBind with an event code, and nothing is sent when there is no
 * primary pager.
 */
package com.netease.newsreader.newarch.news.list.segment.holder;

import android.graphics.Typeface;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.LinearLayoutCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.log.Logger;
import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.news.column.NewsColumnModel;
import com.netease.newsreader.newarch.news.list.segment.NewsSegmentUtils;
import com.netease.newsreader.newarch.news.list.segment.view.SegmentEmojiActionListener;
import com.netease.newsreader.newarch.news.list.segment.view.SegmentEmojiContainer;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.read.ReadStatusManager;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.util.number.NumberUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * Base holder for the segment rows: subclasses supply a content layout through getLayoutResId and
 * a smaller digest limit through getMaxLines, and extend bindData and onClick.
 */
public class SegmentHolder extends BaseItemHolder<NewsItemBean> implements View.OnClickListener, SegmentEmojiActionListener {
    public SegmentHolder(GlideRequestManager glideRequestManager, ViewGroup parent, ItemDataProvider<NewsItemBean> provider) {
        super(glideRequestManager, parent, R.layout.j4, provider);
        // getLayoutResId is called while the base constructor runs, before subclass fields are
        // set, so an override must return its value without using instance state; the base value 0
        // leaves the stub aaq uninflated.
        if (getLayoutResId() > 0) {
            ViewStub stub = (ViewStub) findCachedView(R.id.aaq);
            stub.setLayoutResource(getLayoutResId());
            stub.inflate();
        }
    }

    /**
     * 获取正文内容展示的最大行
     */
    protected int getMaxLines() {
        // Base limit of 7 lines; the image, multi-image and video subclasses lower it to 4, and
        // bindDigest applies it on every bind.
        return 7;
    }

    @LayoutRes
    public int getLayoutResId() {
        // Zero means no extra content layout; subclasses return their own layout so the
        // constructor inflates it into the stub.
        return 0;
    }

    @Override
    public void bindData(NewsItemBean data) {
        super.bindData(data);
        // A null item leaves every view as it was bound for the previous item, since none of the
        // steps below run.
        if (data == null) {
            return;
        }

        // bindDigest also binds the vote or emoji bottom area through bindBottomArea.
        bindDigest(data);
        bindComment(data);
        bindReplyCount(data);
        bindShareButton();
    }

    private void bindComment(NewsItemBean data) {
        CommentSingleBean singleBean = data.getCommentInfo();
        View root = findCachedView(R.id.aae);
        // Without a comment the whole comment block is hidden; otherwise it is shown and made
        // clickable, and onClick maps its id to the reply/comment event.
        if (singleBean == null) {
            LiveViewUtils.setGone(root, true);
            return;
        } else {
            View shadow = findCachedView(R.id.aaf);

            root.setOnClickListener(this);
            LiveViewUtils.setGone(root, false);
            // Falls back to the string resource yy when the comment has no user or the nickname is
            // empty.
            String nick = BaseApplication.getInstance().getString(R.string.yy);
            if (singleBean.getUser() != null && !TextUtils.isEmpty(singleBean.getUser().getNickname())) {
                nick = singleBean.getUser().getNickname();
            }

            // Nickname plus a full-width colon, e.g. "abc" becomes "abc：" of length 4; both spans
            // below cover exactly this prefix, so the content that follows stays plain.
            final String nickText = nick + "：";
            String content = singleBean.getContent();
            // 昵称加重字体
            SpannableString contentStyleSpan = new SpannableString(String.valueOf(nickText));
            contentStyleSpan
                    .setSpan(new StyleSpan(Typeface.BOLD), 0, contentStyleSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 昵称改变颜色
            contentStyleSpan.setSpan(new ForegroundColorSpan(BaseApplication.getInstance().getResources().getColor(R.color.r9)), 0,
                    contentStyleSpan.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Themes the icon aai, then writes prefix and content as one text: TextUtils.concat
            // keeps the prefix spans, so the bold, recolored nickname and the plain content reach
            // MyTextView together.
            ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.aai), R.drawable.a3l);
            ((MyTextView) findCachedView(R.id.aah))
                    .setTextWithEmoji(TextUtils.concat(contentStyleSpan,
                            content));

            ThemeManager.getInstance().applyBackground(shadow, R.color.rb);
            ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.aag), R.drawable.a3m);

        }

    }

    private void bindDigest(NewsItemBean data) {
        TextView tvDigest = (TextView) findCachedView(R.id.cl);
        // A null or empty digest hides the text view; the line limit, theming and bottom area
        // below still run either way.
        if (TextUtils.isEmpty(data.getDigest())) {
            tvDigest.setVisibility(View.GONE);
        } else {
            tvDigest.setVisibility(View.VISIBLE);
            tvDigest.setText(data.getDigest());
        }

        // Set on each bind, so the limit follows the holder type: 7 here, 4 in the image,
        // multi-image and video holders.
        tvDigest.setMaxLines(getMaxLines());
        ThemeManager.getInstance().applyTextColor(tvDigest, R.color.rg);
        //选框背景
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.aap),R.drawable.b6);
        //选框分割线
        ThemeManager.getInstance().applyDividerDrawable((LinearLayoutCompat) findCachedView(R.id.aap), R.drawable.h_);
        // The bottom vote or emoji area is bound from here, so it is refreshed every time the
        // digest is.
        bindBottomArea(data);
    }

    private void bindReplyCount(NewsItemBean data) {
        if (data != null) {
            TextView replyView = (TextView) findCachedView(R.id.ed);
            int c = data.getReplyCount();
            // Zero replies passes an empty string instead of "0" to formatCount; any other count
            // is passed as its decimal text, e.g. 25 as "25".
            replyView.setText(NumberUtils.formatCount(getContext(), c == 0 ? "" : String.valueOf(c)));
            replyView.setOnClickListener(this);
            ThemeManager.getInstance().applyCompoundDrawables(replyView, R.drawable.qj, 0, 0, 0);
            ThemeManager.getInstance().applyTextColor(replyView, R.color.a4);
        }
    }

    private void bindVoteUp(NewsItemBean data) {
        if (data != null) {
            // The voted state comes from ReadStatusManager by docid, not from the item, and
            // chooses both the icon and the count's text color.
            boolean isVoteUped = ReadStatusManager.isUpVoted(data.getDocid());
            TextView voteUpView = (TextView) findCachedView(R.id.gu);
            // Counts from the segment extra data are used instead of the item's own when present;
            // e.g. an extra up count of 12 with an item count of 10 shows "12".
            int votes = data.getSegmentExtraData() == null ? data.getUpTimes() :
                    data.getSegmentExtraData().getUpTimes();
            voteUpView.setText(String.valueOf(votes));

            ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.eh), isVoteUped ? R.drawable.xq : R.drawable.xp);
            ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.gu), isVoteUped ? R.color.rf : R.color.re);
            // Both the icon eh and the count gu are click targets, and onClick sends the same
            // up-vote event for either.
            findCachedView(R.id.eh).setOnClickListener(this);
            findCachedView(R.id.gu).setOnClickListener(this);
        }

    }

    private void bindVoteDown(NewsItemBean data) {
        if (data != null) {
            // Mirrors bindVoteUp with the down-vote state, counts, icons and colors; icon aac and
            // count aad both map to the down-vote event.
            boolean isVoteDowned = ReadStatusManager.isDownVoted(data.getDocid());
            TextView voteDownView = (TextView) findCachedView(R.id.aad);
            int votes = data.getSegmentExtraData() == null ? data.getDownTimes() :
                    data.getSegmentExtraData().getDownTimes();
            voteDownView.setText(String.valueOf(votes));

            ThemeManager.getInstance().applyImageDrawable((ImageView) findCachedView(R.id.aac), isVoteDowned ? R.drawable.xs : R.drawable.xr);
            ThemeManager.getInstance().applyTextColor((TextView) findCachedView(R.id.aad), isVoteDowned ? R.color.rh : R.color.re);
            findCachedView(R.id.aac).setOnClickListener(this);
            findCachedView(R.id.aad).setOnClickListener(this);
        }
    }

    private void bindEmoji(NewsItemBean data, SegmentEmojiContainer container) {
        if (data == null) {
            container.setVisibility(View.GONE);
        } else {
            // Each count starts at 0 and parsing stops at the first value that fails: e.g. bored
            // "5" and laugh "x" keep boring at 5 and leave laugh and cool at 0; the failure is
            // only logged.
            int boring = 0, laugh = 0, cool = 0;
            try {
                boring = Integer.valueOf(data.getBored());
                laugh = Integer.valueOf(data.getLaugh());
                cool = Integer.valueOf(data.getEnjoy());
            } catch (Exception e) {
                Logger.d("SegmentHolder", "段子列表 段子表情数据有误：dcoId = " + data.getDocid() + " " + e.toString());
            }
            container.setVisibility(View.VISIBLE);
            // The counts are passed in the order boring, cool, laugh, which differs from the parse
            // order above.
            container.bind(NewsSegmentUtils.getVideoOrDocId(data), boring, cool, laugh, false);
        }
    }

    /**
     * 段子bottom logic
     */
    private void bindBottomArea(NewsItemBean data) {
        //是否是笑话栏目
        ViewStub emojiViewStub = (ViewStub) findCachedView(R.id.aaa);
        // Joke columns get the emoji bar (layout iy), whose container reports changes back through
        // onEmojiActionChanged; other columns get the vote layout iz.
        if (NewsColumnModel.isJokeColumn(data.getColumnId())) {
            //笑话栏目 表情区域
            emojiViewStub.setLayoutResource(R.layout.iy);
            // A ViewStub removes itself from its parent when inflated, so this check limits
            // inflation to once per holder; on later binds the already inflated views stay and
            // only the stub's resource is changed.
            if (emojiViewStub.getParent() != null) {
                emojiViewStub.inflate();
            }

            SegmentEmojiContainer emojiContainer = (SegmentEmojiContainer) findCachedView(R.id.aab);
            // Registered on each bind, so emoji changes report to this holder.
            emojiContainer.setSegmentActionCallback(this);
            bindEmoji(data, emojiContainer);
        } else {
            //段子 bottom 区域
            emojiViewStub.setLayoutResource(R.layout.iz);
            if (emojiViewStub.getParent() != null) {
                emojiViewStub.inflate();
            }
            bindVoteUp(data);
            bindVoteDown(data);
        }

    }

    private void bindShareButton() {
        ImageView shareButton = (ImageView) findCachedView(R.id.ef);
        shareButton.setOnClickListener(this);
        ThemeManager.getInstance().applyImageDrawable(shareButton, R.drawable.qk);
    }

    @Override
    public void onClick(View view) {
        // Maps clicked view ids to pager event codes: 1004 up vote, 1005 down vote, 1006 share,
        // 1007 reply or comment; unlisted ids do nothing, and no event is sent without a primary
        // pager.
        switch (view.getId()) {
            case R.id.eh:
            case R.id.gu:
                // vote up
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1004);
                }
                break;
            case R.id.ef:
                // share
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1006);
                }
                break;
            case R.id.ed:
            case R.id.aae:
                // reply / comment
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1007);
                }
                break;
            case R.id.aac:
            case R.id.aad:
                // vote down
                if (getPrimaryPager() != null) {
                    getPrimaryPager().onItemBind(this, 1005);
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onEmojiActionChanged(int actionType) {
        // Emoji action types 1, 2 and 3 map to events 1036, 1037 and 1038; any other type leaves
        // -1, which the eventId > 0 check drops.
        int eventId = -1;
        if (actionType == 1) {
            eventId = 1036;
        } else if (actionType == 2) {
            eventId = 1037;
        } else if (actionType == 3) {
            eventId = 1038;
        }

        if (eventId > 0 && getPrimaryPager() != null) {
            getPrimaryPager().onItemBind(this, eventId);
        }
    }

}
