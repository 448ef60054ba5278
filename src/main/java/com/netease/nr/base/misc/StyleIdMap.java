package com.netease.nr.base.misc;

import android.util.SparseIntArray;

/**
 * Maps a style id to the style id to apply; ids not put in map to 0.
 */
public class StyleIdMap extends SparseIntArray {
}
