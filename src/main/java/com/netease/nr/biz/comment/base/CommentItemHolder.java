/*
 * Binds one row of a comment list for several bean kinds: group headers, single comments,
 * expand-more rows, ad cards and footer slots. It fills cached child views and styles each one
 * through ThemeManager. bindParams supplies the display options that most binders consult, and
 * bindData applies the read or unread background after the base class bind. The protected bind and
 * on* overrides are hooks declared by CommentsItemHolder, and most of them set visibility in both
 * branches, so a view shown by one bind can be hidden by the next. Clickable views register the
 * holder itself and carry their bean in a tag; onClick forwards them by view id to the
 * CommentClickListener.
 */
package com.netease.nr.biz.comment.base;

import android.content.res.Resources;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.newsreader.newarch.view.RatioByWidthImageView;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.CommentItemFloorLayout;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.comment.beans.NRBaseCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentAdBean;
import com.netease.nr.biz.comment.beans.NRCommentBean;
import com.netease.nr.biz.comment.beans.NRCommentDefriendBean;
import com.netease.nr.biz.comment.beans.NRCommentGroupBean;
import com.netease.nr.biz.comment.beans.NRCommentSpreadBean;
import com.netease.nr.biz.comment.beans.ParamsCommentsItemBean;
import com.netease.nr.biz.comment.callback.AdClickListener;
import com.netease.nr.biz.comment.callback.CommentsItemHolder;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.nr.biz.comment.common.CommentsConfigs;
import com.netease.nr.biz.comment.presenter.CommentClickListener;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.pc.account.VipHeadView;
import com.netease.nr.biz.tie.comment.common.CommentContentView;
import com.netease.nr.biz.tie.comment.view.CommentItemView;
import com.netease.nr.biz.tie.comment.view.ThumbSupportView;
import com.netease.nr.biz.tie.commentbean.CommentNewsOrigBean;
import com.netease.nr.biz.tie.commentbean.CommentSingleBean;
import com.netease.nr.biz.tie.commentbean.CommentUserBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 评论列表Item：用户评论Item。
 */
public class CommentItemHolder extends CommentsItemHolder {
    /**
     * Starts as a default bean, and bindParams ignores null, so binders always read some options
     * object even if no params were ever supplied.
     */
    private ParamsCommentsItemBean params = new ParamsCommentsItemBean();

    /**
     * Used only by the download button's click callback created in bindAd, so it must be non-null
     * by the time that button is tapped.
     */
    private AdClickListener adListener;
    /**
     * Target for every click routed by onClick and for thumb-up events. onClick and onThumbSupport
     * check it for null, but bindAd calls it without a check, so it must be set before an ad row
     * binds.
     */
    private CommentClickListener actionListener;
    private ThemeManager themeManager = ThemeManager.getInstance();

    /**
     * 构造函数
     *
     * @param requestManager
     * @param parent
     * @param layoutId 布局id
     */
    public CommentItemHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int layoutId) {
        super(requestManager, parent, layoutId);
    }

    @Override
    public void setItemListener(CommentClickListener listener) {
        actionListener = listener;
    }

    @Override
    public void setLongClickListener(AdClickListener listener) {
        // Despite the method name, this only stores the ad handler that the download button in
        // bindAd uses.
        this.adListener = listener;
    }

    @Override
    public void bindParams(ParamsCommentsItemBean itemParams) {
        // A null argument keeps the previous params rather than resetting them to defaults.
        if (itemParams != null) {
            this.params = itemParams;
        }
    }

    @Override
    public void bindData(NRBaseCommentBean commentBean) {
        // The base bind runs first, and the background is applied after it, so the row always ends
        // with the background that matches its current read state.
        super.bindData(commentBean);
        // 背景色绑定
        if (commentBean.isRead()) {
            // Both background ids come from params, so lists using different params can style read
            // and unread rows differently.
            themeManager.applyBackground(getItemView(), params.getBackgroundResId());
        } else {
            themeManager.applyBackground(getItemView(), params.getBackgroundResIdUnRead());
        }
    }

    /**
     * 绑定分组标题和内容
     *
     * @param bean
     */
    @Override
    protected void bindBase(NRBaseCommentBean bean) {
        if (bean == null) {
            return;
        }
        // Only group beans are drawn here; any other bean leaves the header views as they were.
        if (bean instanceof NRCommentGroupBean) {
            NRCommentGroupBean groupBean = (NRCommentGroupBean) bean;
            MyTextView title = ((MyTextView) findCachedView(R.id.ago));
            title.setText(groupBean.getTitle());
            themeManager.applyTextColor(title, R.color.o5);
            themeManager.applyBackground(title, R.drawable.zh);
            MyTextView content = ((MyTextView) findCachedView(R.id.agp));
            // Empty content hides the second line so a title-only group takes no extra space. The
            // text is still set either way, so the view holds no leftover content.
            content.setVisibility(TextUtils.isEmpty(groupBean.getContent()) ? View.GONE : View.VISIBLE);
            content.setText(groupBean.getContent());
            themeManager.applyTextColor(content, R.color.u3);
        }
    }

    @Override
    protected void bindComment(NRCommentBean commentBean) {
        // Rows without a single-comment bean skip all identity binding; the avatar, name, tags and
        // time views are left untouched.
        CommentSingleBean singleBean = commentBean.getCommentSingleBean();
        if (singleBean != null) {
            //绑定身份信息
            CommentUserBean user = singleBean.getUser();
            // 评论正文
            String str = CommentHelper.getCommentText(singleBean);
            // 用户名
            String username = AccountModel.formatNickname(CommentHelper.getDisplayName(singleBean, user, str));

            // 用户头像
            bindUserAvatar(commentBean.getItemType(), singleBean, user, username);
            // 点赞
            bindThumbSupport(commentBean, singleBean);
            // 昵称：头衔、认证、评论时间
            int titleCount = bindUserTags(user, str);
            // Tags are bound first because their count limits the name's maximum width; item type
            // 305 passes true as unLimitedWidth.
            bindUsername(singleBean, user, username, str, titleCount, commentBean.getItemType() == 305);
            bindPostTime(singleBean, user);
        }
    }

    /**
     * 用户头像：头像、VIP装饰、点击跳转、建楼楼层
     */
    private void bindUserAvatar(int type, CommentSingleBean singleBean, CommentUserBean user, String username) {
        VipHeadView head = ((VipHeadView) findCachedView(R.id.ah6));
        MyTextView buildLevelView = ((MyTextView) findCachedView(R.id.ah7));
        // Item type 305 swaps the avatar for a floor-number label; every other type hides the
        // label. After each bind, exactly one of the two is visible.
        if (type == 305) {
            buildLevelView.setVisibility(View.VISIBLE);
            head.setVisibility(View.GONE);
            bindBuildLevel(buildLevelView, singleBean);
        } else {
            buildLevelView.setVisibility(View.GONE);
            head.setVisibility(View.VISIBLE);
            bindAvatar(head, singleBean, user, username);
        }
    }

    /**
     * Writes the comment's build level as plain text and returns early when the label view is
     * absent.
     */
    private void bindBuildLevel(MyTextView view, CommentSingleBean singleBean) {
        if (view == null) {
            return;
        }
        view.setText(String.valueOf(singleBean.getBuildLevel()));
        themeManager.applyBackground(view, R.drawable.i0);
        themeManager.applyTextColor(view, R.color.tz);
    }

    /**
     * Picks the placeholder and the image source in order. A hidden comment gets a fixed
     * placeholder, no VIP layer and no image load. The current user gets the account head image.
     * Anyone else loads their own URL, or, when it is empty, gets a placeholder chosen by
     * anonymity.
     */
    private void bindAvatar(VipHeadView head, CommentSingleBean singleBean, CommentUserBean user, String username) {
        if (head == null) {
            return;
        }
        // The tag under the avatar's id carries the comment bean so the click handler can tell
        // which user was tapped; the plain tag is Glide's, which loads the avatar into this view.
        head.setTag(R.id.ah6, singleBean);
        // 是否可以点击
        if (params.isAvatarUnClickable()) {
            // Clearing both the listener and the clickable flag keeps the avatar from reacting to
            // taps when params mark it unclickable.
            head.setOnClickListener(null);
            head.setClickable(false);
        } else {
            head.setOnClickListener(this);
            head.setClickable(true);
        }

        head.setRoundAsCircle(true);
        head.setBgWidthRatio(1.1777778f);
        head.setFgWidthRatio(0.9f);
        head.setPlaceholderBgColor(android.R.color.transparent);

        // For hidden comments no image load is started; only the placeholder source is set and the
        // VIP foreground is cleared.
        if (CommentHelper.isCommentHidden(singleBean)) {
            head.setVipFg(null);
            head.setPlaceholderSrc(R.drawable.a5q);
        } else {
            // VIP头像
            boolean isVip = CommentHelper.isUserBlocked(user);
            head.setVip(isVip);
            if (isVip) {
                head.setVipFg(themeManager.getDrawable(BaseApplication.getInstance(), R.drawable.a5t));
            } else {
                head.setVipFg(null);
            }
            // 是否设置头像URL
            String url = "";
            // Anonymous comments keep the empty URL, which later selects the anonymous placeholder
            // unless the current-user branch replaces it.
            if (!singleBean.isAnonymous()) {
                url = user.getAvatar();
            }

            // 是否是当前用户(匿名评论的用户ID取"0")
            String userId = singleBean.isAnonymous() ? "0" : user.getUserId();
            // For the current user, the account's own avatar URL is passed to loadImage in place
            // of the comment's avatar URL.
            if (params.isCurrentUser() || TextUtils.equals(userId, AccountModel.getUserId())) {
                // The placeholder is set before loadImage, so it is in place while the account's
                // head image loads.
                url = AccountModel.getHeadImg();
                head.setPlaceholderSrc(R.drawable.a5s);
                head.loadImage(url);
            } else {
                // With an empty URL nothing is loaded. An anonymous comment gets one placeholder,
                // and a named user without an avatar gets the same default placeholder that the
                // loading branches use.
                if (TextUtils.isEmpty(url)) {
                    // 没有设置头像，按当前匿名状态设置头像
                    if (singleBean.isAnonymous()) {
                        head.setPlaceholderSrc(R.drawable.a5r);
                    } else {
                        head.setPlaceholderSrc(R.drawable.a5s);
                    }
                } else {
                    head.setPlaceholderSrc(R.drawable.a5s);
                    head.loadImage(url);
                }
            }
        }
    }

    /**
     * 点赞
     */
    private void bindThumbSupport(NRCommentBean commentBean, CommentSingleBean singleBean) {
        ThumbSupportView thumbSupportView = (ThumbSupportView) findCachedView(R.id.ah8);
        if (thumbSupportView != null) {
            // The whole comment bean goes in the plain tag and the holder becomes the support
            // callback, so taps on this view reach onThumbSupport.
            thumbSupportView.setTag(commentBean);
            thumbSupportView.setData(singleBean);
            thumbSupportView.setSupportAction(this);
        }
    }

    /**
     * 用户头衔、认证信息
     */
    private int bindUserTags(CommentUserBean user, String str) {
        // The count threads through both binders: the auth icon first, then title icons fill the
        // slots left out of three. For example, with the auth icon shown, count is 1 and at most
        // two title icons can follow.
        int count = 0;
        count = bindAuthTagIcon(user, count, str);
        count = bindTitleIcons(user, count, str);
        return count;
    }

    /**
     * Returns the incoming count plus one when the auth icon is shown. A non-empty str hides the
     * icon whatever the user's auth state.
     */
    private int bindAuthTagIcon(CommentUserBean user, int count, String str) {
        NTESImageView2 authTagIcon = (NTESImageView2) (findCachedView(R.id.ahb));
        if (authTagIcon == null) {
            return count;
        }
        if (!TextUtils.isEmpty(str)) {
            authTagIcon.setVisibility(View.GONE);
        } else {
            if (CommentHelper.shouldShowAuthInfo(user, params.isAuthTagInvisible())) {
                count++;

                authTagIcon.setVisibility(View.VISIBLE);
                authTagIcon.setOnClickListener(this);
                themeManager.applyImageDrawable(authTagIcon, R.drawable.a09);
            } else {
                authTagIcon.setVisibility(View.GONE);
            }
        }
        return count;
    }

    private int bindTitleIcons(CommentUserBean user, int count, String str) {
        // nReal counts the icons actually shown and is also the index of the next free slot.
        int nReal = 0;
        NTESImageView2[] titles = new NTESImageView2[]{
                (NTESImageView2) findCachedView(R.id.agk),
                (NTESImageView2) findCachedView(R.id.agl),
                (NTESImageView2) findCachedView(R.id.agm)
        };
        // All three slots must exist. Otherwise no visibility changes and count passes through
        // unchanged.
        if (titles[0] == null
                || titles[1] == null
                || titles[2] == null) {
            return count;
        }
        if (!TextUtils.isEmpty(str)) {
            for (NTESImageView2 cur : titles) {
                cur.setVisibility(View.GONE);
            }
        } else {
            if (CommentHelper.shouldShowUserTag(user, params.isCommentTagInvisible())) {
                List<CommentUserBean.CommentUserTitleInfo> titlesInfo = user.getCommentUserTitleInfo();
                // The number of entries examined comes from getMinValue of the list size and the
                // slots left (3 - count). Entries skipped for a null bean or an empty image still
                // use up this budget, so fewer icons than requestCount may appear.
                int requestCount = CommentHelper.getMinValue(titlesInfo.size(), 3 - count);
                for (int i = 0; i < requestCount; i++) {
                    CommentUserBean.CommentUserTitleInfo titleInfo = titlesInfo.get(i);
                    if (titleInfo == null) {
                        continue;
                    }
                    String icon = titleInfo.getImage();
                    String jumpUrl = titleInfo.getUrl();
                    if (TextUtils.isEmpty(icon)) {
                        continue;
                    }
                    // Views past nReal are hidden after the loop, so icons left over from an
                    // earlier bind on the same views do not stay visible.
                    bindTitleImage(titles[nReal++], icon, jumpUrl);
                }
                // Slots past the last shown icon are hidden, so icons from an earlier bind of
                // these views do not stay visible.
                for (int i = nReal; i < titles.length; i++) {
                    titles[i].setVisibility(View.GONE);
                }
                // Only icons actually shown add to the total that later narrows the username.
                count += nReal;
            } else {
                for (NTESImageView2 cur : titles) {
                    cur.setVisibility(View.GONE);
                }
            }
        }
        return count;
    }

    /**
     * Stores the jump URL under R.id.k on the image view; clicks on the three title slots go
     * through onClick to onOpenUrl with this view.
     */
    private void bindTitleImage(NTESImageView2 image, String icon, String jumpUrl) {
        image.setVisibility(View.VISIBLE);
        image.setRoundAsCircle(true);
        image.setTag(R.id.k, jumpUrl);
        image.setOnClickListener(this);
        image.loadImage(icon);
    }


    /**
     * 用户名
     */
    private void bindUsername(CommentSingleBean singleBean, CommentUserBean user, String username, String str, int titleCount, boolean unLimitedWidth) {
        MyTextView textView = (MyTextView) findCachedView(R.id.ah_);
        if (textView == null) {
            return;
        }
        // For the current user, the text comes from CommentHelper.getAccountId instead of the
        // formatted nickname from the comment.
        if (params.isCurrentUser()) {
            textView.setText(CommentHelper.getAccountId());
        } else {
            textView.setText(username);
        }
        // The tag carries the comment bean, so the user click forwarded by onClick has it at hand.
        textView.setTag(singleBean);
        // 是否可以点击
        if (params.isUsernameUnClickable()) {
            textView.setOnClickListener(null);
            textView.setClickable(false);
        } else {
            textView.setOnClickListener(this);
            textView.setClickable(true);
        }
        // 设置最大宽度
        if (titleCount > 0) {
            // The width is only capped when at least one tag or title icon is shown; with none,
            // setMaxWidth is not called.
            textView.setMaxWidth(CommentHelper.getItemWidth(titleCount, unLimitedWidth));
        }
        // 设置用户名颜色
        themeManager.applyTextColor(textView, CommentHelper.getNameColor(user, str));
    }

    /**
     * 评论时间
     */
    private void bindPostTime(CommentSingleBean singleBean, CommentUserBean user) {
        MyTextView textView = ((MyTextView) findCachedView(R.id.aha));
        if (textView == null) {
            return;
        }
        // A single string from CommentHelper combines the location and the post time.
        textView.setText(CommentHelper.getLocationAndTime(singleBean, user));
        themeManager.applyTextColor(textView, R.color.tv);
    }

    @Override
    protected void bindReply(NRCommentBean commentBean) {
        CommentSingleBean singleBean = commentBean.getCommentSingleBean();
        if (singleBean != null) {
            MyTextView expandTextView = (MyTextView) findCachedView(R.id.agx);
            CommentContentView contentView = (CommentContentView) findCachedView(R.id.agw);
            // The expand toggle carries the comment bean and is linked to the content view through
            // setRelativeView.
            expandTextView.setTag(singleBean);
            expandTextView.setOnClickListener(this);
            contentView.setRelativeView(expandTextView);
            // 评论内容是否需要显示emoji表情
            if (params.isEmojiEnable()) {
                // Emoji rendering is a per-list option read from params.
                contentView.setTextWithEmoji(singleBean.getContent());
            } else {
                contentView.setText(singleBean.getContent());
            }
            // The saved expand state is reapplied on each bind, so the content's expanded or
            // collapsed state follows the bean rather than the view.
            contentView.setExpand(singleBean.isContentExpand());
            //收起/展开
            themeManager.applyCompoundDrawables(expandTextView, 0, 0, R.drawable.a5l, 0);
            themeManager.applyBackground(expandTextView, R.drawable.i7);
            themeManager.applyTextColor(expandTextView, R.color.u1);
            // 评论内容文字颜色
            themeManager.applyTextColor(contentView, R.color.u3);
        }
    }

    @Override
    protected void bindVote(NRCommentBean commentBean) {
        CommentSingleBean singleBean = commentBean.getCommentSingleBean();
        if (singleBean != null) {
            // Reward binding always uses the "all" tab, so gold is shown whenever a gift has no
            // diamond count.
            bindExtTag(singleBean);

            bindReward(singleBean, "all");

            // The original title is only a candidate for item types 304 and 302, and bindOrigTitle
            // also requires the params flag.
            bindOrigTitle(commentBean.getCommentOrigBean(), commentBean.getItemType() == 304
                    || commentBean.getItemType() == 302);
        }
    }

    /**
     * 评论扩展标签（弹幕 ｜ PK）
     */
    private void bindExtTag(CommentSingleBean singleBean) {
        MyTextView policyTextView = (MyTextView) findCachedView(R.id.ah0);
        if (policyTextView == null) {
            return;
        }
        CommentSingleBean.CommentExtBean ext = singleBean.getExt();

        // Three outcomes, keyed on the ext type: "danmu" shows a clickable icon-only view, "pk"
        // shows a styled label that cannot be clicked, and any other type or no ext hides the
        // view.
        if (ext == null) {
            policyTextView.setVisibility(View.GONE);
        } else {
            String type = ext.getType();
            if ("danmu".equals(type)) {
                // 弹幕
                {
                    policyTextView.setVisibility(View.VISIBLE);
                    // Padding, text and background are cleared because the same view may have been
                    // styled as a pk label in an earlier bind.
                    policyTextView.setPadding(0, 0, 0, 0);
                    policyTextView.setOnClickListener(this);
                    // icon
                    policyTextView.setText("");
                    policyTextView.setBackgroundDrawable(null);
                    themeManager.applyCompoundDrawables(policyTextView, R.drawable.pu, 0, 0, 0);
                }
            } else if ("pk".equals(type)) {
                policyTextView.setVisibility(View.VISIBLE);
                Resources res = BaseApplication.getInstance().getResources();
                // The pk label gets padding from four dimension resources, replacing the zero
                // padding the danmu branch sets.
                policyTextView.setPadding(res.getDimensionPixelOffset(R.dimen.jn), res.getDimensionPixelOffset(R.dimen.jp),
                        res.getDimensionPixelOffset(R.dimen.jo), res.getDimensionPixelOffset(R.dimen.jm));
                // The pk label is not clickable, so any listener left by a danmu bind is removed.
                policyTextView.setOnClickListener(null);
                // The value is compared through its string form, so an Integer 1 or a String "1"
                // selects the first side, while a Double 1.0 becomes "1.0" and selects the second.
                if ("1".equals(String.valueOf(ext.getValue()))) {
                    policyTextView.setText(R.string.z9);
                    themeManager.applyTextColor(policyTextView, R.color.u7);
                    themeManager.applyBackground(policyTextView, R.drawable.i2);
                    themeManager.applyCompoundDrawables(policyTextView, R.drawable.a4x, 0, 0, 0);
                } else {
                    policyTextView.setText(R.string.z8);
                    themeManager.applyTextColor(policyTextView, R.color.u5);
                    themeManager.applyBackground(policyTextView, R.drawable.i1);
                    themeManager.applyCompoundDrawables(policyTextView, R.drawable.a4w, 0, 0, 0);
                }
            } else {
                policyTextView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 打赏按钮
     */
    private void bindReward(CommentSingleBean singleBean, String tab) {
        // An empty tab stops before any view is touched, leaving the reward views as they were.
        if (TextUtils.isEmpty(tab)) {
            return;
        }
        View reward = findCachedView(R.id.ah1);
        ImageView rewardIcon = (ImageView) findCachedView(R.id.ah2);
        MyTextView rewardCount = (MyTextView) findCachedView(R.id.ah3);
        // The reward needs all three views; if any one is absent, nothing is changed.
        if (reward == null || rewardIcon == null || rewardCount == null) {
            return;
        }
        CommentSingleBean.CommentExtBean ext = singleBean.getExt();

        if (ext == null) {
            reward.setVisibility(View.GONE);
        } else {
            String type = ext.getType();
            int diamond = 0;
            int gold = 0;
            boolean isDiamond = true;
            Object value = ext.getValue();
            CommentSingleBean.CommentRewardExtBean rewardInfo;
            // Only a "gift" ext whose value is a reward bean yields a count. Its id picks diamond
            // or gold, and any other id leaves both at zero.
            if ("gift".equals(type) && value != null && value instanceof CommentSingleBean.CommentRewardExtBean) {
                rewardInfo = ((CommentSingleBean.CommentRewardExtBean) value);
                if ("diamond".equals(rewardInfo.getId())) {
                    diamond = rewardInfo.getCount();
                } else if ("gold".equals(rewardInfo.getId())) {
                    gold = rewardInfo.getCount();
                }
            }

            // 没有钻石时显示金币
            {
                // Gold stands in only when there are no diamonds and the tab is "g" or "all". For
                // example, id "gold" with count 5 gives diamond 0 and gold 5, so 5 is shown with
                // the gold icon.
                if (diamond == 0 && gold != 0 && ("g".equals(tab) || "all".equals(tab))) {
                    isDiamond = false;
                    diamond = gold;
                }
            }

            // bind
            {
                // A count of zero after the fallback hides the button, so a gift with count 0, or
                // no gift at all, shows nothing.
                if (diamond == 0) {
                    reward.setVisibility(View.GONE);
                } else {
                    reward.setVisibility(View.VISIBLE);
                    reward.setOnClickListener(this);

                    rewardCount.setText(String.valueOf(diamond));
                    themeManager.applyTextColor(rewardCount, R.color.tx);

                    // isDiamond selects the icon and background pair, so the gold fallback gets
                    // its own styling for the same view.
                    if (isDiamond) {
                        themeManager.applyImageDrawable(rewardIcon, R.drawable.m0);
                        themeManager.applyBackground(reward, R.drawable.m1);
                    } else {
                        themeManager.applyImageDrawable(rewardIcon, R.drawable.m2);
                        themeManager.applyBackground(reward, R.drawable.m3);
                    }

                }
            }
        }
    }

    /**
     * 原始标题
     */
    private void bindOrigTitle(CommentNewsOrigBean origInfo, boolean bind) {
        MyTextView textView = ((MyTextView) findCachedView(R.id.ah4));
        if (textView == null) {
            return;
        }
        // 是否显示提示原始标题
        if (params.isCommentOrigVisible() && bind) {
            // The text is a string resource, one space, then the title, and the orig bean is
            // stored as the tag for the click.
            String origPrefix = BaseApplication.getInstance().getString(R.string.z4) + " ";
            String content = origPrefix + origInfo.getTitle();
            textView.setText(content);
            textView.setVisibility(View.VISIBLE);
            textView.setTag(origInfo);
            textView.setOnClickListener(this);
            themeManager.applyTextColor(textView, R.color.tv);
            themeManager.applyBackground(textView, R.drawable.cw);
        } else {
            textView.setVisibility(View.GONE);
        }
    }


    /**
     * Item留白修改
     *
     * @param itemType Item类别
     * @param level    楼层级别
     * @param isFold   是否折叠
     */
    @Override
    protected void onCountChanged(int itemType, int level, boolean isFold) {
        View view = findCachedView(R.id.agy);
        if (view != null) {
            // Item types 305 to 307 are indented by level: offsetGap = DIVIDER_HEIGHT * (level -
            // 1), so level 1 adds nothing and level 3 adds two divider heights to the left and
            // right padding, and to the top padding only when folded.
            if (itemType == 305 || itemType == 306
                    || itemType == 307) {
                int offsetGap = CommentsConfigs.DIVIDER_HEIGHT * (level - 1);
                view.setPadding(
                        CommentsConfigs.LIST_PADDING + offsetGap,
                        isFold ? CommentsConfigs.PADDING_MEDIUM + offsetGap : CommentsConfigs.PADDING_MEDIUM,
                        CommentsConfigs.PADDING_BOTTOM * 2 + offsetGap,
                        CommentsConfigs.PADDING_START);
            }
        }
        // The first view is padded only for those three types; the next three views get explicit
        // padding in both branches.
        view = findCachedView(R.id.ahc);
        if (view != null) {
            if (itemType == 305 || itemType == 306
                    || itemType == 307) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(CommentsConfigs.PADDING_TOP, 0, CommentsConfigs.PADDING_BOTTOM, 0);
            }
        }
        view = findCachedView(R.id.ahd);
        if (view != null) {
            if (itemType == 305 || itemType == 306
                    || itemType == 307) {
                view.setPadding(CommentsConfigs.AVATAR_SIZE, 0, 0, 0);
            } else {
                view.setPadding(CommentsConfigs.LIST_PADDING, 0, CommentsConfigs.PADDING_BOTTOM, 0);
            }
        }
        view = findCachedView(R.id.ahe);
        if (view != null) {
            if (itemType == 305 || itemType == 306
                    || itemType == 307) {
                view.setPadding(0, 0, 0, 0);
            } else {
                view.setPadding(CommentsConfigs.PADDING_TOP, 0, CommentsConfigs.PADDING_BOTTOM, 0);
            }
        }
    }

    /**
     * 楼层布局折叠、展开布局绘制,Item中用户名，正文文字大小修改
     */
    @Override
    protected void onStateChanged(int level, boolean isFold) {
        // 楼层布局折叠、展开布局绘制
        View itemView = getItemView();
        // Floor drawables are set only when the item view is a CommentItemFloorLayout, with
        // rectangles built from the level and the fold state.
        if (itemView instanceof CommentItemFloorLayout) {
            List rects = CommentHelper.buildLayoutRects(level, isFold);
            ((CommentItemFloorLayout) itemView).setFloorDrawables(
                    themeManager.getDrawable(BaseApplication.getInstance(), R.drawable.a4t),
                    themeManager.getDrawable(BaseApplication.getInstance(), R.drawable.a4r),
                    rects);
        }

        // 用户名字体大小修改
        float usernameSize = params.getFloorUsernameTextSize();
        MyTextView username = (MyTextView) findCachedView(R.id.ah_);
        // A size of zero or less from params means no override, so the layout's own text size
        // stays. Positive values are applied in pixels.
        if (usernameSize > 0 && username != null) {
            username.setTextSize(TypedValue.COMPLEX_UNIT_PX, usernameSize);
        }

        // 内容字体大小修改
        float contentSize = params.getFloorContentTextSize();
        // The same content size goes to both the expand-more text and the reply body, so the two
        // stay consistent in floor rows.
        MyTextView spreadView = (MyTextView) findCachedView(R.id.ahh);
        if (contentSize > 0 && spreadView != null) {
            spreadView.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }

        MyTextView reply = (MyTextView) findCachedView(R.id.agw);
        if (contentSize > 0 && reply != null) {
            reply.setTextSize(TypedValue.COMPLEX_UNIT_PX, contentSize);
        }
    }

    @Override
    protected void bindFooter(NRCommentBean commentBean) {
        // 底部插槽
        View container = findCachedView(R.id.ahg);
        // The container is looked up without a null check, so a footer layout must include it. It
        // carries the bean and keeps its click listener even while hidden.
        container.setTag(commentBean);
        // Only the TOWER kind shows the footer slot; every other kind hides it.
        if (CommentsConfigs.Kind.TOWER == commentBean.getKind()) {
            container.setVisibility(View.VISIBLE);
        } else {
            container.setVisibility(View.GONE);
        }
        container.setOnClickListener(this);
    }

    @Override
    protected void bindSpread(NRCommentSpreadBean spreadBean) {
        // 展开更多
        View containerView = findCachedView(R.id.agy);
        // The expand-more container is tagged and clickable whatever its state. The same view also
        // gets level-based padding in onCountChanged.
        containerView.setTag(spreadBean);
        containerView.setOnClickListener(this);
        MyTextView spreadView = (MyTextView) findCachedView(R.id.ahh);
        ProgressBar spreadProgressBar = (ProgressBar) findCachedView(R.id.ahi);
        if (spreadView != null && spreadProgressBar != null) {
            // While expanding, the progress bar shows and the leading icon is removed; otherwise
            // the progress bar hides and the icon returns.
            if (spreadBean.isExpanding()) {
                spreadProgressBar.setVisibility(View.VISIBLE);
                spreadView.setText(R.string.a0j);
                themeManager.applyCompoundDrawables(spreadView, 0, 0, 0, 0);
            } else {
                spreadProgressBar.setVisibility(View.GONE);
                spreadView.setText(R.string.a0i);
                themeManager.applyCompoundDrawables(spreadView, R.drawable.n6, 0, 0, 0);
            }
            themeManager.applyTextColor(spreadView, R.color.uf);
        }
    }

    protected void bindDefriend(NRCommentDefriendBean defriendBean) {
        MyTextView defriendView = (MyTextView) findCachedView(R.id.agz);
        // Only the text color is applied; the bean's fields are not read.
        themeManager.applyTextColor(defriendView, R.color.ue);
    }

    @Override
    protected void bindAd(NRCommentAdBean commentAdBean) {
        //评论广告
        final AdItemBean ad = (AdItemBean) commentAdBean.getAd();
        // An ad bean without an ad stops binding before any card view is filled.
        if (ad == null) {
            return;
        }
        // The action listener is notified with the item view and the ad as soon as the ad binds,
        // before any view is filled.
        actionListener.onAdClick(getItemView(), ad);
        CardView container = ((CardView) findCachedView(R.id.agq));
        MyTextView tag = ((MyTextView) findCachedView(R.id.agr));
        MyTextView title = ((MyTextView) findCachedView(R.id.agt));
        RatioByWidthImageView image = ((RatioByWidthImageView) findCachedView(R.id.agv));
        MyTextView download = ((MyTextView) findCachedView(R.id.ags));
        ImageView closeView = ((ImageView) findCachedView(R.id.agu));
        // 填充数据
        String tagStr = ad.getTag();
        String titleStr = ad.getTitle();
        // An empty tag falls back to a string resource; an empty title leaves the view's current
        // text unchanged.
        if (!TextUtils.isEmpty(tagStr)) {
            tag.setText(tagStr);
        } else {
            tag.setText(getContext().getString(R.string.ne));
        }
        if (!TextUtils.isEmpty(titleStr)) {
            title.setText(titleStr);
        }
        // 关闭广告、下载按钮
        if (TextUtils.isEmpty(ad.getDownloadUrl())) {
            // Without a download URL the close icon shows instead of the download button. With
            // one, the button forwards clicks to adListener with this ad, which is final so the
            // callback can capture it.
            download.setVisibility(View.GONE);
            closeView.setVisibility(View.VISIBLE);
        } else {
            download.setVisibility(View.VISIBLE);
            closeView.setVisibility(View.GONE);
            download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    adListener.onAdClick(view, ad);
                }
            });
        }
        // 广告图片
        image.loadImage(ad.getImgUrl());
        themeManager.applyTextColor(tag, R.color.u2);
        themeManager.applyTextColor(title, R.color.u2);
        themeManager.applyTextColor(download, R.color.u2);
        themeManager.applyBackground(tag, R.drawable.y7);
        themeManager.applyImageDrawable(closeView, R.drawable.a01);
        themeManager.applyCardBackground(container, R.color.u);
        themeManager.applyCompoundDrawables(download, R.drawable.x_, 0, 0, 0);
    }

    @Override
    protected void onBindReset() {
        ImageView commentFooterAd = ((ImageView) findCachedView(R.id.ahf));
        if (commentFooterAd != null) {
            // Reapplies the fixed drawable to the footer image through the theme manager when it
            // exists.
            themeManager.applyImageDrawable(commentFooterAd, R.drawable.b5);
        }
    }

    @Override
    public void onClick(View v) {
        // Without an action listener every click is ignored, including views that registered this
        // holder during binding.
        if (actionListener == null) {
            return;
        }
        // Routing uses only the view id; the forwarded view still carries the tag set during
        // binding, such as the comment bean or the title's jump URL.
        switch (v.getId()) {
            // The avatar and the username share one handler; both carry the single-comment bean as
            // their tag.
            case R.id.ah6: // 用户头像
            case R.id.ah_:  // 用户名
                actionListener.onUserClick(v);
                break;

            case R.id.ah0:  // 评论拓展（弹幕 ｜ PK）
                actionListener.onPolicyClick(v);
                break;

            case R.id.ah1:  // 打赏按钮
                actionListener.onAgreementClick(v);
                break;

            case R.id.ah4:  // 原文
                actionListener.onOrigCommentClick(v);
                break;

            case R.id.ahb:  // 用户名后方头衔(认证)
                actionListener.onSpecialIntroClick(v);
                break;

            case R.id.agx:
                actionListener.onExpandContent(v);
                break;

            case R.id.ahg: //底部插槽
                actionListener.onOpenBoard(v);
                break;

            case R.id.agy: // 展开更多
                actionListener.onExpandSpread(v);
                break;

            // All three title slots share one handler; each holds its own jump URL under R.id.k.
            case R.id.agk: // 头衔
            case R.id.agl:
            case R.id.agm:
                actionListener.onOpenUrl(v);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onThumbSupport(ThumbSupportView view, CommentItemView itemView) {
        // Returns false when no listener is set; otherwise it returns whatever the listener
        // reports for the thumb click.
        return actionListener != null && actionListener.onThumbClick(view, itemView);
    }

}
