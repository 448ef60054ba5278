/*
 * ViewPager subclass that adds no behaviour; the three-argument constructor drops defStyle and
 * passes only context and attributes to the superclass.
 */
package com.netease.nr.biz.pc.readachievement.calendar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class CalendarCardPager extends ViewPager {

    public CalendarCardPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
    }

    public CalendarCardPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalendarCardPager(Context context) {
        super(context);
    }

}
