package com.netease.newsreader.newarch.base.dialog.simple;

/**
 * 按钮点击回调, 返回 true 时不自动关闭对话框<br/>
 * 区分来源可使用 {@link SimpleDialogHelper#getCallbackTag()}
 */
public interface ButtonClickListener {

    /**
     * The callback gets the helper so it can read getSelectedPosition and getCallbackTag.
     */
    boolean onPositiveClick(SimpleDialogHelper self);

    boolean onNegativeClick(SimpleDialogHelper self);
}
