/*
 * Feeds a list of hot-word beans to an AdapterView, inflating one row layout per item and caching
 * its child views in a ViewHolder kept as the row's tag. Each bind shows the display word, falling
 * back to the search word and cut to ten characters. It sets divider and icon visibility from the
 * position and reapplies theme colours. It also wires a click on the row to the
 * SearchItemClickListener with the item's search word and position.
 */
package com.netease.nr.biz.plugin.searchnews.abtest.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;
import com.netease.nr.biz.plugin.searchnews.abtest.SearchItemClickListener;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class HotWordAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied; a null list counts as empty.
     */
    private List<HotWordBean.HotWordListBean> hotWords;
    private SearchItemClickListener clickListener;
    private ThemeManager themeManager;

    public HotWordAdapter(Context context, List<HotWordBean.HotWordListBean> hotWords, SearchItemClickListener clickListener) {
        themeManager = ThemeManager.getInstance();
        inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.hotWords = hotWords;
    }

    /**
     * Swaps the list reference. The view is refreshed here only when notifyDataChanged is true;
     * otherwise the refresh is left to the caller.
     */
    public void setData(List<HotWordBean.HotWordListBean> hotWords, boolean notifyDataChanged) {
        this.hotWords = hotWords;
        if (notifyDataChanged) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return hotWords == null ? 0 : hotWords.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemBean(position);
    }

    public HotWordBean.HotWordListBean getItemBean(int position) {
        // Returns null for a null list or for a position at or past the end, and bindView treats a
        // null bean as nothing to bind.
        return hotWords != null && position < hotWords.size() ? hotWords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views looked up once; a recycled row reuses the holder
        // stored in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.iq, parent, false);
            holder.titleText = (TextView) convertView.findViewById(R.id.a_q);
            holder.topDivider = convertView.findViewById(R.id.ej);
            holder.hotIcon = convertView.findViewById(R.id.g8);
            holder.bottomDivider = convertView.findViewById(R.id.a_r);
            holder.itemRoot = convertView;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindView(holder, getItemBean(position), position);
        return convertView;
    }

    private void bindView(ViewHolder holder, HotWordBean.HotWordListBean hotWordListBean, int position) {
        // With no holder or bean it returns without touching the row.
        if (holder == null || hotWordListBean == null) {
            return;
        }
        final String word = hotWordListBean.getSearchWord();
        String hotWord = hotWordListBean.getHotWord();
        // The listener is replaced on every bind, so a recycled row reports the word and position
        // of the bean now bound to it.
        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(word, position, ClickItemType.HISTORY);
                }
            }
        });
        if (TextUtils.isEmpty(hotWord)) {
            hotWord = word;
        }
        if (!TextUtils.isEmpty(hotWord)) {
            // Display text longer than ten characters is cut to ten plus an ellipsis:
            // "abcdefghijkl" shows as "abcdefghij…".
            if (hotWord.length() > 10) {
                hotWord = hotWord.substring(0, 10).concat("…");
            }
        }
        holder.titleText.setText(hotWord);
        // Odd positions hide the bottom divider, and only positions 0 and 1 show the hot icon;
        // position 3, for example, shows neither.
        holder.bottomDivider.setVisibility(position % 2 == 1 ? View.GONE : View.VISIBLE);
        holder.hotIcon.setVisibility(position <= 1 ? View.VISIBLE : View.GONE);
        // Colours are reapplied on each bind so recycled rows follow the current theme.
        themeManager.applyTextColor(holder.titleText, R.color.qk);
        themeManager.applyBackground(holder.topDivider, R.color.r6);
        themeManager.applyBackground(holder.bottomDivider, R.color.r6);
        themeManager.applyBackground(holder.hotIcon, R.color.r6);
    }

    /**
     * Caches the row's child views so findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        private TextView titleText;
        private View topDivider;
        private View hotIcon;
        private View bottomDivider;
        private View itemRoot;
    }
}
