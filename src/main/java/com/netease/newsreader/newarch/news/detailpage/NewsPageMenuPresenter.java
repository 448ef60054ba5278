/*
 * Builds the action-menu item list for an article page and turns menu clicks, the share dialog and
 * the text-size dialog into calls on a NewsPageCallback. Its state is the current NewsPageBean,
 * which every menu path requires to have a non-empty doc id. It also keeps flags for the options
 * menu and for SNS sharing; changing the options flag asks the activity to rebuild its menu. The
 * activity is held weakly and looked up on each use, while resources and share bundles come from
 * the application context. Dialog results return through onPositiveClick, buildSnsArgs and
 * onActionConfirmed.
 */
package com.netease.newsreader.newarch.news.detailpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.newsreader.newarch.base.dialog.simple.ButtonClickListener;
import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.newsreader.newarch.base.dialog.simple.SimpleDialogHelper;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.detailpage.bean.NewsPageBean;
import com.netease.newsreader.newarch.news.list.segment.ShareBundleHelper;
import com.netease.newsreader.newarch.view.actionbar.ActionMenuItemBean;
import com.netease.nr.base.config.serverconfig.ServerConfigCache;
import com.netease.nr.biz.news.detailpage.CommentHelper;
import com.netease.nr.biz.news.detailpage.NewsPageActivity;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.util.fragment.DialogFragment;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class NewsPageMenuPresenter implements ButtonClickListener, SnsSelectFragment.ActionListener, SnsSelectFragment.SnsArgsBuilder {
    /**
     * The activity is held weakly so the presenter cannot keep it alive. Every use goes through
     * getActivity() or a get() check, because the reference may be cleared.
     */
    private final WeakReference<NewsPageActivity> activityRef;
    /**
     * Application context for resources, dialogs and share bundles, so these paths do not depend
     * on the activity still being reachable.
     */
    private final Context appContext;
    private final NewsPageCallback callback;
    private final ThemeManager preferences;
    /**
     * Replaced through setPageBean. If it is null or has an empty doc id, the menu is empty and
     * clicks are ignored.
     */
    private NewsPageBean pageBean;
    private ShareBundleHelper segment;

    private boolean optionsMenuEnabled = true;
    private boolean shareFlag = true;
    private boolean snsShareAllowed = true;
    /**
     * Chooses between two title strings for the id 5 menu item.
     */
    private boolean useAltTitle;

    public NewsPageMenuPresenter(NewsPageActivity activity, boolean useAltTitle, NewsPageBean bean, NewsPageCallback callback, ShareBundleHelper segment) {
        activityRef = new WeakReference<>(activity);
        appContext = activity.getApplicationContext();
        this.useAltTitle = useAltTitle;
        preferences = ThemeManager.getInstance();

        this.callback = callback;
        this.pageBean = bean;
        this.segment = segment;
    }

    public void setPageBean(NewsPageBean pageBean) {
        this.pageBean = pageBean;
    }

    private boolean isApperTemplate() {
        return pageBean != null && "apper".equals(pageBean.getTemplate());
    }

    public void onTextSizeSelected(int selectedIndex) {
        if (callback != null) {
            callback.onTextSizeChanged(selectedIndex);
        }
    }

    private FragmentActivity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * Example: with a doc id present, options enabled, SNS share enabled and a non-apper template,
     * the ids are 1, 2, 3, 5, 0 in that order. With options disabled the list is 0, 5, 7. Id 1
     * picks one of two icon and text pairs depending on whether the doc is favorited.
     */
    public List<ActionMenuItemBean> buildActionMenuItems() {
        final boolean isDataReady = pageBean != null && !TextUtils.isEmpty(pageBean.getDocid());

        List<ActionMenuItemBean> menuItems = new ArrayList<>();

        // no menu items until the article has a docId
        if (isDataReady) {
            if (optionsMenuEnabled) {
                if (CommentHelper.isDocFavorited(pageBean.getDocid())) {
                    menuItems.add(new ActionMenuItemBean(1, R.drawable.ys, R.string.kp));
                } else {
                    menuItems.add(new ActionMenuItemBean(1, R.drawable.yt, R.string.ks));
                }
                if (isSnsShareEnabled()) {
                    menuItems.add(new ActionMenuItemBean(2, R.drawable.yv, R.string.kz));
                }
                // the apper template has no text size option
                if (!isApperTemplate()) {
                    menuItems.add(new ActionMenuItemBean(3, R.drawable.yr, R.string.l1));
                }
                menuItems.add(new ActionMenuItemBean(5, R.drawable.v7, useAltTitle ? R.string.kw : R.string.kv));
            }
            menuItems.add(new ActionMenuItemBean(0, R.drawable.a1m, R.string.l0));
            if (!optionsMenuEnabled) {
                menuItems.add(new ActionMenuItemBean(5, R.drawable.v7, useAltTitle ? R.string.kw : R.string.kv));
                menuItems.add(new ActionMenuItemBean(7, R.drawable.v1, R.string.ku));
            }

        }

        return menuItems;
    }

    public boolean isSnsShareEnabled() {
        // True only when the server config reports the feature disabled and no handleSnsFlag call
        // has turned sharing off.
        return (ServerConfigCache.getInstance().isFeatureDisabled() && snsShareAllowed);
    }

    /**
     * Ids map to actions: 2 comments, 5 share, 3 text-size dialog, 1 menu refresh, 0 SNS dialog, 6
     * save, 7 page refresh. Other ids do nothing. The doc-id guard matches buildActionMenuItems,
     * so no action runs before the doc id is known.
     */
    public void onActionMenuItemClick(ActionMenuItemBean menuItem) {
        if (pageBean == null || TextUtils.isEmpty(pageBean.getDocid())) {
            return;
        }

        switch (menuItem.getId()) {
            case 2:
                onCommentClicked();
                break;
            case 5:
                onShareClicked();
                break;
            case 3:
                showTextSizeDialog();
                break;
            case 1:
                onRefreshMenu();
                break;
            case 0:
                showSnsDialog();
                break;
            case 6:
                onSaveClicked();
                break;
            case 7:
                onRefreshClicked();
                break;
            default:
                break;
        }
    }

    /**
     * Only "1" has an effect, and it is one-way: nothing in this class sets snsShareAllowed back
     * to true.
     */
    public void handleSnsFlag(String snsFlag) {
        if ("1".equals(snsFlag)) {
            snsShareAllowed = false;
        }
    }

    /**
     * Invalidates only on a real change, so repeated calls with the same value cause no menu
     * rebuild. The flag still changes if the activity is gone.
     */
    public void setOptionsMenuEnabled(boolean enabled) {
        if (optionsMenuEnabled != enabled) {
            optionsMenuEnabled = enabled;
            FragmentActivity activity = getActivity();
            if (activity != null) {
                activity.supportInvalidateOptionsMenu();
            }
        }
    }

    private void onRefreshClicked() {
        if (callback != null) {
            callback.onRefreshPage();
            GalaxyEventReporter.reportEntrance("正文页顶部更多-刷新");
        }
    }

    /**
     * Forwards onDestroy to setCommentsPageShown, but only when the activity is still alive, is a
     * NewsPageActivity, and a page bean is set.
     */
    public void applyActivityState(boolean onDestroy) {
        FragmentActivity activity = getActivity();
        if (activity instanceof NewsPageActivity && pageBean != null) {
            ((NewsPageActivity) activity).setCommentsPageShown(onDestroy);
        }
    }

    void showSnsDialog() {
        // Skips the dialog when the callback says comments can be shown, or when the activity has
        // been released.
        if ((callback != null && callback.canShowComments()) || getActivity() == null) {
            return;
        }

        // The anonymous builder routes argument building back to this presenter, so the bundle
        // uses whatever pageBean is current when the dialog asks.
        SnsSelectFragment.Builder builder = new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String type) {
                return NewsPageMenuPresenter.this.buildSnsArgs(fragment, type);
            }
        }.withDefaultTypes().setTitle(getActivity().getString(R.string.wj));
        // Without this listener, the dialog never calls onActionConfirmed.
        if (isSnsShareEnabled()) {
            builder.setActionListener(this);
        }
        // The builder's show takes the app's own FragmentActivity subclass, hence the cast.
        builder.show((com.netease.util.fragment.FragmentActivity) getActivity());
    }

    private void onRefreshMenu() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            activity.supportInvalidateOptionsMenu();
        }

        if (callback != null) {
            callback.onRefreshRequested();
        }
    }

    /**
     * The dialog preselects the stored text size. Its tag "text_change" is how onPositiveClick
     * recognizes the result.
     */
    private void showTextSizeDialog() {
        String[] textSizes = appContext.getResources().getStringArray(R.array.w);
        NRSimpleDialog.SimpleDialogBuilder dialogBuilder = DialogFactory.simple()
                .setTitle(appContext.getString(R.string.vo))
                .setItems(textSizes).setSelectedPosition(CommentHelper.getSettingTextSize())
                .setListener(this).setCallbackTag("text_change");
        // The dialog is built even if the activity is gone, but shown only while it is still
        // reachable.
        if (getActivity() != null) {
            dialogBuilder.show(getActivity());
        }
    }

    public void onShareClicked() {
        // Reads the weak reference directly and calls the callback only while the activity is
        // alive.
        if (activityRef.get() != null) {
            callback.onShareRequested();
        }
    }

    private void onCommentClicked() {
        if (callback != null) {
            callback.onCommentRequested();
        }
    }

    private void onSaveClicked() {
        DetailPageHelper.showFirstReward(appContext, pageBean);
    }

    @Override
    public Bundle buildSnsArgs(DialogFragment fragment, String type) {
        // Used both through the interface and by the builder in showSnsDialog; segment is passed
        // through unchanged.
        return DetailPageHelper.buildArticleShareBundle(appContext, pageBean, type, segment);
    }


    @Override
    public void onActionConfirmed() {
        if (callback != null) {
            callback.onCommentRequested();
        }
    }

    @Override
    public boolean onPositiveClick(SimpleDialogHelper helper) {
        if ("text_change".equals(helper.getCallbackTag())) {
            int selectedIndex = helper.getSelectedPosition();
            // -1 means no position was selected. Saving and notifying happen only when the choice
            // differs from the stored size, so reselecting the current size does nothing.
            if (selectedIndex != -1 && selectedIndex != CommentHelper.getSettingTextSize()) {
                CommentHelper.setSettingTextSize(selectedIndex);
                if (callback != null) {
                    callback.onTextSizeSaved(selectedIndex);
                }
            }
        }
        return false;
    }

    @Override
    public boolean onNegativeClick(SimpleDialogHelper helper) {
        return false;
    }

    public interface NewsPageCallback {
        boolean canShowComments();

        void onCommentRequested();

        void onRefreshRequested();

        void onTextSizeSaved(int textSizeIndex);

        void onTextSizeChanged(int textSize);

        void onShareRequested();

        void onRefreshPage();
    }
}
