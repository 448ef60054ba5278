/*
 * Shows a ranked list of hot search words in an AdapterView, one row per HotWordListBean. The list
 * is held by reference and can be swapped with setHotWords. getView inflates a new row or reuses
 * an old one, caches the row's views in a ViewHolder tag, and then bindViewHolder fills it. Each
 * row shows a 1-based rank coloured by its position, the word cut to 12 characters, an optional
 * HOT or NEW icon and themed dividers. A tap reports the item's search word, its position and
 * ClickItemType.HOT to the listener given at construction.
 */
package com.netease.nr.biz.plugin.searchnews.newsearch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.biz.plugin.searchnews.abtest.ClickItemType;
import com.netease.nr.biz.plugin.searchnews.abtest.SearchItemClickListener;
import com.netease.nr.biz.plugin.searchnews.bean.HotWordBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 热词列表适配器
 */

public class SearchHotWordAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * The theme singleton is taken once per adapter. Every text colour, drawable and background
     * below goes through it, so rows follow the current theme.
     */
    private ThemeManager theme = ThemeManager.getInstance();
    private SearchItemClickListener clickListener;
    /**
     * May be null. getCount then reports 0 and getItemAt returns null, so an absent list behaves
     * as an empty one.
     */
    private List<HotWordBean.HotWordListBean> hotWords;

    public static final List<HotWordBean.HotWordListBean> emptyList = new ArrayList(0);

    public SearchHotWordAdapter(Context context, List<HotWordBean.HotWordListBean> hotWords, SearchItemClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.clickListener = clickListener;
        this.hotWords = hotWords;
    }

    /**
     * Keeps the given list by reference without copying it. When refresh is false the view is not
     * notified, so the caller must call notifyDataSetChanged later for the change to show.
     */
    public void setHotWords(List<HotWordBean.HotWordListBean> hotWords, boolean refresh) {
        this.hotWords = hotWords;
        if(refresh) {
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return hotWords == null ? 0 : hotWords.size();
    }

    @Override
    public Object getItem(int i) {
        return getItemAt(i);
    }

    /**
     * Returns null when the list is null or the position is at or past its end. For example,
     * position 5 of a 5-item list gives null, and bindViewHolder then leaves the row as it was.
     */
    public HotWordBean.HotWordListBean getItemAt(int position) {
        return (hotWords != null && position < hotWords.size()) ? hotWords.get(position) : null;
    }

    @Override
    public long getItemId(int i) {
        // The id is simply the position, so ids follow row order and do not stay with an item when
        // the list changes.
        return i;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchHotWordAdapter.ViewHolder holder;
        // A row is inflated only when there is no view to recycle. Its holder is stored as the
        // tag, so later binds of the same view skip findViewById.
        if (convertView == null) {
            holder = new SearchHotWordAdapter.ViewHolder();
            convertView = inflater.inflate(R.layout.ir, parent, false);

            holder.rankText = (TextView) convertView.findViewById(R.id.a_s);
            holder.wordText = (TextView) convertView.findViewById(R.id.a_q);
            holder.tagIcon = (ImageView) convertView.findViewById(R.id.a_t);
            holder.dividerTop = convertView.findViewById(R.id.ej);
            holder.dividerBottom = convertView.findViewById(R.id.g8);
            holder.dividerMiddle = convertView.findViewById(R.id.a_r);
            holder.rootView = convertView;
            convertView.setTag(holder);
        } else {
            holder = (SearchHotWordAdapter.ViewHolder) convertView.getTag();
        }
        bindViewHolder(holder, getItemAt(position), position);
        return convertView;
    }

    /**
     * Does nothing when the holder or the data is null.
     */
    private void bindViewHolder(ViewHolder holder, HotWordBean.HotWordListBean data, final int position) {
        if(holder != null && data != null) {
            String clickWord = data.getSearchWord();
            String hotWord = data.getHotWord();
            String tag = data.getTag();
            // Captured before clickWord is overwritten below. A tap therefore reports the search
            // word even when the row displays a different hot word.
            final String searchWord = clickWord;

            // The listener is set again on every bind. A recycled row would otherwise report its
            // previous word and position.
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(searchWord, position, ClickItemType.HOT);
                    }
                }
            });

            // The display prefers hotWord and falls back to searchWord when hotWord is empty.
            if(!TextUtils.isEmpty(hotWord)) {
                clickWord = hotWord;
            }
            // A 15-character word shows its first 12 characters followed by "…", which makes 13 in
            // all. A word of exactly 12 characters is shown whole.
            if(!TextUtils.isEmpty(clickWord) && clickWord.length() > 12) {
                clickWord = clickWord.substring(0, 12).concat("…");
            }
            holder.wordText.setText(clickWord);

            if(!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase("HOT")) {
                //热门分类
                theme.applyImageDrawable(holder.tagIcon, R.drawable.a3a);
            } else if(!TextUtils.isEmpty(tag) && tag.equalsIgnoreCase("NEW")) {
                //最新分类
                theme.applyImageDrawable(holder.tagIcon, R.drawable.a3b);
            } else {
                // Any tag other than HOT or NEW, compared without case, shows no icon. Clearing
                // the icon also stops a recycled row from keeping the previous item's icon.
                holder.tagIcon.setImageDrawable(null);
            }

            // The rank is position + 1, formatted through a string resource, so position 0 shows
            // rank 1.
            String rankText = BaseApplication.getInstance().getString(R.string.ut, (position + 1));
            holder.rankText.setText(rankText);

            // Positions 0, 1 and 2 each get their own rank colour, and every later position shares
            // one colour.
            switch(position) {
                case 0:
                    theme.applyTextColor(holder.rankText, R.color.qm);
                    break;
                case 1:
                    theme.applyTextColor(holder.rankText, R.color.qp);
                    break;
                case 2:
                    theme.applyTextColor(holder.rankText, R.color.qo);
                    break;
                default:
                    theme.applyTextColor(holder.rankText, R.color.qn);
                    break;
            }
            theme.applyTextColor(holder.wordText, R.color.qk);

            // Text colours and divider backgrounds are applied again on each bind, so a reused row
            // picks up the current theme.
            theme.applyBackground(holder.dividerTop, R.color.r6);
            theme.applyBackground(holder.dividerMiddle, R.color.r6);
            theme.applyBackground(holder.dividerBottom, R.color.r6);
        }
    }

    static class ViewHolder {
        private TextView rankText;  //排名
        private TextView wordText;  //热词
        private ImageView tagIcon;  //三种Type
        private View rootView;

        private View dividerTop;
        private View dividerMiddle;
        private View dividerBottom;
    }

}
