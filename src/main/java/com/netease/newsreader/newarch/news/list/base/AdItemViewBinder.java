/*
 * Binds an ad list item's child views from an AdItemBean, using an ItemDataProvider for the
 * action, title and tags and the shared AdDownloadManageModel registry for download state. The
 * composite binders locate the tag view, the normal and progress layouts and the button inside the
 * item, then hand them to bindDownloadState and bindButtonText. Both of those look up the ad's
 * download entry by its download URL, so the layout choice and the button label read the same
 * entry for the same status. bindDownloadState calls bindDownloadProgress when it picks the
 * progress layout. Every method is static, and most return without binding when a view or the data
 * is null.
 */
package com.netease.newsreader.newarch.news.list.base;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.bean.ActionInfoBean;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.view.ItemDataProvider;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.nr.base.view.ViewUtils;
import com.netease.nr.biz.pc.addownload.AdDownloadManageModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 用于广告item子视图的UI数据和状态绑定。<br>
 */

public class AdItemViewBinder {

    /**
     * 决定广告item的“点击推广”样式<br><br>
     *
     * 点击动作来自于{@link ItemDataProvider#getActionInfo(Object)}。<br><br>
     *
     * @param action 广告按钮的{@link View}对象
     * @param source 决定样式的源头
     * @param dataProcider {@code source}的数据提供者
     */
    public static void bindClickAction(View action, AdItemBean source, ItemDataProvider<AdItemBean> dataProcider) {
        // The listener is set only when the provider returns action info with a non-null action;
        // otherwise no call is made and whatever listener the view already had stays attached.
        if (action != null && dataProcider != null) {
            ActionInfoBean actionInfoBean = dataProcider.getActionInfo(source);
            if (actionInfoBean != null && null != actionInfoBean.action) {
                action.setOnClickListener(actionInfoBean.action);
            }
        }
    }

    /**
     * Finds the tag view (R.id.dv), normal and progress layouts (R.id.at4, R.id.at6) and the
     * button (R.id.at3) in the item, then binds tags, download state and button in that order; the
     * two download-aware helpers return early when a view is missing.
     */
    public static void bindAdDetails(View itemView, AdItemBean adData, ItemDataProvider<AdItemBean> dataProvider) {
        if (itemView != null && adData != null && dataProvider != null) {
            TagsView tagsView = (TagsView) itemView.findViewById(R.id.dv);
            NewsItemViewBinder.bindTags(tagsView, adData, dataProvider);

            View normalLayout = itemView.findViewById(R.id.at4);
            View progressLayout = itemView.findViewById(R.id.at6);
            bindDownloadState(normalLayout, progressLayout, adData, dataProvider);

            TextView adClickBtn = (TextView) itemView.findViewById(R.id.at3);
            bindButtonText(adClickBtn, adData, dataProvider);
        }
    }

    public static void bindDownloadState(View normalLayout, View progressLayout, AdItemBean adData, ItemDataProvider<AdItemBean> dataProvider) {
        if (normalLayout == null || progressLayout == null || adData == null || dataProvider == null) {
            return;
        }

        // dlBean stays null when the ad has no download URL, which sends control to the else
        // branch and shows the normal layout.
        String dlUrl = AdHelper.getDownloadUrl(adData);
        AdDownloadManageModel.AdDlBean dlBean = null;
        if (!TextUtils.isEmpty(dlUrl)) {
            dlBean = AdDownloadManageModel.getAllDownloads().get(dlUrl);
        }
        // Progress is shown only for a tracked download whose status is not 1003, 1007 or 1006,
        // and only after this ad was clicked; e.g. status 1004 on a clicked ad shows progress,
        // while the same status on an unclicked ad falls through to the normal layout.
        if (dlBean != null
                && dlBean.extra.status != 1003
                && dlBean.extra.status != 1007
                && dlBean.extra.status != 1006
                && adData.getCustomParams().isClicked()) {
            ViewUtils.show(progressLayout);
            ViewUtils.hide(normalLayout);

            // bind progress view.
            bindDownloadProgress(progressLayout, dlBean);

        } else {
            // Both layouts are toggled in each branch so a view bound earlier in the other state
            // is reset.
            ViewUtils.hide(progressLayout);
            ViewUtils.show(normalLayout);

            // contains source text details view.
            TextView tagsView = (TextView) normalLayout.findViewById(R.id.f1);
            NewsItemViewBinder.bindSource(tagsView, adData, dataProvider);

            TextView completedView = (TextView) normalLayout.findViewById(R.id.at5);
            // The at5 view is VISIBLE only when the entry has status 1003 and the ad was clicked;
            // every other case, including no entry at all, sets it GONE so an earlier VISIBLE
            // state does not linger.
            int visible = dlBean != null && dlBean.extra.status == 1003
                    && adData.getCustomParams().isClicked() ? View.VISIBLE : View.GONE;
            ViewUtils.setVisibilityById(normalLayout, R.id.at5, visible);
            ThemeManager.getInstance().applyTextColor(completedView, R.color.ya);
        }
    }

    /**
     * Fills the progress bar from the entry's current and total bytes, and writes a
     * "current/total" size text with an optional status suffix; the lint suppression covers
     * switching on plain int status values.
     */
    @SuppressLint("SwitchIntDef")
    public static void bindDownloadProgress(View container, AdDownloadManageModel.AdDlBean dlBean) {
        if (container == null || dlBean == null) {
            return;
        }

        // 设置进度条
        ProgressBar progressBar = (ProgressBar) container.findViewById(R.id.at8);
        if (progressBar != null) {
            // Max is set before progress so the new progress is clamped against the new total
            // rather than the previous one.
            progressBar.setMax(dlBean.dlBean.getTotalBytes());
            progressBar.setProgress(dlBean.dlBean.getCurrentBytes());
            progressBar.setProgressDrawable(ThemeManager.getInstance().getDrawable(progressBar.getContext(),
                    R.drawable.jj));
        }

        // 设置进度文字
        TextView textView = (TextView) container.findViewById(R.id.at7);
        if (textView != null) {
            StringBuilder sb = new StringBuilder();
            // Text is formatSize(current) + "/" + formatSize(total); statuses 1004 and 1005 add a
            // space and the R.string.lz text, and any other status adds nothing.
            sb.append(AdDownloadManageModel.formatSize(dlBean.dlBean.currentBytes)).
                    append('/').append(AdDownloadManageModel.formatSize(dlBean.dlBean.totalBytes));

            switch (dlBean.extra.status) {
                case 1004:
                case 1005:
                    sb.append(' ').append(container.getContext().getString(R.string.lz));
                    break;
                default:
                    break;
            }
            ViewUtils.setText(textView, sb.toString());
            ThemeManager.getInstance().applyTextColor(textView, R.color.ye);
        }

    }

    /**
     * 决定广告item商业推广按钮<br><br>
     *
     * 按钮来自于{@link ItemDataProvider#getActionInfo(Object)}，没有时隐藏按钮；已点击且在下载的广告显示下载状态文字。<br><br>
     *
     * @param clickButton 广告按钮的{@link View}对象
     * @param source 决定样式的源头
     * @param dataProcider {@code source}的数据访问者
     */
    public static void bindButtonText(TextView clickButton, AdItemBean source, ItemDataProvider<AdItemBean> dataProcider) {
        if (clickButton != null && source != null && dataProcider != null) {
            ActionInfoBean actionInfoBean = dataProcider.getActionInfo(source);
            // INVISIBLE rather than GONE keeps the button's layout space when there is no action.
            if (null == actionInfoBean) {
                clickButton.setVisibility(View.INVISIBLE);
            } else {
                clickButton.setVisibility(View.VISIBLE);

                String content = "";
                AdDownloadManageModel.AdDlBean dlBean = null;
                String dlUrl = AdHelper.getDownloadUrl(source);
                if (!TextUtils.isEmpty(dlUrl)) {
                    dlBean = AdDownloadManageModel.getAllDownloads().get(dlUrl);
                }

                // Status text is used only when a download entry exists and the ad was clicked;
                // otherwise the provider's action text is shown.
                if (dlBean != null && source.getCustomParams().isClicked()) {
                    int textRes = 0;
                    // 1001/1002 map to R.string.ly, 1004/1005 to m1, 1003 to m6 and 1007 to m8;
                    // 1006 and 1008 keep the action's own text, and any other status leaves the
                    // label empty. Example: status 1008 on a clicked ad shows actionInfoBean.text.
                    switch (dlBean.extra.status) {
                        case 1001:
                        case 1002:
                            textRes = R.string.ly;
                            content = "";
                            break;
                        case 1004:
                        case 1005:
                            textRes = R.string.m1;
                            content = "";
                            break;
                        case 1003:
                            textRes = R.string.m6;
                            content = "";
                            break;
                        case 1006:
                        case 1008:
                            content = actionInfoBean.text;
                            break;
                        case 1007:
                            textRes = R.string.m8;
                            content = "";
                            break;
                        default:
                            content = "";
                            break;
                    }

                    // 下载状态有对应文字时用该文字
                    if (textRes != 0) {
                        content = clickButton.getContext().getString(textRes);
                    }
                } else {
                    content = actionInfoBean.text;
                }

                // 动作是：setText
                clickButton.setText(content);
                // The text-set flag is written on every bind with action info, whichever branch
                // chose the text.
                source.getCustomParams().setTextSet(true);
                // Listener, background and text color all come from the same action info and are
                // reapplied on each bind.
                clickButton.setOnClickListener(actionInfoBean.action);
                ThemeManager.getInstance().applyBackground(clickButton, actionInfoBean.bgRes);
                ThemeManager.getInstance().applyTextColor(clickButton, actionInfoBean.textColorRes);
            }
        }
    }

    /**
     * 对广告Item中Summary下的视图做数据绑定<br>
     * 
     * 绑定标签、下载状态和推广按钮。<br><br>
     * 
     * @param container 包含Summary视图的根对象
     * @param source 决定样式的源头
     * @param dataProcider {@code source}的数据访问者
     */
    public static void bindAdSummary(View container, AdItemBean source, ItemDataProvider<AdItemBean> dataProcider) {
        // Uses the same view ids and the same binding order as bindAdDetails.
        if (container != null && source != null && dataProcider != null) {
            TagsView tagsView = (TagsView) container.findViewById(R.id.dv);
            NewsItemViewBinder.bindTags(tagsView, source, dataProcider);

            View normalLayout = container.findViewById(R.id.at4);
            View progressLayout = container.findViewById(R.id.at6);
            bindDownloadState(normalLayout, progressLayout, source, dataProcider);

            TextView adClickBtn = (TextView) container.findViewById(R.id.at3);
            bindButtonText(adClickBtn, source, dataProcider);
        }
    }

    /**
     * 对文字视图做绑定
     * 
     * 文字来自于其{@code source}下的{@link ItemDataProvider#getDecoratedTitle(Object)}，如果为空字串，则不设置文字<br><br>
     *
     * @param imageAd 绑定数据的目标
     * @param source 决定样式的源头
     * @param dataProcider {@code source}的数据访问者
     * @param <T> source 的数据类型
     */
    public static <T> void bindGenericText(TextView imageAd, T source, ItemDataProvider<T> dataProcider) {
        if (imageAd != null && source != null) {
            String content = "";
            // With a null provider the content stays empty, so no text is set.
            if (null == dataProcider) {
                content = "";
            } else {
                content = dataProcider.getTitle(source);
            }
            // An empty title leaves the view's previous text in place, while the color is applied
            // whenever the view and source are non-null.
            if (!TextUtils.isEmpty(content)) {
                imageAd.setText(content);
            }

            ThemeManager.getInstance().applyTextColor(imageAd, R.color.yc);
        }
    }
}
