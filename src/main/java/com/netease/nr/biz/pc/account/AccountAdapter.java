/*
 * Binds a list of key-value maps to list rows, each showing a circular avatar, an icon and a
 * title. getView recycles rows through a ViewHolder stored as the view's tag. It reads each row's
 * avatar image, background and title resource from the map, and falls back to defaults when a
 * value is empty or zero. A null or empty map gives an invisible row that still holds its place in
 * the list.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.view.NTESImageView2;
import com.netease.util.data.JsonUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;
import java.util.Map;

public class AccountAdapter extends BaseAdapter {

    /**
     * Row data in display order; getCount and getView read it directly, so it must not be null.
     */
    private final List<Map<String, Object>> items;
    private final LayoutInflater inflater;
    private final ThemeManager themeManager;

    public AccountAdapter(Context context, List<Map<String, Object>> items) {
        this.items = items;
        this.inflater = LayoutInflater.from(context);
        themeManager = ThemeManager.getInstance();
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int index) {
        return items.get(index);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so rows cannot be told apart by id.
        return 0;
    }

    @Override
    public View getView(int index, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.dg, null);
            holder.avatar = (NTESImageView2) convertView.findViewById(R.id.ne);
            // Set once at inflation, so recycled rows keep the circular shape.
            holder.avatar.setRoundAsCircle(true);
            holder.icon = (ImageView) convertView.findViewById(R.id.nf);
            holder.title = (TextView) convertView.findViewById(R.id.ng);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, Object> item = items.get(index);
        // Recycled views may still show an earlier row's content, so every field is cleared before
        // the row is hidden; INVISIBLE rather than GONE keeps the slot's space.
        if (item == null || item.isEmpty()) {
            convertView.setVisibility(View.INVISIBLE);
            holder.title.setText("");
            holder.icon.setImageDrawable(null);
            holder.avatar.setImageDrawable(null);
        } else {
            convertView.setVisibility(View.VISIBLE);
            int header_bg = JsonUtils.getInt(item, "snshead_bg", 0);
            String header = JsonUtils.getString(item, "snshead");
            // "snstitle" holds a string resource id, which is passed to setText(int); 0 means no
            // title.
            int title = JsonUtils.getInt(item, "snstitle", 0);
            JsonUtils.getInt(item, "snsicon", 0);
            if (title != 0) {
                holder.title.setText(title);
            } else {
                holder.title.setText("");
            }
            holder.icon.setImageDrawable(null);
            themeManager.applyTextColor(holder.title, R.color.ba);

            if (!TextUtils.isEmpty(header)) {
                holder.avatar.loadImage(header);
            } else {
                holder.avatar.setImageDrawable(null);
            }
            holder.avatar.setNightType(-1);
            // A zero or missing "snshead_bg" falls back to the default background drawable.
            if (header_bg != 0) {
                holder.avatar.setBackgroundResource(header_bg);
            } else {
                holder.avatar.setBackgroundResource(R.drawable.lw);
            }
        }
        return convertView;
    }

    class ViewHolder {
        NTESImageView2 avatar;
        ImageView icon;
        TextView title;
    }
}
