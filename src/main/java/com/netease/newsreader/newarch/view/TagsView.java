/*
 * Horizontal, vertically centred row of single-line tag labels, one per TagModel.TagItem.
 * setTagList copies the items and reuses existing child TextViews by index. It creates new views
 * only for extra items and hides the surplus, so children are recycled across calls rather than
 * removed. bindTagView applies each item's text, padding, drawables, colours, size and click
 * handler, using ThemeManager for the themed parts.
 */
package com.netease.newsreader.newarch.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.util.TagModel;
import com.netease.nr.base.view.MyTextView;
import com.netease.util.theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class TagsView extends LinearLayout {

    private List<TagModel.TagItem> tags = new ArrayList<>();

    public TagsView(Context context) {
        this(context, null);

    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }


    private void setTagListData(List<TagModel.TagItem> list) {
        tags.clear();
        // A null or empty list just clears the copy, and setTagList then hides every child.
        if (list == null || list.isEmpty()) {
            return;
        }

        tags.addAll(list);
    }

    /**
     * Returns the internal list itself, which the next setTagList call clears and refills.
     */
    public List<TagModel.TagItem> getTagList() {
        return tags;
    }

    public void setTagList(List<TagModel.TagItem> list) {
        setTagListData(list);

        int i = 0;
        ThemeManager manager = ThemeManager.getInstance();
        for (int size = tags.size(); i < size; i++) {
            TagModel.TagItem tag = tags.get(i);

            TextView tagTextView;
            LinearLayout.LayoutParams params;

            // Existing children are cast to TextView, so any child added by other means must also
            // be a TextView.
            if (i < getChildCount()) {
                tagTextView = (TextView) getChildAt(i);
                params = (LinearLayout.LayoutParams) tagTextView.getLayoutParams();
                // A reused child's existing LayoutParams are changed in place and take effect
                // through the requestLayout at the end.
                applyTagMargins(tag, params);
            } else {
                MyTextView tagView = new MyTextView(getContext());
                tagView.setSingleLine(true);
                tagView.setIncludeFontPadding(false);
                tagView.setGravity(Gravity.CENTER);

                tagTextView = tagView;
                // addViewInLayout skips a layout request for each child; the single requestLayout
                // after the loops covers all additions.
                addViewInLayout(tagTextView, -1, createTagParams(tag));
            }

            bindTagView(tagTextView, tags.get(i), manager);
        }

        for (i = tags.size(); i < getChildCount(); i++) {
            // Surplus children are hidden rather than removed so they can be reused; going from 5
            // tags to 3 hides children 3 and 4 until bindTagView makes them visible again.
            getChildAt(i).setVisibility(View.GONE);
        }

        requestLayout();
    }

    private void bindTagView(TextView tagView, TagModel.TagItem tagItem, ThemeManager manager) {
        tagView.setVisibility(View.VISIBLE);
        tagView.setText(tagItem.getText());
        tagView.setCompoundDrawablePadding(tagItem.getDrawablePadding());
        tagView.setPadding(tagItem.getPadding()[0], tagItem.getPadding()[1],
                tagItem.getPadding()[2], tagItem.getPadding()[3]);

        manager.applyCompoundDrawables(tagView, tagItem.getDrawables()[0], tagItem.getDrawables()[1], tagItem.getDrawables()[2], tagItem.getDrawables()[3]);
        manager.applyTextColor(tagView, tagItem.getTextColor());
        // -1 means no resource. The item's own background wins, then its default, and otherwise
        // the background is set to transparent so a reused view keeps nothing from its previous
        // tag.
        if (tagItem.getBackgroundRes() != -1) {
            manager.applyBackground((View) tagView, tagItem.getBackgroundRes());
        } else if (tagItem.getDefaultBackgroundRes() != -1) {
            manager.applyBackground((View) tagView, tagItem.getDefaultBackgroundRes());
        } else {
            tagView.setBackgroundColor(Color.TRANSPARENT);
        }

        // The item's text size is applied as pixels, not sp.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagItem.getTextSize());

        if (tagItem.getClickListener() != null) {
            tagView.setClickable(true);
            tagView.setOnClickListener(tagItem.getClickListener());
        } else {
            // setOnClickListener marks the view clickable even when given null, so
            // setClickable(false) must come after it.
            tagView.setOnClickListener(null);
            tagView.setClickable(false);
        }
    }

    private LinearLayout.LayoutParams createTagParams(TagModel.TagItem item) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        applyTagMargins(item, params);

        return params;
    }

    private void applyTagMargins(TagModel.TagItem item, LinearLayout.LayoutParams params) {
        if (params != null) {
            params.leftMargin = item.getLeftMargin();
            params.rightMargin = item.getRightMargin();
        }
    }
}
