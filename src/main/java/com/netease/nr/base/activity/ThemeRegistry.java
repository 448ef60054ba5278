/*
 * Fills the public styleMap once, when the class loads, with nine style resource ids, each mapped
 * to itself.
 */
package com.netease.nr.base.activity;

import com.netease.nr.base.misc.StyleIdMap;
import com.nt.topline.R;

/**
 * 主题映射表
 *
 */
public class ThemeRegistry {
    /**
     * 样式ID的映射
     */
    public static final StyleIdMap styleMap = new StyleIdMap();
    static {
        // Key and value are the same id, so a lookup of any of these styles returns the id it was
        // given.
        styleMap.put(R.style.d3, R.style.d3);
        styleMap.put(R.style.cr, R.style.cr);
        styleMap.put(R.style.cv, R.style.cv);
        styleMap.put(R.style.d5, R.style.d5);
        styleMap.put(R.style.cu, R.style.cu);
        styleMap.put(R.style.cx, R.style.cx);
        styleMap.put(R.style.d4, R.style.d4);
        styleMap.put(R.style.cs, R.style.cs);
        styleMap.put(R.style.cw, R.style.cw);
    }
}
