/*
 * Holder for rows bound to a single int. bindData is final, stores the bean, turns null into 0 and
 * passes the result to bindValue.
 */
package com.netease.newsreader.newarch.base.holder;

import android.view.ViewGroup;

/**
 * 封装下简单int值的Holder的绑定，子类只需要实现bindValue
 */

public abstract class IntValueHolder extends BaseHolder<Integer> {


    private int value;

    public IntValueHolder(ViewGroup parent, int layoutRes) {
        this(parent, layoutRes, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public IntValueHolder(ViewGroup parent, int layoutRes, ViewGroup.LayoutParams p) {
        super(null, parent, layoutRes);
        // Replaces the inflated layout params; the shorter constructor asks for full width and
        // content height.
        itemView.setLayoutParams(p);
    }

    @Override
    public final void bindData(Integer data) {
        super.bindData(data);
        value = data == null ? 0 : data.intValue();
        bindValue(value);
    }

    protected abstract void bindValue(int value);
}
