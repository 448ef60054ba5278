/*
 * Adapter for one date's matches: each row shows both teams' logos and names, the match time and a
 * status label. setRaces copies a new list into the adapter's own list. getView maps each numeric
 * status to one of three categories: "unstart", "live" or "report". The category picks the label
 * background and decides what a tap on the row opens.
 */
package com.netease.nr.biz.news.list.other.csl;

import android.content.Context;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.netease.newsreader.newarch.glide.GlideHelper;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.MyImageView;
import com.netease.nr.base.view.MyTextView;
import com.netease.nr.biz.news.list.other.csl.bean.CSLRaceDateDetailBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class RaceDetailAdapter extends BaseAdapter  {
    /**
     * Owned copy; setRaces clears it and refills it, so later changes to the caller's list don't
     * reach the rows.
     */
    private final List<CSLRaceDateDetailBean> races = new ArrayList<>();
    private final LayoutInflater inflater;
    private final ThemeManager styler;
    private final Context context;
    /**
     * Category of the row bound most recently; the switch in getView writes it. For a status
     * outside 0 to 7, it keeps the previous row's category, or null before any row has set it.
     */
    private String  lastStatus;
    public RaceDetailAdapter(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.styler = ThemeManager.getInstance();
    }

    public void setRaces(List < CSLRaceDateDetailBean > races) {
        // A null or empty list is ignored, so the rows already shown stay.
        if (races != null && !races.isEmpty()) {
            this.races.clear();
            this.races.addAll(races);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return races == null ? 0 : races.size();
    }

    @Override
    public Object getItem(int position) {
        return races == null ? null : races.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RaceRowHolder rowHolder;
        // New rows look up their child views once and keep them in a tag holder; recycled rows
        // reuse that holder.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.fu, null);
            rowHolder = new RaceRowHolder();
            rowHolder.homeLogo = (MyImageView) convertView.findViewById(R.id.vx);
            rowHolder.homeName = (MyTextView) convertView.findViewById(R.id.fz);
            rowHolder.awayLogo = (MyImageView) convertView.findViewById(R.id.vy);
            rowHolder.awayName = (MyTextView) convertView.findViewById(R.id.vz);
            rowHolder.matchTime = (MyTextView) convertView.findViewById(R.id.pj);
            rowHolder.statusText = (MyTextView) convertView.findViewById(R.id.w0);
            rowHolder.homeRow = (LinearLayoutCompat) convertView.findViewById(R.id.lx);
            rowHolder.awayRow = (LinearLayoutCompat) convertView.findViewById(R.id.tj);
            convertView.setTag(rowHolder);
        } else {
            rowHolder = (RaceRowHolder) convertView.getTag();
        }
        final CSLRaceDateDetailBean bean = races.get(position);
        if (bean != null) {
            // The scale type is set again on every bind, so the logos on recycled rows are cropped
            // the same way.
            rowHolder.homeLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rowHolder.awayLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideHelper.loadImage(rowHolder.homeLogo, bean.getHomeIcon());
            GlideHelper.loadImage(rowHolder.awayLogo, bean.getAwayIcon());
            rowHolder.homeName.setText(bean.getHome());
            rowHolder.awayName.setText(bean.getAway());
            rowHolder.matchTime.setText(bean.getTime());

            // Status 0 maps to "unstart", 1 through 6 to "live" and 7 to "report"; each code also
            // has its own label string.
            switch (bean.getStatus()) {
                case 0: //未开始
                    rowHolder.statusText.setText(context.getString(R.string.mt));
                    lastStatus = "unstart";
                    break;
                case 1:
                    rowHolder.statusText.setText(context.getString(R.string.mu));
                    lastStatus = "live";
                    break;
                case 2:
                    rowHolder.statusText.setText(context.getString(R.string.mq));
                    lastStatus = "live";
                    break;
                case 3:
                    rowHolder.statusText.setText(context.getString(R.string.mn));
                    lastStatus = "live";
                    break;
                case 4:
                    rowHolder.statusText.setText(context.getString(R.string.mr));
                    lastStatus = "live";
                    break;
                case 5:
                    rowHolder.statusText.setText(context.getString(R.string.mp));
                    lastStatus = "live";
                    break;
                case 6:
                    rowHolder.statusText.setText(context.getString(R.string.ms));
                    lastStatus = "live";
                    break;
                case 7://赛后
                    rowHolder.statusText.setText(context.getString(R.string.mo));
                    lastStatus = "report";
                    break;
            }
            // status of this row, kept for its click handler
            final String rowStatus = lastStatus;
            // Rows alternate backgrounds by position: even positions get gs, odd ones gt; position
            // 3 gets gt, for example.
            if (position % 2 == 0) {
                styler.applyBackground((View) rowHolder.homeRow, R.color.gs);
            } else {
                styler.applyBackground((View) rowHolder.homeRow, R.color.gt);
            }
            // Only the "live" category gets the gp label background; "unstart", "report" and null
            // all get go.
            if ("live".equals(lastStatus)) {
                styler.applyBackground((View) rowHolder.statusText, R.color.gp);
            } else {
                styler.applyBackground((View) rowHolder.statusText, R.color.go);
            }
            styler.applyTextColor(rowHolder.homeName, R.color.gq);
            styler.applyTextColor(rowHolder.awayName, R.color.gq);
            styler.applyTextColor(rowHolder.matchTime, R.color.gr);
            styler.applyTextColor(rowHolder.statusText, R.color.gn);
            styler.applyDividerDrawable(rowHolder.homeRow, R.drawable.au);
            styler.applyDividerDrawable(rowHolder.awayRow, R.drawable.av);
            // The listener is replaced on every bind, so a recycled view opens the bean and
            // category of its latest binding.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // "report" opens the report page and "unstart" opens the preview page, both
                    // through openNewsPage; a null category does nothing on tap.
                    if ("report".equals(rowStatus)) {
                        NewsRouter.openNewsPage(context, bean.getReport());
                    } else if ("live".equals(rowStatus)) {
                        // The numeric room id is turned into a string for openLive.
                        NewsRouter.openLive(context, String.valueOf(bean.getRoomId()));
                    } else if ("unstart".equals(rowStatus)) {
                        NewsRouter.openNewsPage(context, bean.getPreview());
                    }
                }
            });
        }
        return convertView;

    }

    /**
     * Cached child views of one row, kept as the row's tag.
     */
    private class RaceRowHolder {
        private MyImageView homeLogo;
        private MyTextView homeName;
        private MyImageView awayLogo;
        private MyTextView awayName;
        private MyTextView matchTime;
        private MyTextView statusText;
        private LinearLayoutCompat homeRow;
        private LinearLayoutCompat awayRow;
    }
}
