/*
 * A TextView that records whether its construction-time typeface was bold for BoldAware, applies
 * the FontManager font, and stays registered with FontManager only while attached. Every text
 * assignment goes through TextFormatter.format. setTextWithEmoji adds an optional
 * emoji-replacement step before that same setText path.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.nr.base.misc.FontManager;
import com.netease.nr.biz.input.emoji.EmojiHelper;
import com.netease.util.common.TextFormatter;

public class MyTextView extends TextView implements BoldAware
{
    private boolean bold;
    
    public MyTextView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initStyle();
    }

    public MyTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initStyle();
    }

    public MyTextView(Context context)
    {
        super(context);
        initStyle();
    }

    /**
     * Runs in each constructor. A null typeface leaves bold false, and boldness is read before
     * applyFont.
     */
    private void initStyle()
    {
        Typeface typeface = getTypeface();
        if(typeface != null)
        {
            bold = typeface.isBold();
        }
        
        FontManager.getInstance().applyFont(this);
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        FontManager.getInstance().registerTextView(this);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        FontManager.getInstance().unregisterTextView(this);
    }
    
    @Override
    public boolean isBold()
    {
        return bold;
    }
    
    /**
     * The overload other setText forms delegate to, so formatting always applies.
     */
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(TextFormatter.format(text), type);
    }

    /**
     * Emoji replacement runs only when EmojiHelper detects emoji. Otherwise the source is passed
     * through unchanged, and either result is still formatted by setText.
     */
    public void setTextWithEmoji(CharSequence src) {
        setText(EmojiHelper.containsEmoji(src) ? EmojiHelper.replaceEmoji(getContext(), src) : src);
    }
}
