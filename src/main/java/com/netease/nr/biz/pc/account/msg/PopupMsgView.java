package com.netease.nr.biz.pc.account.msg;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.nr.biz.pc.account.msg.bean.PCMyNotifyBean;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

/**
 * The pop-up over the tab bar that tells of a new message: a bubble with the message's text and an
 * arrow that points at the personal centre's tab (layout pc_popup_msg).
 */
public class PopupMsgView extends RelativeLayout {

    private View bubbleView;
    private View arrowView;
    private TextView textView;

    public PopupMsgView(Context context) {
        super(context);
    }

    public PopupMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PopupMsgView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bubbleView = findViewById(R.id.pc_popup_bubble);
        arrowView = findViewById(R.id.pc_popup_arrow);
        textView = (TextView) findViewById(R.id.pc_popup_text);
        applyTheme();
    }

    public void setData(PCMyNotifyBean.BubbleListBean bubble) {
        if (textView != null) {
            textView.setText(bubble != null ? bubble.getContent() : "");
        }
    }

    public void setBgMarginRight(int margin) {
        setRightMargin(bubbleView, margin);
    }

    public void setArrowRightMargin(int margin) {
        setRightMargin(arrowView, margin);
    }

    private void setRightMargin(View view, int margin) {
        if (view != null && view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            params.rightMargin = margin;
            view.setLayoutParams(params);
        }
    }

    public void applyTheme() {
        ThemeManager themeManager = ThemeManager.getInstance();
        themeManager.applyBackground(bubbleView, R.drawable.pc_popup_bubble);
        themeManager.applyBackground(arrowView, R.drawable.pc_popup_arrow);
        themeManager.applyTextColor(textView, R.color.pc_popup_text);
    }
}
