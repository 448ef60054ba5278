/*
 * Maps the integer a layout gives for scaleType onto an ImageView.ScaleType by table lookup, with
 * CENTER_CROP for anything out of range.
 */
package com.netease.newsreader.newarch.util;

import android.widget.ImageView;

/**
 * Turns the scaleType value of a layout attribute into an ImageView.ScaleType.
 */
public class ScaleTypeUtils {

    /**
     * The array index is the attribute value, so reordering the entries changes the scale type of
     * every layout that uses this. For example, 6 must stay at CENTER_CROP and 1 at FIT_XY.
     */
    private static final ImageView.ScaleType[] SCALE_TYPES = {
            ImageView.ScaleType.MATRIX,
            ImageView.ScaleType.FIT_XY,
            ImageView.ScaleType.FIT_START,
            ImageView.ScaleType.FIT_CENTER,
            ImageView.ScaleType.FIT_END,
            ImageView.ScaleType.CENTER,
            ImageView.ScaleType.CENTER_CROP,
            ImageView.ScaleType.CENTER_INSIDE
    };

    /**
     * Values follow android:scaleType (0 matrix ... 7 centerInside); any other value, such as the
     * -1 of an unset attribute, gives CENTER_CROP.
     */
    public static ImageView.ScaleType fromValue(int value) {
        // The bounds check covers both negative values and values of 8 or more, so no
        // ArrayIndexOutOfBoundsException can escape.
        return value >= 0 && value < SCALE_TYPES.length ? SCALE_TYPES[value] : ImageView.ScaleType.CENTER_CROP;
    }
}
