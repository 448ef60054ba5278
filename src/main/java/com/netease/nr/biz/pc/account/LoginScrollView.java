/*
 * Extends ScrollView and stores a ScrollListener set through setOnScrollListener. onScrollChanged
 * only passes the change to ScrollView and does not call the listener. ScrollListener declares no
 * methods.
 */
package com.netease.nr.biz.pc.account;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Description: 监听scrollview滚动的类
 */
public class LoginScrollView extends ScrollView {
    public LoginScrollView(Context context) {
        super(context);
    }

    public LoginScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoginScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    private String TAG =  "LoginScrollView";
    private   ScrollListener scrollListener;
    @Override
    protected void onScrollChanged(int l , int t , int oldl , int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }
    //设置监听滚动的接口
    public void setOnScrollListener(ScrollListener scrollListener){
        // Replaces any earlier listener; null is accepted.
        this.scrollListener = scrollListener;
    }
    //接口
    interface ScrollListener{
    }
}
