/*
 * Adapts a list of AudioBean entries to list rows, marking the row whose docid equals the one set
 * through setCurrentDocid. getView inflates a row only when none is recycled and caches its views
 * in a ViewHolder tag, so reused rows skip findViewById. It then fills the title, size and time
 * texts and recolors them through ThemeManager. The list is stored by reference, so changes to it
 * need notifyDataSetChanged to show.
 */
package com.netease.nr.biz.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.detailpage.bean.AudioBean;
import com.netease.util.common.DateUtils2;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class AudioListAdapter extends BaseAdapter {
    private final Context context;
    private final List<AudioBean.AudioBeanEntity> items;
    private final LayoutInflater inflater;
    private final ThemeManager themeManager;
    /**
     * Docid of the row drawn as selected; null selects nothing. Setting it does not redraw rows by
     * itself.
     */
    private String currentDocid;

    public AudioListAdapter(Context context, List<AudioBean.AudioBeanEntity> items) {
        this.context = context;
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        this.themeManager = ThemeManager.getInstance();
    }

    public void setCurrentDocid(String currentDocid) {
        this.currentDocid = currentDocid;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public AudioBean.AudioBeanEntity getEntity(int position) {
        // Positions out of range, or a null list, give null instead of an
        // IndexOutOfBoundsException.
        if (position < 0 || position >= getCount() || items == null) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever items move.
        return position;
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.ei, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.cl);
            holder.sizeView = (TextView) convertView.findViewById(R.id.sf);
            holder.sourceView = (TextView) convertView.findViewById(R.id.sg);
            holder.checkView = convertView.findViewById(R.id.sc);
            holder.dividerView = convertView.findViewById(R.id.ee);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AudioBean.AudioBeanEntity bean = getEntity(position);
        String docid = bean.getDocid();
        // An entry whose docid is null or empty is never selected, whatever currentDocid holds.
        boolean selected = !TextUtils.isEmpty(docid) && docid.equals(currentDocid);
        holder.titleView.setText(bean.getAlt());
        // This text comes from DateUtils2.formatNow with an empty argument, not from the entry.
        holder.sourceView.setText(DateUtils2.formatNow(""));
        holder.sizeView.setText(bean.getSize());
        // INVISIBLE rather than GONE keeps the check mark's space, so rows don't shift when the
        // selection moves.
        holder.checkView.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        // Only the title color depends on selection; the size, source and divider colors are the
        // same on every row.
        int color = selected ? R.color.cc : R.color.ca;
        themeManager.applyTextColor(holder.titleView, color);
        themeManager.applyTextColor(holder.sizeView, R.color.cd);
        themeManager.applyTextColor(holder.sourceView, R.color.cd);
        themeManager.applyBackground(holder.dividerView, R.color.cb);
        return convertView;
    }

    private class ViewHolder {
        TextView titleView;
        TextView sizeView;
        TextView sourceView;
        View checkView;
        View dividerView;
    }
}
