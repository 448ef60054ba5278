/*
 * Intent action strings for the three buttons of each of the four widget sizes, each size with its
 * own suffix so one size's actions never match another's.
 */
package com.netease.nr.biz.widget;

/**
 * Button actions of each widget size, in the order prev, next, refresh; they match the actions the
 * providers link to their buttons.
 */
public class WidgetConstants {

    /**
     * A service whose getButtonAction() returns one of these arrays reads entry 0 as prev, 1 as
     * next and 2 as refresh, so reordering or dropping an entry changes or disables a button.
     */
    public static final String[] BUTTON_ACTIONS_4X1 = {
            "com.nt.topline.intent.action.APP_WIDGET_PREV_4_1",
            "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_1",
            "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_1"};

    public static final String[] BUTTON_ACTIONS_4X2 = {
            "com.nt.topline.intent.action.APP_WIDGET_PREV_4_2",
            "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_2",
            "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_2"};

    public static final String[] BUTTON_ACTIONS_4X3 = {
            "com.nt.topline.intent.action.APP_WIDGET_PREV_4_3",
            "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_3",
            "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_3"};

    public static final String[] BUTTON_ACTIONS_4X4 = {
            "com.nt.topline.intent.action.APP_WIDGET_PREV_4_4",
            "com.nt.topline.intent.action.APP_WIDGET_NEXT_4_4",
            "com.nt.topline.intent.action.APP_WIDGET_REFRESH_4_4"};
}
