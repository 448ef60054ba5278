/*
 * Shows a list of BeanNewsReaderCalendar entries, each row holding a title, a tag area and an
 * icon. getView inflates a row only when no recycled view is given and caches its child views in a
 * ViewHolder kept as the row's tag. On every bind it sets the title, lets NewsItemViewBinder fill
 * the tags through CalendarTypeProvider, and reapplies theme resources from ThemeManager.
 * CalendarTypeProvider maps an entry's type string to tag text, a skip key, a color and an icon,
 * and falls back to BaseNewsItemProvider for types it does not list. It reads string resources
 * through a static application context that each adapter constructor sets.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.newsreader.newarch.news.list.base.BaseNewsItemProvider;
import com.netease.newsreader.newarch.news.list.base.NewsItemViewBinder;
import com.netease.newsreader.newarch.view.TagsView;
import com.netease.nr.base.db.tableManager.BeanNewsReaderCalendar;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.List;

public class CalendarAdapter extends BaseAdapter {

    /**
     * Static so the static nested provider can resolve strings; shared by every adapter, so the
     * most recently constructed adapter's application context is the one in use.
     */
    private static Context appContext;

    /**
     * Held as passed, not copied; may be null, which getCount and getItem treat as an empty list.
     */
    private final List<BeanNewsReaderCalendar> calendars;
    private final LayoutInflater inflater;
    private final ThemeManager skinHelper;

    private final CalendarTypeProvider typeProvider = new CalendarTypeProvider();

    public CalendarAdapter(Context context, List<BeanNewsReaderCalendar> calendars) {
        appContext = context.getApplicationContext();
        this.calendars = calendars;
        inflater = LayoutInflater.from(context);
        skinHelper = ThemeManager.getInstance();
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so getView is never asked for a position.
        return calendars == null ? 0 : calendars.size();
    }

    @Override
    public Object getItem(int i) {
        // A non-null list with an out-of-range index throws from List.get rather than returning
        // null.
        return calendars == null ? null : calendars.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.gb, null);
            viewHolder = new ViewHolder();
            viewHolder.tagsView = (TagsView) convertView.findViewById(R.id.dv);
            viewHolder.titleView = (TextView) convertView.findViewById(R.id.cl);
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.ee);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Reached only for positions below getCount, so calendars is non-null here.
        final BeanNewsReaderCalendar item = calendars.get(position);
        viewHolder.titleView.setText(item.getTitle());
        NewsItemViewBinder.bindTags(viewHolder.tagsView, item, typeProvider);

        // Theme resources are applied on every bind, not only after inflating, so a recycled row
        // picks up the theme that is current now.
        skinHelper.applyBackground(convertView, R.drawable.gg);
        skinHelper.applyTextColor(viewHolder.titleView, R.color.lz);
        skinHelper.applyImageDrawable(viewHolder.iconView, R.drawable.b5);

        return convertView;
    }

    private static class CalendarTypeProvider extends BaseNewsItemProvider {

        /**
         * Example: "type_live" gives the literal "LIVE"; "type_ask", "type_subject" and
         * "type_mint_live" resolve string resources through appContext, so an adapter must have
         * been constructed first.
         */
        public String getTypeLabel(final BeanNewsReaderCalendar data) {
            final String type = data.getType();
            if ("type_video".equals(type)) {
                return "视频";
            } else if ("type_live".equals(type)) {
                return "LIVE";
            } else if ("type_ask".equals(type)) {
                return appContext.getString(R.string.mb);
            } else if ("type_subject".equals(type)) {
                return appContext.getString(R.string.ma);
            } else if ("type_photoset".equals(type)) {
                return "type_photoset";
            } else if ("type_mint_live".equals(type)) {
                return appContext.getString(R.string.mk);
            }

            // Calls the base implementation directly; calling the overridden getTagText here
            // would recurse back into this method.
            return super.getTagText(data);
        }

        /**
         * Example: "type_video_special" gives "videospecial". Unlisted types go to the base
         * getSkipType directly, for the same reason as in getTypeLabel.
         */
        public String getTypeKey(final BeanNewsReaderCalendar data) {
            final String type = data.getType();
            if ("type_special".equals(type)) {
                return "special";
            } else if ("type_video".equals(type)) {
                return "video";
            } else if ("type_live".equals(type)) {
                return "live";
            } else if ("type_ask".equals(type)) {
                return "qa";
            } else if ("type_subject".equals(type)) {
                return "subject";
            } else if ("type_photoset".equals(type)) {
                return "photoset";
            } else if ("type_video_special".equals(type)) {
                return "videospecial";
            }

            return super.getSkipType(data);
        }

        /**
         * Only "type_live" gets its own color resource; every other type takes the base result for
         * the same state.
         */
        public int getTypeColor(int state, final BeanNewsReaderCalendar data) {
            final String type = data.getType();
            if ("type_live".equals(type)) {
                return R.color.ag;
            }

            return super.getPosition(state, data);
        }

        /**
         * Only "type_live" gets its own drawable; every other type takes the base result.
         */
        public int getTypeIcon(int state, final BeanNewsReaderCalendar data) {
            final String type = data.getType();
            if ("type_live".equals(type)) {
                return R.drawable.xz;
            }

            return super.getLayoutId(state, data);
        }

        /**
         * These four overrides route the base class's Object-typed calls to the typed methods
         * above; data that is not a BeanNewsReaderCalendar throws ClassCastException at the cast.
         */
        @Override
        public int getLayoutId(final int index, final Object data) {
            return getTypeIcon(index, (BeanNewsReaderCalendar) data);
        }

        @Override
        public int getPosition(int state, Object data) {
            return getTypeColor(state, (BeanNewsReaderCalendar) data);
        }

        @Override
        public String getSkipType(Object data) {
            return getTypeKey((BeanNewsReaderCalendar) data);
        }

        @Override
        public String getTagText(final Object data) {
            return getTypeLabel((BeanNewsReaderCalendar) data);
        }
    }

    /**
     * Stored with setTag on the inflated row and read back with getTag when the row is recycled,
     * so findViewById runs once per inflated row.
     */
    private class ViewHolder {
        private TextView titleView;
        private ImageView iconView;
        private TagsView tagsView;
    }
}
