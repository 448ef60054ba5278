/*
 * Flattens a header view, section titles, comments, fake comments and an ad into one rows list
 * that a ListView reads by position. buildRows rebuilds that list from sectionOrder and
 * commentData on construction and on every notifyDataSetChanged, so callers change those shared
 * collections and then call one of the notify methods. The base CommentAdapter is handed an empty
 * list; comment rows reach it through the overridden getComment, and getView passes them to it
 * while this class draws the header, titles and ad itself.
 */
package com.netease.nr.biz.tie.comment;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.newsreader.newarch.bean.AdItemBean;
import com.netease.newsreader.newarch.glide.GlideRequestManager;
import com.netease.nr.base.view.FloorsView;
import com.netease.nr.biz.tie.comment.common.CommentAdapter;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.nr.biz.tie.commentbean.CommentBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The comment page as one list: an optional header view, then each section of sectionOrder
 * ("top", "hot", "tower", "latest") under its title row. The hot section ends with the comment ad
 * once one is set; the latest section starts with the comments written here that the server has
 * not listed yet. An empty tower section is left out; an empty hot or latest section shows its
 * title with an empty note. The section lists are read in place on every change.
 */
public class CommentListAdapter extends CommentAdapter {

    private static final int TYPE_COMMENT = 0;
    private static final int TYPE_TITLE = 1;
    private static final int TYPE_AD = 2;
    private static final int TYPE_HEADER = 3;

    private final List<String> sectionOrder;
    private final Map<String, Object> commentData;
    /**
     * Drawn at the top of the latest section ahead of the server's comments, and counted by the
     * title row so latest shows no empty note while any exist.
     */
    private final List<CommentBean> fakeComments;
    /**
     * When true the list holds only the header view, whatever the sections contain.
     */
    private final boolean commentClosed;
    private final View headerView;
    private final CommentInputBar.ClickInterceptor interceptor;
    private final LayoutInflater inflater;
    /**
     * Null until setAdItem; it is placed only after the hot section's comments and only when that
     * section has any.
     */
    private AdItemBean adItem;

    /**
     * Row list: a CommentBean, a section name (its title row), the ad, or the header view.
     */
    private final List<Object> rows = new ArrayList<>();

    public CommentListAdapter(Context context, GlideRequestManager imageLoader, List<String> sectionOrder, Map<String, Object> commentData,
                              List<CommentBean> fakeComments, boolean commentClosed, View headerView) {
        this(context, imageLoader, null, sectionOrder, commentData, fakeComments, commentClosed, headerView);
    }

    public CommentListAdapter(Context context, GlideRequestManager imageLoader, CommentInputBar.ClickInterceptor interceptor,
                              List<String> sectionOrder, Map<String, Object> commentData, List<CommentBean> fakeComments,
                              boolean commentClosed, View headerView) {
        // The list given to the base is never filled by this class, since rows lives here and
        // getComment is overridden to read it.
        super(context, new ArrayList<CommentBean>(), new FloorsView.FloorsHelper());
        this.inflater = LayoutInflater.from(context);
        this.interceptor = interceptor;
        this.sectionOrder = sectionOrder;
        this.commentData = commentData;
        this.fakeComments = fakeComments;
        this.commentClosed = commentClosed;
        this.headerView = headerView;
        // Rows must exist before the first getCount, so they are built here as well as on every
        // notify.
        buildRows();
    }

    /**
     * Whether the list starts with the header view.
     */
    public boolean hasHeader() {
        return headerView != null;
    }

    public void setAdItem(AdItemBean adItem) {
        this.adItem = adItem;
        notifyDataSetChanged();
    }

    public void notifyFakeCommentsChanged() {
        notifyDataSetChanged();
    }

    public void refreshTheme() {
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Every notify path, setAdItem, notifyFakeCommentsChanged and refreshTheme included,
        // rebuilds rows before the base tells the list to redraw, which keeps positions in step
        // with the data.
        buildRows();
        super.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    private List<CommentBean> getSection(String section) {
        // A missing section, or one mapped to anything but a List, reads as null and is treated as
        // empty.
        Object list = commentData != null ? commentData.get(section) : null;
        return list instanceof List ? (List<CommentBean>) list : null;
    }

    private void buildRows() {
        rows.clear();
        if (headerView != null) {
            rows.add(headerView);
        }
        if (commentClosed || sectionOrder == null) {
            return;
        }
        // Example: order hot, latest with two hot comments, an ad, no latest comments and one fake
        // gives rows header, "hot", c1, c2, ad, "latest", fake.
        for (String section : sectionOrder) {
            List<CommentBean> comments = getSection(section);
            boolean empty = comments == null || comments.isEmpty();
            // Empty tower and top sections are dropped together with their title; hot and latest
            // keep their title row even when empty.
            if ("tower".equals(section) && empty) {
                continue;
            }
            if ("top".equals(section) && empty) {
                continue;
            }
            rows.add(section);
            // Fake comments go in before the latest comments, even when latest has none.
            if ("latest".equals(section) && fakeComments != null) {
                rows.addAll(fakeComments);
            }
            if (!empty) {
                rows.addAll(comments);
            }
            if ("hot".equals(section) && adItem != null && !empty) {
                rows.add(adItem);
            }
        }
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public CommentBean getComment(int location) {
        // Out-of-range positions and title, ad or header rows give null instead of throwing.
        Object row = location >= 0 && location < rows.size() ? rows.get(location) : null;
        return row instanceof CommentBean ? (CommentBean) row : null;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the four TYPE_ values getItemViewType returns so recycled views come back
        // only to rows of the same kind.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that is not a comment, ad or view is a section name string, hence the title
        // type as the fallback.
        Object row = rows.get(position);
        if (row instanceof CommentBean) {
            return TYPE_COMMENT;
        } else if (row instanceof AdItemBean) {
            return TYPE_AD;
        } else if (row instanceof View) {
            return TYPE_HEADER;
        }
        return TYPE_TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        // Title and header rows are not clickable as list items; taps on a title reach the
        // interceptor through the listener set in getTitleView instead.
        return getItemViewType(position) == TYPE_COMMENT || getItemViewType(position) == TYPE_AD;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        switch (getItemViewType(position)) {
            case TYPE_HEADER:
                // The one header view is returned every time and convertView is ignored, as that
                // view cannot be inflated again.
                return headerView;
            case TYPE_AD:
                return getAdView((AdItemBean) rows.get(position), convertView, parent);
            case TYPE_TITLE:
                return getTitleView(position, (String) rows.get(position), convertView, parent);
            default:
                return super.getView(position, convertView, parent);
        }
    }

    private View getTitleView(final int position, String section, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_section_title, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.comment_section_title);
        TextView empty = (TextView) convertView.findViewById(R.id.comment_section_empty);
        List<CommentBean> comments = getSection(section);
        // Example: latest with no comments but one fake counts as having comments, so its empty
        // note stays hidden.
        boolean noComments = (comments == null || comments.isEmpty())
                && !("latest".equals(section) && fakeComments != null && !fakeComments.isEmpty());
        // Only hot and latest give the empty note a text here.
        if ("top".equals(section)) {
            title.setText(R.string.a0f);
        } else if ("hot".equals(section)) {
            title.setText(R.string.a0_);
            empty.setText(R.string.comment_hot_empty);
        } else if ("tower".equals(section)) {
            title.setText(R.string.a0g);
        } else {
            title.setText(R.string.a0a);
            empty.setText(R.string.comment_new_empty);
        }
        // The note shows only when the section has nothing to show and the note has text.
        empty.setVisibility(noComments && !TextUtils.isEmpty(empty.getText()) ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind so the position passed to the interceptor matches
        // the row this view now shows; with no interceptor the tap does nothing.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (interceptor != null) {
                    interceptor.onInterceptClick(position);
                }
            }
        });
        // Colors are applied on each bind so a recycled view takes the current theme after
        // refreshTheme.
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyTextColor(title, R.color.u3);
        themeManager.applyTextColor(empty, R.color.u3);
        return convertView;
    }

    private View getAdView(AdItemBean ad, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.comment_ad_item, parent, false);
        }
        TextView title = (TextView) convertView.findViewById(R.id.comment_ad_title);
        title.setText(ad.getTitle());
        ThemeManager.getInstance().applyTextColor(title, R.color.ty);
        return convertView;
    }
}
