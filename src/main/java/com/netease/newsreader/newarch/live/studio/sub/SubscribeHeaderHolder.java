/*
 * Binds a subscription header showing a source icon, title and subscribe button. Tapping the
 * button when not yet subscribed sends a subscribe request, swaps the button for a loading view,
 * and restores the button in the result callback. The button image always reflects
 * SubscribeColumnModel's current subscribed state. release and resetSubscribeState redraw from
 * that state.
 */
package com.netease.newsreader.newarch.live.studio.sub;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.Releasable;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.source.bean.SubsSourceHeaderInfoBean;
import com.nt.topline.R;

public class SubscribeHeaderHolder extends BaseHolder<SubsSourceHeaderInfoBean> implements Releasable {

    private String subscribeId;

    private String fromPage;

    public SubscribeHeaderHolder(GlideRequestManager glideRequestManager, ViewGroup parent, final View.OnClickListener listener,String subscribeId,String fromPage) {
        super(glideRequestManager, parent, R.layout.ff);
        this.subscribeId = subscribeId;
        this.fromPage = fromPage;
        // The wrapper allows a null listener, in which case taps on the item view do nothing.
        itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onClick(v);
                        }
                    }
                }
        );
    }

    @Override
    public void bindData(final SubsSourceHeaderInfoBean data) {
        super.bindData(data);
        if (null != data && null != data.getSubscribe_info()) {
            // Captures the field in a final local so that the click listener and callback can use
            // it.
            final String subscribeId = this.subscribeId;
            final String ename = data.getSubscribe_info().getEname();
            final String tname = data.getSubscribe_info().getTname();
            String topic_icons = data.getSubscribe_info().getTopic_icons();

            // Without an id or ename nothing is bound: the icon and title are not loaded and no
            // click listener is set.
            if (TextUtils.isEmpty(subscribeId) || TextUtils.isEmpty(ename)) {
                return;
            }
            if (!TextUtils.isEmpty(topic_icons)) {
                NTESImageView2 mNTESImageView2 = (NTESImageView2) findCachedView(R.id.ck);
                mNTESImageView2.loadImage(getGlideRequests(), topic_icons);
            }

            if (!TextUtils.isEmpty(tname)) {
                TextView mSubTitleTv = (TextView) findCachedView(R.id.ui);
                mSubTitleTv.setText(tname);
            }

            NTESImageView2 mSubscribeIv = (NTESImageView2) findCachedView(R.id.uk);

            updateSubscribeButton(subscribeId);
            mSubscribeIv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps do nothing once the source is subscribed.
                    if (!SubscribeColumnModel.isSubscribed(subscribeId)) {
                        showLoading();
                        SubscribeColumnModel.sendSubscribeRequest(subscribeId, ename, true, new SubscribeColumnModel.ResultCallback() {
                            @Override
                            public void onResult(boolean success) {
                                if (success) {
                                    // On success, a toast is shown only when the subscribe guide
                                    // is not; the button is then redrawn from the new state.
                                    boolean showSubscribeGuide = SubscribeLoader.showSubscribeGuide(getContext(), subscribeId);
                                    if (!showSubscribeGuide) {
                                        ToastHelper.showToast(getContext(), "\u8ba2\u9605\u6210\u529f");
                                    }
                                    updateSubscribeButton(subscribeId);
                                } else {
                                    ToastHelper.showToast(getContext(), "\u8ba2\u9605\u5931\u8d25");
                                }
                                // The loading view is hidden on both success and failure, and the
                                // button is shown again.
                                hideLoading();
                            }
                        });
                        // The report is sent right after the request is issued, before its result,
                        // and only when both tname and fromPage are present.
                        if (!TextUtils.isEmpty(tname) && !TextUtils.isEmpty(fromPage)) {
                            GalaxyEventReporter.reportSubscribe("\u76f4\u64ad", tname, true, "live", fromPage);
                        }
                    }
                }
            });
        }
    }

    @Override
    public void release() {
        // Rebinds the current data, which redraws the views from the stored bean and current
        // subscription state.
        bindData(getData());
    }

    public void resetSubscribeState() {
        // Clears a loading state and redraws the button; without an id it does nothing.
        if (!TextUtils.isEmpty(subscribeId)) {
            hideLoading();
            updateSubscribeButton(subscribeId);
        }
    }

    private void updateSubscribeButton(String subscribeId) {
        NTESImageView2 mSubscribeIv = (NTESImageView2) findCachedView(R.id.uk);
        if (SubscribeColumnModel.isSubscribed(subscribeId)) {
            mSubscribeIv.loadImageRes(R.drawable.a34);
        } else {
            mSubscribeIv.loadImageRes(R.drawable.gp);
        }
    }

    private void showLoading() {
        // The loading view and subscribe button take turns being visible; hideLoading reverses
        // this.
        View loading = findCachedView(R.id.ul);
        loading.setVisibility(View.VISIBLE);

        View subscribeIv = findCachedView(R.id.uk);
        subscribeIv.setVisibility(View.GONE);
    }

    private void hideLoading() {
        View loading = findCachedView(R.id.ul);
        loading.setVisibility(View.GONE);

        View subscribeIv = findCachedView(R.id.uk);
        subscribeIv.setVisibility(View.VISIBLE);
    }
}
