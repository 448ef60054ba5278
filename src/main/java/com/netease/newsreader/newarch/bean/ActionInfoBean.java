/*
 * Describes an action button: its label text, color and background resource ids, and the click
 * listener to run.
 */
package com.netease.newsreader.newarch.bean;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.view.View;

public class ActionInfoBean implements IPatchBean {

    public String text;

    @ColorRes
    public int textColorRes;

    @DrawableRes
    public int bgRes;

    public View.OnClickListener action;

}
