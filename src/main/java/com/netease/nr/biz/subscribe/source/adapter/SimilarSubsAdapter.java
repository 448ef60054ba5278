/*
 * Binds a list of SimilarSubsSourceBean rows into an AdapterView, reusing row views through a
 * ViewHolder kept in each row's tag. Each bind reads the column's subscribing and subscribed state
 * from SubscribeColumnModel and shows either an in-progress view or a check icon. When the network
 * is up and the column is neither subscribed nor in progress, a click on the subscribe button
 * redraws the list, sends a request through subscribe() and reports the event. The request's
 * result redraws the list again.
 */
package com.netease.nr.biz.subscribe.source.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.framework.util.NetworkUtils;
import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.view.BaseRatioImageView;
import com.netease.nr.base.view.ToastHelper;
import com.netease.nr.biz.subscribe.data.SubscribeLoader;
import com.netease.nr.biz.subscribe.column.cache.SubscribeColumnModel;
import com.netease.nr.biz.subscribe.source.bean.SimilarSubsSourceBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

/**
 * 相似订阅栏目adapter
 */
public class SimilarSubsAdapter extends BaseAdapter {
    /**
     * Backing rows, which may be null; getCount then reports zero, so getView is never asked for a
     * row.
     */
    private final List<SimilarSubsSourceBean> items;
    private final LayoutInflater inflater;
    private final Context context;
    /**
     * ThemeManager singleton, used here to apply themed text colors, backgrounds and the check
     * icon drawable, not to load images.
     */
    private final ThemeManager imageLoader;

    /**
     * 构造相似订阅栏目适配器
     *
     * @param context 构造本适配器的上下文
     * @param items   要显示的栏目数据
     */
    public SimilarSubsAdapter(Context context, List<SimilarSubsSourceBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
        imageLoader = ThemeManager.getInstance();
    }


    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items == null ? null : items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a freshly inflated row runs the findViewById lookups. A recycled row gets its
        // holder back from the tag set at the end of this branch.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ic, null);
            holder = new ViewHolder();
            holder.background = convertView.findViewById(R.id.qz);
            holder.icon = (BaseRatioImageView) convertView.findViewById(R.id.ck);
            holder.title = (TextView) convertView.findViewById(R.id.cl);
            holder.count = (TextView) convertView.findViewById(R.id.a9_);
            holder.subscribeButton = convertView.findViewById(R.id.uj);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.uk);
            holder.subscribedView = convertView.findViewById(R.id.ul);

            holder.divider = convertView.findViewById(R.id.ee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Only reached for positions below getCount, which is 0 when items is null, so items is
        // non-null here.
        final SimilarSubsSourceBean item = items.get(position);
        if (item != null) {
            holder.icon.setRoundRectRadius(4);
            holder.icon.setWHRatio(1f);
            holder.icon.setScaleType(ImageView.ScaleType.CENTER_CROP);

            String topicIcons = item.getTopic_icons();
            String imgSrc = SubscribeLoader.resolveIconUrl(item.getTid(),topicIcons);
            holder.icon.loadImage(imgSrc);
            holder.title.setText(item.getTname());
            // A subnum of exactly "0" clears the count text. Any other value, e.g. "12", is
            // formatted into the t9 string.
            holder.count.setText("0".equals(item.getSubnum()) ? "" : context.getString(R.string.t9, item.getSubnum()));

            // Both flags are read once per bind and captured by the click listener below, so a
            // click acts on the state as of the last bind.
            final boolean subscribing = SubscribeColumnModel.isSubscribing(item.getTid());
            final boolean subscribed = SubscribeColumnModel.isSubscribed(item.getTid());
            if (subscribing) {
                holder.subscribedView.setVisibility(View.VISIBLE);
                holder.checkIcon.setVisibility(View.GONE);
            } else {
                holder.subscribedView.setVisibility(View.GONE);
                holder.checkIcon.setVisibility(View.VISIBLE);
                imageLoader.applyImageDrawable(holder.checkIcon, subscribed ? R.drawable.a34 : R.drawable.gp);
            }

            holder.subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no network the click is dropped without any message.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        return;
                    }
                    if (!subscribing && !subscribed) {
                        // Redraws every row, which re-reads subscribing and subscribed from
                        // SubscribeColumnModel, then sends the subscribe request.
                        notifyDataSetChanged();
                        subscribe(item.getTid(), item.getEname());

                        // Reports a subscribe with a fixed source label and the subscribe flag set
                        // to true.
                        GalaxyEventReporter.reportSubscribe("其它", item.getTname(),true,"","");
                    }
                }
            });

            imageLoader.applyTextColor(holder.title, R.color.pq);
            imageLoader.applyTextColor(holder.count, R.color.pp);
            imageLoader.applyBackground(holder.divider, R.color.kg);
            imageLoader.applyBackground(holder.background, R.color.u);
        }
        if (holder.subscribeButton != null) {
            holder.subscribeButton.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * 订阅
     */
    private void subscribe(final String tid, String ename) {
        // Sends a subscribe request (flag true) for tid, and the callback redraws all rows
        // whatever the outcome. On success the t3 toast appears only when showSubscribeGuide
        // returns false, so the guide and the toast never both show. A failure gets nothing beyond
        // the redraw.
        SubscribeColumnModel.sendSubscribeRequest(tid, ename, true,
                new SubscribeColumnModel.ResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        notifyDataSetChanged();
                        if (success) {
                            if ( !SubscribeLoader.showSubscribeGuide(context, tid)){
                                ToastHelper.showToast(context,R.string.t3);
                            }
                        }
                    }
                });
    }



    /**
     * 列表元素View的包装类
     */
    private class ViewHolder {
        /**
         * Row views found once at inflate time and reused for every later bind of that row.
         */
        private View background;
        private BaseRatioImageView icon;
        private TextView title;
        private TextView count;

        private View subscribeButton;
        private ImageView checkIcon;
        private View subscribedView;

        private View divider;
    }
}
