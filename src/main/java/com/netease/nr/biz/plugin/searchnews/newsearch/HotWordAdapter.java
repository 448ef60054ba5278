/*
 * Shows search hot words as a list of clickable cells backed by a list of hot-word beans held by
 * reference. getView inflates or reuses a row through the view holder, then bindItem fills it from
 * getHotWordItem. bindItem sets the text, the HOT/NEW icon, the divider lines and the theme
 * colours, and wires a click that reports the bean's search word, its position and the adapter's
 * ClickItemType to the listener. The list is never copied, so changes to it show after the adapter
 * is notified.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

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

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：搜索热词列表
 */
public class HotWordAdapter extends BaseAdapter {
    /**
     * Stored as given, without a copy; null is allowed and counts as zero rows.
     */
    private List<HotWordBean.HotWordListBean> hotWords;
    public static final List<HotWordBean.HotWordListBean> EMPTY_LIST = new ArrayList<>(0);
    private SearchItemClickListener clickListener;

    private LayoutInflater inflater;
    /**
     * Applies themed colours, backgrounds and drawables so each bind follows the current theme.
     */
    private ThemeManager textStyler = ThemeManager.getInstance();

    /**
     * Passed back unchanged with every click so the listener can tell which list the word came
     * from.
     */
    private ClickItemType clickType;

    public HotWordAdapter(Context context, List<HotWordBean.HotWordListBean> hotWords, SearchItemClickListener clickListener, ClickItemType clickType) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.hotWords = hotWords;
        this.clickType = clickType;

    }

    @Override
    public int getCount() {
        return hotWords == null ? 0 : hotWords.size();
    }

    @Override
    public Object getItem(int position) {
        return getHotWordItem(position);
    }

    public HotWordBean.HotWordListBean getHotWordItem(int position) {
        // Returns null past the end of the list or when there is no list, so bindItem skips that
        // row rather than failing.
        return hotWords != null && position < hotWords.size() ? hotWords.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HotWordViewHolder viewHolder = null;
        // The first time a row view is made, child lookups are cached in a holder stored as the
        // view's tag; recycled views reuse that holder.
        if (convertView == null) {
            viewHolder = new HotWordViewHolder();
            convertView = inflater.inflate(R.layout.ip, parent, false);
            viewHolder.textView =  (TextView) convertView.findViewById(R.id.a_q);
            viewHolder.divider = convertView.findViewById(R.id.ej);
            viewHolder.topLine = convertView.findViewById(R.id.g8);
            viewHolder.rightLine = convertView.findViewById(R.id.a_r);
            viewHolder.itemView = convertView;
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HotWordViewHolder) convertView.getTag();
        }
        bindItem(viewHolder, getHotWordItem(position), position);
        return convertView;

    }

    private void bindItem(HotWordViewHolder viewHolder, HotWordBean.HotWordListBean bean, final int position) {
        if (viewHolder == null || bean == null) {
            return;
        }

        // The click reports the search word, while the cell shows the hot word, falling back to
        // the search word when the hot word is empty.
        final String clickWord = bean.getSearchWord();
        String hotWord = bean.getHotWord();
        String hotWordStatus = bean.getTag();
        // A new listener is set on every bind, so a recycled view always reports its current bean
        // and position.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(clickWord, position, clickType);
                }
            }
        });

        final String finalClickWord = TextUtils.isEmpty(hotWord) ? clickWord : hotWord;
        viewHolder.textView.setText(finalClickWord);
        // The tag is compared ignoring case, so "hot" and "Hot" also get the HOT icon; the else
        // branch clears the icon because a recycled view would otherwise keep the previous one.
        if (!TextUtils.isEmpty(hotWordStatus) && hotWordStatus.equalsIgnoreCase("HOT")) {
            textStyler.applyCompoundDrawables(viewHolder.textView, 0, 0, R.drawable.a3a, 0);
        }else if (!TextUtils.isEmpty(hotWordStatus) && hotWordStatus.equalsIgnoreCase("NEW")) {
            textStyler.applyCompoundDrawables(viewHolder.textView, 0, 0, R.drawable.a3b, 0);
        }else {
            textStyler.applyCompoundDrawables(viewHolder.textView, 0, 0, 0, 0);
        }
        // Even positions (0, 2, 4) show the right line and odd positions hide it; for example,
        // position 3 gives 3 % 2 == 1, so GONE.
        viewHolder.rightLine.setVisibility(position %2 == 1 ? View.GONE : View.VISIBLE);
        // Only positions 0 and 1 show the top line.
        viewHolder.topLine.setVisibility(position <= 1? View.VISIBLE:View.GONE);

        // Colours are reapplied on every bind so a theme change reaches recycled rows.
        textStyler.applyTextColor(viewHolder.textView, R.color.qk);
        textStyler.applyBackground(viewHolder.divider, R.color.r6);
        textStyler.applyBackground(viewHolder.rightLine, R.color.r6);
        textStyler.applyBackground(viewHolder.topLine, R.color.r6);
    }

    /**
     * Caches the row's child views; itemView is the whole row and takes the click listener.
     */
    static class HotWordViewHolder {
        private TextView textView;
        private View divider;
        private View rightLine;
        private View topLine;
        private View itemView;
    }

}
