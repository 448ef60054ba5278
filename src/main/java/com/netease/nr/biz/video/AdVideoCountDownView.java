/*
 * TextView that counts down whole seconds for an ad video, driven by a Handler that posts one
 * message to itself per second. setCountDown stores the start value and whether a skip label
 * replaces the count at zero. start and pause only flip running and post a message, and
 * handleMessage decides whether to tick, finish or report a pause. The listener hears of every
 * tick, the finish and any pause.
 */
package com.netease.nr.biz.video;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.TextView;

import com.netease.nr.base.misc.FontManager;

public class AdVideoCountDownView extends TextView {
    public interface CountDownListener {
        void onFinish(AdVideoCountDownView downView);

        void onTick(AdVideoCountDownView downView, int remaining);

        void onPause(AdVideoCountDownView downView, int time);
    }

    private CountDownListener countDownListener;
    private int time;
    private int tickMessageId = 1;
    private boolean running = false;
    private boolean showSkip=true;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created the view. Trace for setCountDown(3, true) then start(): the view shows 3 and
     * onTick(2) fires, a second later it shows 2 with onTick(1), then 1 with onTick(0). On the
     * fourth message time is 0, so the skip text appears and onFinish runs about three seconds
     * after start.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == tickMessageId) {
                if (running && time > 0) {
                    updateText(time);
                    time--;
                    handler.sendEmptyMessageDelayed(tickMessageId, 1000);
                    if (countDownListener != null) {
                        countDownListener.onTick(AdVideoCountDownView.this, time);
                    }
                }
                else if(time==0){
                    handler.removeMessages(tickMessageId);
                    showSkipOrHide();
                    if (countDownListener != null) {
                        countDownListener.onFinish(AdVideoCountDownView.this);
                    }
                } else if (!running){
                    handler.removeMessages(tickMessageId);
                    if (countDownListener != null) {
                        countDownListener.onPause(AdVideoCountDownView.this,time);
                    }
                }

            }
        }
    };

    public AdVideoCountDownView(Context context) {
        this(context, null);

    }

    public AdVideoCountDownView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AdVideoCountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // If the digital font cannot be loaded, the default typeface stays.
        Typeface tf = FontManager.TypefaceCache.loadCachedTypeface(getContext(), 0, "fonts/DS-DIGI.TTF");
        if (null!= tf) {
            setTypeface(tf);
        }

    }

    /**
     * Starts and stops nothing, so call start() afterwards.
     */
    public void setCountDown(int time,boolean showSkip) {
        this.time = time;
        this.showSkip=showSkip;
    }

    public void start() {
        running = true;
        // Dropping queued ticks first keeps a second start() from running two tick chains at once.
        handler.removeMessages(tickMessageId);
        handler.sendEmptyMessage(tickMessageId);
    }

    public void pause() {
        if (running) {
            running = false;
            handler.sendEmptyMessage(tickMessageId);
        }
    }

    private void updateText(int time) {
        // Zero is never written as digits; at zero the skip label or the hidden state takes over.
        if (time > 0) {
            setText(time + "");
        }

    }

    private void showSkipOrHide(){
        if(showSkip){
            setText("跳过");
        }else{
            setVisibility(GONE);
        }

    }

    public int getTime() {
        return time;
    }

    public void setCountDownCallBack(CountDownListener countDownListener) {
        this.countDownListener = countDownListener;
    }


}
