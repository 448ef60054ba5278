/*
 * A PopupWindow that passes view clicks, with the view id and an attached tag, to an
 * ItemClickListener and records when a touch lands outside its bounds. Dismissing it also
 * dismisses a linked parent popup.
 */
package com.netease.nr.biz.tie.comment.common;

import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

public class CommentProgressDialog extends PopupWindow implements View.OnClickListener, View.OnTouchListener {

    private ItemClickListener itemClickListener;
    private Object tag;
    /** 随本窗口一同关闭的弹窗 */
    private PopupWindow parentPopup;

    public interface ItemClickListener {
        /**
         * 点击事件
         *
         * @param id 被点击 View 的 id
         * @param tag 额外参数
         */
        void onItemClick(int id, Object tag);
    }

    private long downTime;

    @Override
    public void dismiss() {
        // The tag is cleared first, so a later click passes null. The parent reference is dropped
        // after closing it, so that popup is dismissed only once.
        tag = null;
        if (parentPopup != null) {
            parentPopup.dismiss();
            parentPopup = null;
        }

        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(v.getId(), tag);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        // 记录在窗口外按下的时间
        if ((event.getAction() == MotionEvent.ACTION_DOWN) && ((x < 0)
                || (x >= getWidth()) || (y < 0) || (y >= getHeight()))) {
            downTime = event.getDownTime();
        } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            downTime = event.getDownTime();
        }
        return false;
    }

    public long getDownTime() {
        return downTime;
    }

    /**
     * Returns true only when the window was showing and has now been dismissed, so the caller can
     * treat the back press as handled.
     */
    public boolean onBackPressed() {
        boolean showing = isShowing();
        if (showing) {
            dismiss();
        }

        return showing;
    }
}
