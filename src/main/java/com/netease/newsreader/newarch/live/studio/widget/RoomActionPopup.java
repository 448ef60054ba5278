/*
 * Small non-focusable popup sized to its content, with two buttons that forward the data field to
 * a listener as a primary or secondary action. dismiss() is overridden to record the time of each
 * dismissal in dismissTime before closing. Clicks do nothing when no listener was given.
 */
package com.netease.newsreader.newarch.live.studio.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.netease.newsreader.newarch.live.LiveViewUtils;
import com.netease.newsreader.newarch.live.studio.sub.room.RoomItemData;
import com.nt.topline.R;

public class RoomActionPopup extends PopupWindow implements View.OnClickListener {

    private RoomActionListener listener;
    private RoomItemData data;
    private long dismissTime;

    public interface RoomActionListener {
        void onPrimaryClick(RoomItemData data);

        void onSecondaryClick(RoomItemData data);
    }

    public RoomActionPopup(Context context, RoomActionListener listener) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
        // Because the popup is not focusable, touches and key events stay with the window below
        // while it is shown.
        setFocusable(false);
        setBackgroundDrawable(new BitmapDrawable());
        setContentView(LayoutInflater.from(context).inflate(R.layout.oa, null));

        this.listener = listener;
        LiveViewUtils.setClickById(getContentView(), R.id.aqx, this);
        LiveViewUtils.setClickById(getContentView(), R.id.aqw, this);
    }

    @Override
    public void dismiss() {
        // The time is stored before super.dismiss(), so it is set on every dismissal routed
        // through this override.
        dismissTime = System.currentTimeMillis();
        super.dismiss();
    }

    @Override
    public void onClick(View view) {
        // Only the two button ids registered in the constructor reach this switch; a null listener
        // makes both of them no-ops.
        switch (view.getId()) {
            case R.id.aqw:
                if (listener != null) {
                    listener.onSecondaryClick(data);
                }
                break;
            case R.id.aqx:
                if (listener != null) {
                    listener.onPrimaryClick(data);
                }
                break;
        }
    }
}
