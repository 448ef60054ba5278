/*
 * Loads one ad for the comment list and hands it to the list controller to insert, and attaches a
 * floating ad dialog to a fragment. loadAd registers this object with the application's AdManager
 * on the first call. onAdLoaded keeps the returned provider, so later loadAd calls reuse it
 * directly. When the fetched ad has an image and a position was stored, it is wrapped in a list
 * item and passed to onItemAction. release frees the provider and removes the dialog, so a later
 * loadAd starts a fresh request.
 */
package com.netease.nr.biz.comment.presenter;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import com.netease.newsreader.newarch.ad.AdHelper;
import com.netease.newsreader.newarch.ad.AdManager;
import com.netease.newsreader.newarch.ad.AdProvider;
import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.ad.AdDialogFragment;
import com.netease.nr.biz.comment.beans.NRCommentAdBean;
import com.netease.nr.biz.comment.callback.AdClickListener;
import com.netease.nr.biz.comment.callback.ItemActionListener;
import com.netease.nr.biz.comment.common.CommentHelper;
import com.netease.util.system.SystemUtils;

public class CommentAdPresenter implements AdProvider.Listener, AdClickListener, Releasable {
    private AdProvider adLoader;
    private AdDialogFragment adDialog;
    /**
     * -1 means no position has been stored yet, and onAdLoaded skips the insert while it stays -1.
     */
    private int adPosition = -1;
    private ItemActionListener listController;

    public CommentAdPresenter(ItemActionListener listController) {
        this.listController = listController;
    }

    @Override
    public void release() {
        if (adLoader != null) {
            adLoader.release();
            adLoader = null;
        }
        if (adDialog != null) {
            adDialog.removeFromActivity();
            adDialog = null;
        }
    }

    /**
     * 加载广告
     *
     * @param actionPosition 回调插入广告到上一条对象的位置
     */
    public void loadAd(int actionPosition) {
        if (null == adLoader) {
            // The position is only stored on this first-request path, so when a provider already
            // exists the actionPosition passed to a later call is not used and the ad goes to the
            // position stored earlier.
            this.adPosition = actionPosition;
            //加载广告
            String adId = CommentHelper.getAppChannel();
            String requestCount = CommentHelper.getDefaultPageSize();
            // The channel id and page size act as the ad id and request count. If either is empty
            // nothing is requested and adLoader stays null, so the next call tries again.
            if (TextUtils.isEmpty(adId) || TextUtils.isEmpty(requestCount)) {
                return;
            }
            AdManager adManager = BaseApplication.getInstance().getAdManager();
            if (null != adManager) {
                adManager.setListener(adId, requestCount, this, 0);
                adManager.loadAdWithCacheFlag(adId, requestCount, 0, false);
            }
        } else {
            // Reuses the cached provider and runs the same insert logic as a fresh load would.
            onAdLoaded(adLoader);
        }
    }

    public void showAdDialog(Fragment fragment, String skipAddress, boolean isYj) {
        // The dialog is built only once. The field keeps it even when attaching fails, so later
        // calls do nothing until release clears it.
        if (null == adDialog) {
            adDialog = AdManager.getFloatAd().getAdDialogFragment4Comment(skipAddress, isYj);
            if (null != adDialog) {
                // The fixed offsets of 58dp from the bottom and 10dp from the right are converted
                // to pixels for the current screen density.
                int paddingBottom = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 58f);
                int paddingRight = (int) SystemUtils.dipToPx(BaseApplication.getInstance().getResources(), 10f);
                boolean attached = adDialog.attachToFragment(fragment, paddingRight, paddingBottom);
                if (attached) {
                    adDialog.autoShowIfNeeded();
                    adDialog.refreshSmallAd();
                }
            }
        }
    }

    @Override
    public void onAdLoaded(AdProvider adLoader) {
        if (null == adLoader) {
            return;
        }
        // The provider is kept so that later loadAd calls skip the request and release can free
        // it.
        this.adLoader = adLoader;
        // Uses the same page-size value as the request in loadAd.
        AdItemBean adBean = adLoader.fetchAd(CommentHelper.getDefaultPageSize());
        if (adBean != null && !TextUtils.isEmpty(adBean.getImgUrl()) && listController != null && adPosition != -1) {
            NRCommentAdBean adItemBean = new NRCommentAdBean();
            // Tags the wrapped bean with item type 308 before it is handed to the list together
            // with the stored position.
            adItemBean.setItemType(308);
            adItemBean.setAd(adBean);
            listController.onItemAction(adItemBean, adPosition);
        }
    }

    @Override
    public void onAdClick(View v, AdItemBean item) {
        AdHelper.reportDownload(item);
        // Opens the ad's download URL with a generic view intent, started from the clicked view's
        // context.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(item.getDownloadUrl()));
        v.getContext().startActivity(intent);
    }

}
