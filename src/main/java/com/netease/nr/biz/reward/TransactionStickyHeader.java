/*
 * Keeps a pinned copy of the month summary row above the RecyclerView, in sync with whichever
 * month is at the top of the list. bindRecyclerView must run first: it inflates the header from
 * the same layout as HeaderViewHolder, installs it into the parent RefreshView and hides it.
 * computeHeaderData then resolves the top visible row to its group's header entry using the group
 * map given to the constructor. updateHeader binds that entry's texts and moves the pinned view so
 * that the next month header pushes it up. The cached header width and height are shared between
 * the lookup and the positioning steps.
 */
package com.netease.nr.biz.reward;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.view.RefreshView;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.reward.bean.TransactionRecordBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 接管refreshlistview的header的事情
 */
public class TransactionStickyHeader implements RefreshView.StickyHeaderAdapter{

    // header的容器
    private ViewGroup headerView;

    //头部的年月
    public MyTextView yearMonthView;

    //头部的消费
    public MyTextView consumeView;

    //头部的充值
    public MyTextView rechargeView;

    /**
     * The constructor replaces this with the caller's map. Lookups walk it in its iteration order,
     * and the first group that contains a row decides that row's header.
     */
    private Map<String, List<TransactionRecordBean.HistoryEntity>> mHistorys=new LinkedHashMap<>();

    // 头部的宽高
    private int headerWidth;
    private int headerHeight;

    public TransactionStickyHeader(Map<String, List<TransactionRecordBean.HistoryEntity>> mMap){
        // The caller's map is kept by reference, so later changes to it are seen by
        // findCurrentHeaderEntity.
        mHistorys=mMap;
    }

    @Override
    public void bindRecyclerView(RecyclerView recyclerView) {
        // 初始化View
        LayoutInflater inflater = (LayoutInflater) BaseApplication.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Uses the same layout as HeaderViewHolder, so the ids ait, aiu and aiv match the list's
        // header rows.
        headerView = (ViewGroup) inflater.inflate(R.layout.lq, null);

        yearMonthView = (MyTextView) headerView.findViewById(R.id.ait);
        consumeView = (MyTextView) headerView.findViewById(R.id.aiu);
        rechargeView = (MyTextView) headerView.findViewById(R.id.aiv);

        // Must follow the findViewById calls, because applyTheme dereferences headerView and the
        // two amount views.
        applyTheme(ThemeManager.getInstance());
        yearMonthView.setText("");
        consumeView.setText("");
        rechargeView.setText("");
        // The RecyclerView's direct parent must be a RefreshView, or this cast throws.
        RefreshView refreshView=(RefreshView)recyclerView.getParent();
        refreshView.setHeaderView(headerView);
        // The header stays hidden until positionHeader first shows it.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public Object computeHeaderData(RecyclerView view, int dx, int dy) {
        return findCurrentHeaderEntity(view, dx, dy);
    }

    @Override
    public void updateHeader(RecyclerView recyclerView, Object o) {
        updateHeader(recyclerView, (TransactionRecordBean.HistoryEntity) o);
    }

    /**
     * 绑定Header数据，并根据当前的sticky标签数据，刷新同步Sticky Header
     * @param recyclerView
     * @param data
     */
    public void updateHeader(RecyclerView recyclerView,TransactionRecordBean.HistoryEntity data) {

        // A null entry skips rebinding, but the header is still repositioned with whatever it
        // showed last.
        if(data!=null) {
            //绑定"接管模式"的HeaderView的数据
            bindHeader(recyclerView,data);
        }

        // 刷新"接管模式"的HeaderView的位置并显示
        refreshStickyHeader(recyclerView);

    }

    /**
     * 绑定Header数据
     * @param recyclerView
     * @param data
     */
    private void bindHeader( View recyclerView,TransactionRecordBean.HistoryEntity data) {
        // 判断是否需要更新Header数据。 tag用来当性能优化用
        if (headerView.getTag() != data) {

            // Rebinding runs only when a different entry object becomes sticky, because the tag
            // comparison checks identity, not equality.
            yearMonthView.setText(data.getYear()+"年"+data.getMonth()+"月");
            consumeView.setText(String.valueOf(data.getConsumeamount()));
            rechargeView.setText(String.valueOf(data.getRechargeamount()));

            // The header view is re-installed into the RefreshView each time its content changes.
            RefreshView refreshView=(RefreshView)recyclerView.getParent();
            refreshView.setHeaderView(headerView);
            // 标记是否和Sticky Data绑定了
            headerView.setTag(data);
        }
    }


    private void refreshStickyHeader(RecyclerView recyclerView) {

        // 显示sticky模式的头部
        View itemSticky = recyclerView.findChildViewUnder(headerWidth / 2, headerHeight);
        // The probe point is the horizontal centre at the header's bottom edge, using the sizes
        // cached by findCurrentHeaderEntity. With a 1080x120 header it checks (540, 120), and
        // before any sizes are cached it checks (0, 0).
        if (itemSticky != null && itemSticky.getTag() != null) {
            positionHeader(itemSticky,(TransactionRecordBean.HistoryEntity)itemSticky.getTag(),headerHeight);
        }
    }



    /**
     * 确定Header的位置
     * @param stickyItem 标记查找的View
     * @param tagData 标记数据对象
     * @param headerHeight 头部高度
     */
    private void positionHeader(View stickyItem,TransactionRecordBean.HistoryEntity tagData,int headerHeight) {
        // When a month header sits under the pinned header's bottom edge, the pinned header is
        // shifted up by the overlap. For example, a row at y=80 with a header height of 120 gives
        // a translation of -40.
        if (tagData.getTag() == 0) {
            // 如果是sticky item，应该上移
            headerView.setTranslationY(stickyItem.getY() - headerHeight);
        } else {
            // 如果是普通item，应该保持不动
            headerView.setY(0);
        }
        // The header is made visible in both cases, once its position is set.
        headerView.setVisibility(View.VISIBLE);
    }

    /**
     * 请将标记数据的对应的View处理为Sticky模式
     * @param recyclerView
     * @return 最接近RecyclerView的屏幕上方的标记数据
     */
    public TransactionRecordBean.HistoryEntity findCurrentHeaderEntity(RecyclerView recyclerView,int dx,int dy) {

        // 查找位于RecyclerView最上方的View
        int childPositionFrom = 0;

        // Probes the top-left corner of the list to find the first visible row.
        View view = recyclerView.findChildViewUnder(childPositionFrom,childPositionFrom);

        // 没有找到带数据的View时不显示头部
        if (view == null || view.getTag() == null){
            // With no row there, or a row without an entry tag, there is no header data and
            // updateHeader only repositions.
            return null;
        }

        // Both sizes at 0 means nothing is cached yet. They are taken once from whichever row is
        // on top at that moment, whether it is a header or a transaction.
        if(headerWidth == 0 && headerHeight == 0) {
            headerWidth = view.getMeasuredWidth();
            headerHeight = view.getMeasuredHeight();
        }

        // 取出该Item的数据
        TransactionRecordBean.HistoryEntity item = (TransactionRecordBean.HistoryEntity) view.getTag();

        // 非头部的item，查找所在分组的第一项
        if(item.getTag() != 0)
        {
            // Each group is scanned in order with List.contains, and the first group holding the
            // row supplies its first entry as the candidate header.
            for (String key:mHistorys.keySet()) {
                List<TransactionRecordBean.HistoryEntity> value=mHistorys.get(key);
                if(value!=null && !value.isEmpty() && value.contains(item)){
                    item = value.get(0);
                    break;
                }
            }
        }
        // The result is null when the entry is still not a header, which happens when no group
        // contains it or the group's first entry has a nonzero tag.
        if(item.getTag() != 0){
            return null;
        }else{
            return item;
        }
    }


    /**
     * 对头部进行主体切换
     * @param tm
     */
    public void applyTheme(ThemeManager tm) {
        // Uses the same color resources as HeaderViewHolder. The year-month text gets no color
        // here.
        tm.applyBackground(headerView.findViewById(R.id.ais), R.color.v3);
        tm.applyTextColor(consumeView,R.color.uz);
        tm.applyTextColor(rechargeView,R.color.v2);
        tm.applyBackground(headerView.findViewById(R.id.air),R.color.dz);
        tm.applyBackground(headerView.findViewById(R.id.aiw),R.color.dz);
    }

}
