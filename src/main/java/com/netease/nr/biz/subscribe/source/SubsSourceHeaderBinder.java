/*
 * Binds the header of a subscription source page and toggles the subscription from its button.
 * bindView must run before setData or onClick, since it looks up the views both write to; setData
 * fills icon, name and count from a SubscribeItemBean, and onClick sends a subscribe or
 * unsubscribe request through SubscribeColumnModel. Subscription state is not kept here: it is
 * read from SubscribeColumnModel by tid each time, and the button and loading views are redrawn
 * from it before and after every request.
 */
package com.netease.nr.biz.subscribe.source;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.news.bean.SubscribeItemBean;
import com.netease.nr.biz.subscribe.base.fragment.tabinfo.TabHeaderBinder;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 订阅源信息页的头部：图标、名称、订阅人数，以及订阅 / 取消订阅按钮
 */
public class SubsSourceHeaderBinder extends TabHeaderBinder<SubscribeItemBean> implements View.OnClickListener {

    /**
     * The key for every SubscribeColumnModel lookup and request, fixed at construction, so one
     * binder serves only one source.
     */
    private final String tid;
    private NTESImageView2 iconView;
    private TextView nameView;
    private TextView countView;
    private ImageView subscribeView;
    private View loadingView;

    public SubsSourceHeaderBinder(Context context, GlideRequestManager requestManager, String tid) {
        super(context, requestManager, R.layout.subs_source_header);
        this.tid = tid;
    }

    @Override
    public void bindView(View headerView) {
        iconView = (NTESImageView2) headerView.findViewById(R.id.ck);
        nameView = (TextView) headerView.findViewById(R.id.cl);
        countView = (TextView) headerView.findViewById(R.id.a9_);
        subscribeView = (ImageView) headerView.findViewById(R.id.uk);
        loadingView = headerView.findViewById(R.id.ul);
        subscribeView.setOnClickListener(this);
    }

    @Override
    public void setData(@NonNull SubscribeItemBean data) {
        super.setData(data);
        iconView.loadImage(getImageLoader(), SubscribeLoader.resolveIconUrl(tid, data.getTopic_icons()));
        nameView.setText(data.getTname());
        showCount(data.getSubnum());
        updateSubscribeState();
    }

    private void showCount(String subnum) {
        // A null or empty subnum clears the text instead of formatting the string resource with
        // nothing in it.
        countView.setText(TextUtils.isEmpty(subnum) ? "" : getContext().getString(R.string.t9, subnum));
    }

    /**
     * 请求进行中显示加载，否则按当前是否已订阅显示按钮
     */
    private void updateSubscribeState() {
        // Exactly one of the loading view and the button is visible; the button drawable is set
        // even while hidden so it is right as soon as loading ends.
        boolean subscribing = SubscribeColumnModel.isSubscribing(tid);
        loadingView.setVisibility(subscribing ? View.VISIBLE : View.GONE);
        subscribeView.setVisibility(subscribing ? View.GONE : View.VISIBLE);
        ThemeManager.getInstance().applyImageDrawable(subscribeView, SubscribeColumnModel.isSubscribed(tid) ? R.drawable.gs : R.drawable.gp);
    }

    @Override
    public void onClick(View v) {
        final SubscribeItemBean item = getData();
        // With no data yet, or while SubscribeColumnModel reports a request for this tid, the tap
        // does nothing, so two toggles are not sent at once.
        if (item == null || SubscribeColumnModel.isSubscribing(tid)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            ToastHelper.showToast(getContext(), R.string.a3m);
            return;
        }
        // The action is the opposite of the current state: when already subscribed, this tap
        // unsubscribes.
        final boolean subscribe = !SubscribeColumnModel.isSubscribed(tid);
        SubscribeColumnModel.sendSubscribeRequest(tid, item.getEname(), subscribe, new SubscribeColumnModel.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    // The bean's count is updated along with the text so a later toggle adjusts
                    // from the new number; an empty adjusted count leaves both untouched.
                    String count = SubscribeLoader.adjustSubscriberCount(item.getSubnum(), subscribe);
                    if (!TextUtils.isEmpty(count)) {
                        item.setSubnum(count);
                        showCount(count);
                    }
                    if (!subscribe) {
                        ToastHelper.showToast(getContext(), R.string.te);
                    } else if (!SubscribeLoader.showSubscribeGuide(getContext(), tid)) {
                        ToastHelper.showToast(getContext(), R.string.t3);
                    }
                } else {
                    ToastHelper.showToast(getContext(), subscribe ? R.string.t1 : R.string.td);
                }
                // Redraws after every outcome, success or failure, so the loading view gives way
                // to the button again.
                updateSubscribeState();
            }
        });
        // Runs right after the request is sent, so the views follow isSubscribing for this tid
        // before the result arrives.
        updateSubscribeState();
    }

    @Override
    public void release() {
    }
}
