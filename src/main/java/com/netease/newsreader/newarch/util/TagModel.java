/*
 * Plain mutable holder for the per-tag values a TagsView reads when it draws tags under a list
 * item. A TagItem is filled through its setters and read back through its getters. No value is
 * checked or copied, so the caller keeps every value consistent. The two four-slot arrays are
 * created once per item and only overwritten, never replaced.
 */
package com.netease.newsreader.newarch.util;

import android.view.View;

/**
 * The tags a TagsView shows under a list item.
 */
public class TagModel {

    /**
     * One tag: its text, colours and resources (resource ids; -1 for an unset background), padding,
     * compound drawables and margins in pixels, in left, top, right, bottom order.
     */
    public static class TagItem {

        private String text;
        private int textColor;
        private int textSize;
        /**
         * Starts at -1, so a tag whose background was never set can be told apart from one given
         * resource 0.
         */
        private int backgroundRes = -1;
        /**
         * Also starts at -1. It has a getter but no setter here, so it reads -1 unless changed
         * elsewhere in this class.
         */
        private int defaultBackgroundRes = -1;
        /**
         * Index 0 to 3 hold the left, top, right and bottom drawable, in that order, as filled by
         * setCompoundDrawables. All start at 0.
         */
        private final int[] drawables = new int[4];
        private int drawablePadding;
        /**
         * Same left, top, right, bottom layout as drawables, filled by setPadding. It starts at
         * all zeros.
         */
        private final int[] padding = new int[4];
        private int leftMargin;
        private int rightMargin;
        private View.OnClickListener clickListener;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getTextColor() {
            return textColor;
        }

        public void setTextColor(int textColor) {
            this.textColor = textColor;
        }

        public int getTextSize() {
            return textSize;
        }

        public void setTextSize(int textSize) {
            this.textSize = textSize;
        }

        public int getBackgroundRes() {
            return backgroundRes;
        }

        public void setBackgroundResource(int backgroundRes) {
            this.backgroundRes = backgroundRes;
        }

        public int getDefaultBackgroundRes() {
            return defaultBackgroundRes;
        }

        /**
         * Returns the live array, not a copy, so writing into it changes this tag directly.
         */
        public int[] getDrawables() {
            return drawables;
        }

        public void setCompoundDrawables(int left, int top, int right, int bottom) {
            drawables[0] = left;
            drawables[1] = top;
            drawables[2] = right;
            drawables[3] = bottom;
        }

        public int getDrawablePadding() {
            return drawablePadding;
        }

        public void setDrawablePadding(int drawablePadding) {
            this.drawablePadding = drawablePadding;
        }

        /**
         * Returns the live array like getDrawables; setPadding overwrites all four slots in place.
         */
        public int[] getPadding() {
            return padding;
        }

        public void setPadding(int left, int top, int right, int bottom) {
            padding[0] = left;
            padding[1] = top;
            padding[2] = right;
            padding[3] = bottom;
        }

        public int getLeftMargin() {
            return leftMargin;
        }

        public int getRightMargin() {
            return rightMargin;
        }

        /**
         * Only left and right margins exist; top and bottom spacing must come from padding.
         */
        public void setMargins(int leftMargin, int rightMargin) {
            this.leftMargin = leftMargin;
            this.rightMargin = rightMargin;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }
}
