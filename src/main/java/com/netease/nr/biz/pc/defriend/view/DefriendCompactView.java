/*
 * Smaller variant of the block button: it overrides setStyle so the blocked state shows a status
 * label with a themed background and right padding, and the unblocked state shows only an icon
 * with no background or padding.
 */
package com.netease.nr.biz.pc.defriend.view;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class DefriendCompactView extends DefriendView {
    public DefriendCompactView(Context context) {
        super(context);
    }

    @Override
    public void setStyle(boolean defriended) {
        if (defriended) {
            statusText.setText(R.string.i4);
            statusText.setCompoundDrawables(null, null, null, null);
            ThemeManager.getInstance().applyBackground(defriendButton, R.drawable.gc);
            // The right padding comes from dimension R.dimen.hw and is cleared again in the
            // unblocked branch, so toggling states does not leave stale padding.
            setPadding(0, 0, (int) (BaseApplication.getInstance().getResources().getDimension(R.dimen.hw)), 0);
        } else {
            // An empty label with a left compound drawable leaves only the icon showing; the text
            // colour below is applied in both states.
            statusText.setText("");
            statusText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.sl, 0, 0, 0);
            defriendButton.setBackgroundDrawable(null);
            setPadding(0, 0, 0, 0);
        }
        statusText.setTextColor(ContextCompat.getColor(BaseApplication.getInstance(), R.color.b8));
    }
}
