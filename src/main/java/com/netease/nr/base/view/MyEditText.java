/*
 * An EditText that records at construction whether its typeface was bold, applies the FontManager
 * font, registers with FontManager while attached, and formats all text through
 * TextFormatter.format. It also reports to an optional ComposingListener whenever the input method
 * finishes composing. onCreateInputConnection wraps the connection it gets from the superclass in
 * ComposingInputConnection, whose finishComposingText first performs the real finish and then
 * calls the listener.
 */
package com.netease.nr.base.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import com.netease.nr.base.misc.FontManager;
import com.netease.util.common.TextFormatter;

public class MyEditText extends EditText implements BoldAware
{
    private boolean bold;
    
    public interface ComposingListener
    {
        public void onComposingFinished();
    }
    
    /**
     * A single listener. Setting a new one replaces the previous one, and null stops
     * notifications.
     */
    private ComposingListener composingListener;
    
    public void setComposingListener(ComposingListener listener)
    {
        this.composingListener = listener;
    }
    
    public MyEditText(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        initStyle();
    }

    public MyEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initStyle();
    }

    public MyEditText(Context context)
    {
        super(context);
        initStyle();
    }

   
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
    
    @Override
    public void setText(CharSequence text, BufferType type)
    {
        super.setText(TextFormatter.format(text), type);
    }
    
    /**
     * A non-static inner class, so it reads the enclosing view's current composingListener at call
     * time rather than when the connection was created.
     */
    public class ComposingInputConnection extends InputConnectionWrapper
    {

        public ComposingInputConnection(InputConnection target, boolean mutable)
        {
            super(target, mutable);
        }
        
        /**
         * The result of the wrapped finish is discarded and true is always returned. The listener
         * runs only after the underlying connection has finished composing.
         */
        @Override
        public boolean finishComposingText()
        {
            super.finishComposingText();
            if(composingListener != null)
            {
                composingListener.onComposingFinished();
            }
            
            return true;
        }
    }
    
    /**
     * Wraps the connection only when the superclass returns one. A null connection is returned
     * unchanged, and the listener then never fires.
     */
    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs)
    {
        InputConnection inputConnection = super.onCreateInputConnection(outAttrs);
        if(inputConnection != null)
        {
            inputConnection = new ComposingInputConnection(inputConnection, false);
        }
        return inputConnection;
    }
}
