/*
 * Binds one SubscribeItemBean to a row: icon, subscriber count, title, a subscribe toggle and
 * theme colors. Tapping the row opens the source page. Tapping the toggle while online and not
 * already in progress redraws the row, sends a subscribe or unsubscribe request in toggleSubscribe
 * and reports it. When the request returns, toggleSubscribe adjusts the item's stored count,
 * redraws the row through the adapter and shows a toast or the subscribe guide.
 */
package com.netease.nr.biz.subscribe.source.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.news.bean.SubscribeItemBean;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class SubscribeItemHolder extends BaseHolder<SubscribeItemBean> {

    /**
     * Owning adapter, used only to call notifyItemChanged for this holder's current position.
     */
    private SubscribeAdapter adapter;

    public SubscribeItemHolder(GlideRequestManager requestManager, ViewGroup parent, SubscribeAdapter adapter) {
        super(requestManager, parent, R.layout.kf);
        this.adapter = adapter;
    }


    @Override
    public void bindData(final SubscribeItemBean item) {

        super.bindData(item);
        boolean hasIcon = item.isHasIcon();
        String topic_icons = item.getTopic_icons();
        // hasIcon chooses the first key given to resolveIconUrl: the tid when true, the item's
        // icon otherwise. topic_icons is passed along either way.
        final String iconUrl = SubscribeLoader.resolveIconUrl(hasIcon ? item.getTid() : item.getIcon(), topic_icons);

        NTESImageView2 iconViw = findCachedView(R.id.ck);
        iconViw.loadImage(iconUrl);

        final MyTextView countView = findCachedView(R.id.a9_);
        if (countView != null) {
            // Unlike SimilarSubsAdapter, a count of "0" is still formatted into the t9 string.
            countView.setText(getContext().getString(R.string.t9, "" + item.getSubnum()));
        }

        MyTextView titleView = findCachedView(R.id.cl);
        if (titleView != null) {
            titleView.setText(item.getTname());
        }

        final View subscribeView = findCachedView(R.id.uj);
        subscribeView.setVisibility(View.VISIBLE);
        // Flags are read at bind time and captured by the toggle listener. While subscribing, the
        // in-progress view shows; otherwise the check icon shows gs when subscribed and gp when
        // not.
        final boolean subscribed = SubscribeColumnModel.isSubscribed(item.getTid());
        final boolean subscribing = SubscribeColumnModel.isSubscribing(item.getTid());
        ImageView checkIcon = findCachedView(R.id.uk);
        View subscribedView = findCachedView(R.id.ul);
        if (subscribing) {
            subscribedView.setVisibility(View.VISIBLE);
            checkIcon.setVisibility(View.GONE);
        } else {
            subscribedView.setVisibility(View.GONE);
            checkIcon.setVisibility(View.VISIBLE);
            ThemeManager.getInstance().applyImageDrawable(checkIcon, subscribed ? R.drawable.gs : R.drawable.gp);
        }

        // 打开订阅源页
        getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NewsRouter.openSubsSource(getContext(), item.getTid());
            }
        });

        // 订阅按钮
        subscribeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An offline tap shows the a3m toast, while a tap during an in-progress request
                // does nothing.
                if (!NetworkUtils.isNetworkAvailable(getContext())) {
                    ToastHelper.showToast(getContext(), R.string.a3m);
                } else if (!subscribing) {
                    // The row is redrawn before the request goes out. The request asks for the
                    // opposite of the bound flag, e.g. subscribed true sends an unsubscribe.
                    adapter.notifyItemChanged(getAdapterPosition());
                    SubscribeItemHolder.this.toggleSubscribe(item,!subscribed);

                    // The reported flag matches the direction of the request.
                    GalaxyEventReporter.reportSubscribe("源列表", item.getTname(),!subscribed,"","");
                }
            }
        });

        //主题设置
        ThemeManager.getInstance().applyTextColor(countView, R.color.pm);
        ThemeManager.getInstance().applyBackground(findCachedView(R.id.ee), R.color.pg);
        ThemeManager.getInstance().applyBackground(getItemView(), R.drawable.b6);
        ThemeManager.getInstance().applyTextColor(titleView, R.color.pn);

    }

    private void toggleSubscribe(final SubscribeItemBean item, final boolean subscribe) {
        // The callback runs after the request completes, and getAdapterPosition is read at that
        // point, not at click time.
        SubscribeColumnModel.sendSubscribeRequest(item.getTid(), item.getEname(), subscribe, new SubscribeColumnModel.ResultCallback() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    final String subnum = item.getSubnum();
                    // adjustSubscriberCount gets the current count as text plus the direction. Its
                    // result replaces subnum only when it is non-empty and differs, so an empty
                    // result keeps the old count.
                    String result = SubscribeLoader.adjustSubscriberCount("" + subnum, subscribe);
                    if (!TextUtils.isEmpty(result) && !result.equals(subnum)) {
                        item.setSubnum(result);
                    }
                    adapter.notifyItemChanged(getAdapterPosition());
                    // A successful unsubscribe ends with the te toast and skips the guide. A
                    // successful subscribe shows the guide, or the t3 toast if showSubscribeGuide
                    // returns false.
                    if (!subscribe) {
                        ToastHelper.showToast(getContext(), R.string.te);
                        return;
                    }
                    if (!SubscribeLoader.showSubscribeGuide(getContext(), item.getTid())) {
                        ToastHelper.showToast(getContext(), R.string.t3);
                    }
                } else {
                    // A failure also redraws the row, then shows the t1 toast.
                    adapter.notifyItemChanged(getAdapterPosition());
                    ToastHelper.showToast(getContext(), R.string.t1);
                }

            }
        });
    }
}
