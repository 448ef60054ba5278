/*
 * Popup window sized to wrap its content in both width and height, keeping the context it was
 * created with.
 */
package com.netease.mint.platform.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

public class CommonPopupWindow extends PopupWindow {
    Context context;
    private View contentView;
    View.OnClickListener clickListener = null;

    public CommonPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);

    }

    public CommonPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);

    }

    /**
     * Both constructors route here, so every instance gets the same wrap-content size.
     */
    private void initialize(Context ctx) {
        context = ctx;
        this.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Returns this class's own field when assigned here, otherwise the view held by PopupWindow.
     */
    @Override
    public View getContentView() {
        return contentView != null ? contentView : super.getContentView();
    }

}
