/*
 * A RelativeLayout that inflates a bubble layout into itself and shows a BubbleBean's text and
 * left icon. Text colour and icon are applied through the ThemeManager singleton.
 */
package com.netease.nr.phone.main.guide.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

public class BubbleView extends RelativeLayout {
    private BubbleBean bubbleBean;
    View bubbleRoot;
    TextView bubbleText;
    private boolean hasContent = false;

    /**
     * The other two constructors delegate here, so the layout is inflated exactly once whichever
     * constructor the framework or code uses.
     */
    public BubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BubbleView(Context context) {
        this(context, null);
    }

    public BubbleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    private void initView(Context context) {
        // With `this` as root the layout's views are attached straight into this view, which is
        // why the lookups below search this view.
        inflate(context, R.layout.dy, this);
        bubbleRoot = findViewById(R.id.qu);
        bubbleText = (TextView) findViewById(R.id.qv);
    }

    private void setBubbleContent(String content){
        if(bubbleText != null){
            bubbleText.setText(content);
            // The text colour is re-applied on every content change so it follows the current
            // theme.
            ThemeManager.getInstance().applyTextColor(bubbleText, R.color.ih);
        }
    }

    private void setBubbleLeftDrawable(int resId){
        if(bubbleText != null){
            // Sets only the left compound drawable; top, right and bottom are passed as 0.
            ThemeManager.getInstance().applyCompoundDrawables(bubbleText,resId,0,0,0);
        }
    }

    public BubbleBean getBubbleBean() {
        return bubbleBean;
    }

    public void setBubbleBean(BubbleBean bubbleBean) {
        // A null bean or one with empty text is ignored, and the previous bean, text and icon stay
        // displayed.
        if(bubbleBean != null && !TextUtils.isEmpty(bubbleBean.getText())){
            this.bubbleBean = bubbleBean;
            setBubbleContent(this.bubbleBean.getText());
            setBubbleLeftDrawable(this.bubbleBean.getLeftDrawableRes());
        }
    }
}
