/*
 * Turns transaction history entries into two kinds of rows: monthly summary headers and single
 * account changes. getDataViewType gives type 56 to entries whose tag is 0, and newHolder maps 56
 * to HeaderViewHolder and every other type to ItemViewHolder. Both holders fill their text views
 * and apply theme colors, then store the entry as the row view's tag. TransactionStickyHeader
 * reads that tag back from the RecyclerView's children to work out which month the pinned header
 * should show.
 */
package com.netease.nr.biz.reward;

import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.base.HeaderOnlyAdapter;
import com.netease.newsreader.newarch.base.holder.BaseHolder;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.reward.bean.TransactionRecordBean;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * 交易记录的adapter ，（展示账户金额变更 类型）
 */
public class TransactionRecordAdapter extends HeaderOnlyAdapter<TransactionRecordBean.HistoryEntity,Void> {

    public TransactionRecordAdapter(GlideRequestManager requestManager) {
        super(requestManager);
    }

    @Override
    public BaseHolder newHolder(GlideRequestManager glideRequestManager, ViewGroup parent, int type) {
        BaseHolder<TransactionRecordBean.HistoryEntity> base;
        // Only 56, the value getDataViewType returns for header entries, builds a month header;
        // any other type from the base adapter gets a plain transaction row.
        switch (type) {
            case 56:
                base = new HeaderViewHolder(glideRequestManager, parent);
                break;
            default:
                base = new ItemViewHolder(glideRequestManager, parent);
                break;
        }
        return base;
    }

    @Override
    public int getDataViewType(int pos) {
        TransactionRecordBean.HistoryEntity post = getItem(pos);
        // A null entry or one with a nonzero tag keeps the base type, and a tag of 0 marks a month
        // summary. For example, an entry with tag 0 yields 56 and so gets HeaderViewHolder.
        return post == null ? super.getDataViewType(pos) : (post.getTag() == 0 ? 56 : super.getDataViewType(pos));
    }

    private static class ItemViewHolder extends BaseHolder<TransactionRecordBean.HistoryEntity>{
        private ThemeManager themeHelper;
        public ItemViewHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
            super(glideRequestManager, parent, R.layout.lp);
            themeHelper = ThemeManager.getInstance();
        }

        @Override
        public void bindData(TransactionRecordBean.HistoryEntity item) {
            super.bindData(item);
            // A null entry returns before any view is touched, so a recycled row keeps whatever it
            // showed before.
            if (item == null) {
                return;
            }
            //描述
            MyTextView title = findCachedView(R.id.aio);
            title.setText(item.getDescription());
            themeHelper.applyTextColor(title, R.color.uy);
            //金钱的变更,正负
            MyTextView consume = findCachedView(R.id.a9t);
            // Type 0 counts as money coming in and is shown with "+" in color v2. Any other type
            // is shown as money going out with "-" in color uz, so an amount of 5 with type 1
            // reads "-5".
            if(item.getType()==0){
                consume.setText("+" + item.getAmount());
                themeHelper.applyTextColor(consume, R.color.v2);
            }else{
                consume.setText("-" + item.getAmount());
                themeHelper.applyTextColor(consume, R.color.uz);
            }
            //日期
            MyTextView datetime = findCachedView(R.id.aip);
            String date=item.getDate();
            // The raw date must match "yyyy-MM-dd HH:mm:ss". It is rewritten as month and day with
            // the 月/日 suffixes plus hours and minutes, and the seconds are dropped.
            datetime.setText(DateUtils2.formatDate(date,"yyyy-MM-dd HH:mm:ss","M月d日 HH:mm"));
            themeHelper.applyTextColor(datetime, R.color.v0);

            View line=findCachedView(R.id.aiq);
            // The last entry of a group hides its divider. The divider's background is themed only
            // when it is shown.
            if(item.isLast()){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
                themeHelper.applyBackground(line, R.color.dz);
            }
            // The entry stored as the view tag is what TransactionStickyHeader reads when it
            // probes the list's children.
            getItemView().setTag(item);
        }
    }

    private static class HeaderViewHolder extends BaseHolder<TransactionRecordBean.HistoryEntity>{
        private ThemeManager themeHelper;

        public HeaderViewHolder(GlideRequestManager glideRequestManager, ViewGroup parent) {
            super(glideRequestManager, parent, R.layout.lq);
            themeHelper = ThemeManager.getInstance();
        }

        @Override
        public void bindData(TransactionRecordBean.HistoryEntity item) {
            super.bindData(item);
            if (item == null) {
                return;
            }

            View header = findCachedView(R.id.ais);
            themeHelper.applyBackground(header, R.color.v3);

            //日期
            MyTextView title = findCachedView(R.id.ait);
            // The title is built as year + "年" + month + "月", the same format
            // TransactionStickyHeader.bindHeader uses for the pinned copy.
            title.setText(item.getYear() + "年" + item.getMonth() + "月");
            //消费
            MyTextView consume = findCachedView(R.id.aiu);
            // Appending "" turns the amount into text before it reaches setText, whatever numeric
            // type the getter returns.
            consume.setText(item.getConsumeamount() + "");
            themeHelper.applyTextColor(consume,R.color.uz);
            //充值
            MyTextView charge = findCachedView(R.id.aiv);
            charge.setText(item.getRechargeamount() + "");
            themeHelper.applyTextColor(charge,R.color.v2);

            // The tag is set before the dividers are themed so that the sticky header can
            // recognise this row as a group start.
            getItemView().setTag(item);

            View line1 = findCachedView(R.id.air);
            themeHelper.applyBackground(line1, R.color.dz);
            View line2 = findCachedView(R.id.aiw);
            themeHelper.applyBackground(line2, R.color.dz);

        }
    }
}
