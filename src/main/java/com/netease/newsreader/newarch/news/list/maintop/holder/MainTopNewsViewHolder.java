/*
 * Binds one NewsItemBean to a list row: a time header strip, an optional thumbnail, title, digest
 * and, when the item carries a comment with a user, a comment entrance that opens the comment page
 * on click. Margins and extra headers depend on the day-boundary flags that
 * MainTopUtils.markDayBoundary sets on neighboring beans, so those flags take effect only if they
 * are set before bindData runs. After the content and theme colors, bindData calls
 * bindFirstDayHeader for a date header above a day's first item and bindLatestBadge for today's
 * newest item. The margin and height constants are read once from dimension resources when the
 * class loads.
 */
package com.netease.newsreader.newarch.news.list.maintop.holder;

import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.holder.BaseItemHolder;
import com.netease.newsreader.newarch.bean.NewsItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.news.list.maintop.util.MainTopUtils;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.DashedLineView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class MainTopNewsViewHolder extends BaseItemHolder<NewsItemBean>
        implements View.OnClickListener {
    /**
     * Pixel sizes are resolved once through the application instance and truncated to int, so the
     * application must exist before this class loads.
     */
    private static final int dayFirstTopMargin = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.h7);
    private static final int itemBottomMargin = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.h6);
    private static final int firstHeaderTopOffset = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.h5);
    private static final int contentTopMarginNoImage = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.h8);
    private static final int dayHeaderHeight = (int) BaseApplication.getInstance().getResources().getDimension(R.dimen.h9);
    /**
     * The dashed line gets its color directly from these two values, chosen by night mode in
     * bindData.
     */
    private static final int lightLineColor = Color.parseColor("#ffcccccc");
    private static final int darkLineColor = Color.parseColor("#ff333333");

    public MainTopNewsViewHolder(GlideRequestManager requestManager, ViewGroup parent, @LayoutRes int resId) {
        super(requestManager, parent, resId);
    }

    @Override
    public void onClick(View v) {
        // Only the comment entrance R.id.wz registers this holder as its listener, so other ids
        // fall through the switch.
        switch (v.getId()) {
            case R.id.wz:
                NewsItemBean bean = getData();
                if (bean != null) {
                    // Uses the bean stored by the last super.bindData call; the board id, doc id
                    // and comment id pick the comment page, and the last two arguments are null.
                    NewsRouter.openComment(getContext(), bean.getBoardid(), bean.getDocid(),
                            bean.getCommentInfo().getCommentId(), bean.getTitle(), null, null);
                }
                break;
        }
    }

    @Override
    public void bindData(NewsItemBean data) {
        super.bindData(data);
        View headerSpace = findCachedView(R.id.ws);
        TextView headerTitle = (TextView) findCachedView(R.id.wu);
        View content = findCachedView(R.id.wv);
        NTESImageView2 thumb = (NTESImageView2) findCachedView(R.id.ww);
        TextView title = (TextView) findCachedView(R.id.wx);
        TextView summary = (TextView) findCachedView(R.id.wy);
        View commentEntrance = findCachedView(R.id.wz);
        DashedLineView dashedLineView = (DashedLineView) findCachedView(R.id.x0);
        ImageView vipIcon = (ImageView) findCachedView(R.id.x1);
        MyTextView commentTitle = (MyTextView) findCachedView(R.id.x2);
        TextView nickName = (TextView) findCachedView(R.id.x4);
        TextView location = (TextView) findCachedView(R.id.x3);
        ImageView forwardIcon = (ImageView) findCachedView(R.id.x5);

        // The bean is also kept as the entrance's tag, while onClick itself reads getData().
        commentEntrance.setTag(data);
        commentEntrance.setOnClickListener(this);

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) headerSpace.getLayoutParams();
        // The first item of a day gets dayFirstTopMargin on top; the last item of a day gets the
        // bottom margin negated, e.g. with itemBottomMargin 12 it is -12 instead of 12.
        layoutParams.topMargin = data.isOneDayFirst() ? dayFirstTopMargin : 0;
        layoutParams.bottomMargin = data.isOneDayLastest() ? -itemBottomMargin : itemBottomMargin;

        // The ptime is parsed as a GMT+8 date and then reformatted for the strip header.
        headerTitle.setText(DateUtils2.formatDateTime(DateUtils2.parseDateGmt8(data.getPtime())));

        ViewGroup.MarginLayoutParams contentLP = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        // Without an image the thumbnail is hidden and the content block gets
        // contentTopMarginNoImage to keep its spacing; with an image the margin drops to zero.
        if (!TextUtils.isEmpty(data.getImgsrc())) {
            thumb.loadImage(data.getImgsrc());
            thumb.setVisibility(View.VISIBLE);
            contentLP.topMargin = 0;
        } else {
            thumb.setVisibility(View.GONE);
            contentLP.topMargin = contentTopMarginNoImage;
        }

        if (!TextUtils.isEmpty(data.getTitle())) {
            title.setText(data.getTitle());
            title.setVisibility(View.VISIBLE);
        } else {
            title.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(data.getDigest())) {
            summary.setText(data.getDigest());
            summary.setVisibility(View.VISIBLE);
        } else {
            summary.setVisibility(View.GONE);
        }

        // The entrance is shown only when both a comment and its user exist; otherwise the
        // entrance and the location are hidden.
        if (data.getCommentInfo() != null && data.getCommentInfo().getUser() != null) {
            commentTitle.setTextWithEmoji(data.getCommentInfo().getContent());
            String commentNick = data.getCommentInfo().isAnonymous() ? BaseApplication.getInstance().getString(R.string.yy) : data.getCommentInfo().getUser().getNickname();
            // The shown name is the logged-in account's nickname whenever the compared id matches
            // the account id. For an anonymous comment the compared id is "0", so R.string.yy
            // shows unless the account id is "0"; otherwise the comment user's nickname shows.
            nickName.setText(TextUtils.equals(data.getCommentInfo().isAnonymous() ? "0" : data.getCommentInfo().getUser().getUserId(), AccountModel.getUserId()) ? AccountModel.getNickName(BaseApplication.getInstance()) : commentNick);
            commentEntrance.setVisibility(View.VISIBLE);
            String loc = data.getCommentInfo().getUser().getLocation();
            location.setText("[" + loc + "]");
            // An empty location hides the view, so only a non-empty value is visible as
            // [location].
            location.setVisibility(TextUtils.isEmpty(loc) ? View.GONE : View.VISIBLE);
        } else {
            commentEntrance.setVisibility(View.GONE);
            location.setVisibility(View.GONE);
        }

        //theme
        ThemeManager tm = ThemeManager.getInstance();

        tm.applyBackground(getItemView(), R.drawable.b6);
        tm.applyBackgroundColor(headerSpace, R.color.ka);
        tm.applyCompoundDrawablesWithPadding(headerTitle, 18, R.drawable.yl, 0, 0, 0);
        tm.applyTextColor(headerTitle, R.color.k7);
        tm.applyBackground(content, R.drawable.yk);
        tm.applyTextColor(title, R.color.k9);
        tm.applyTextColor(summary, R.color.k8);
        // dashed
        if (tm.isNightMode()) {
            dashedLineView.setLineColor(darkLineColor);
        } else {
            dashedLineView.setLineColor(lightLineColor);
        }
        tm.applyImageDrawable(vipIcon, R.drawable.ym);
        tm.applyTextColor(commentTitle, R.color.k5);
        tm.applyTextColor(nickName, R.color.k6);
        tm.applyTextColor(location, R.color.k6);
        tm.applyImageDrawable(forwardIcon, R.drawable.yn);

        // Both helpers read the day-boundary flags of this same bean and set the visibility of
        // their sections on every bind, so a recycled row never keeps a previous item's header or
        // badge.
        bindFirstDayHeader(data);
        bindLatestBadge(data);
    }

    /**
     * show the date header above the first one of a day
     */
    private void bindFirstDayHeader(NewsItemBean data) {
        //binding first day
        if (data.isOneDayFirst()) {
            View header = findCachedView(R.id.wr);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) header.getLayoutParams();
            // At adapter position 0 the date header has no height and is pushed below the list
            // header, e.g. itemSpacing 20, offset 10 and no immersive status bar give a top margin
            // of 20*2+10 = 50.
            if (getAdapterPosition() == 0) {
                layoutParams.height = 0;
                layoutParams.topMargin = MainTopUtils.getHeaderHeight() + firstHeaderTopOffset;
            } else {
                layoutParams.height = dayHeaderHeight;
                layoutParams.topMargin = 0;
            }
            findCachedView(R.id.wr).setVisibility(View.VISIBLE);
            TextView headerTitle = (TextView) findCachedView(R.id.x9);
            ImageView headerIcon = (ImageView) findCachedView(R.id.x8);
            // Shows MM-dd, or yyyy-MM-dd when the bean is marked diffYear.
            headerTitle.setText(MainTopUtils.formatDisplayDate(data));

            ThemeManager tm = ThemeManager.getInstance();
            tm.applyTextColor(headerTitle, R.color.kb);
            tm.applyImageDrawable(headerIcon, R.drawable.yp);
            tm.applyImageDrawable(((ImageView) findCachedView(R.id.x7)), R.drawable.yq);
            tm.applyImageDrawable(((ImageView) findCachedView(R.id.x_)), R.drawable.yq);
        } else {
            findCachedView(R.id.wr).setVisibility(View.GONE);
        }
    }

    /**
     * show the latest badge on the latest one of today
     */
    private void bindLatestBadge(NewsItemBean data) {
        // markDayBoundary sets todayLastest only together with oneDayLastest, on the first bean of
        // a pair whose days differ, so the badge appears on the last item of a day that is today.
        if (data.isOneDayLastest() && data.isTodayLastest()) {
            findCachedView(R.id.x6).setVisibility(View.VISIBLE);
            TextView main = (TextView) findCachedView(R.id.wo);
            TextView second = (TextView) findCachedView(R.id.wq);
            ImageView logo = (ImageView) findCachedView(R.id.wp);

            ThemeManager tm = ThemeManager.getInstance();
            tm.applyTextColor(main, R.color.k_);
            tm.applyTextColor(second, R.color.k_);
            tm.applyImageDrawable(logo, R.drawable.yo);
        } else {
            findCachedView(R.id.x6).setVisibility(View.GONE);
        }
    }
}
