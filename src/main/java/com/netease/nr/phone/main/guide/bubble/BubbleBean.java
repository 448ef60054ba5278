/*
 * Holds the text and left icon resource that BubbleView shows in its bubble.
 */
package com.netease.nr.phone.main.guide.bubble;

public class BubbleBean{
    private String text;
    private int leftDrawableRes;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getLeftDrawableRes() {
        return leftDrawableRes;
    }

    /**
     * Stores the icon as the left drawable resource read by `getLeftDrawableRes`; it stays 0 until
     * set.
     */
    public void setIcon(int leftDrawableRes) {
        this.leftDrawableRes = leftDrawableRes;
    }
}
