/*
 * A small floating window that shows one line of text. It is added to the WindowManager by show
 * and removed by dismiss. It can be dragged by its text, and a close view hides it and sets a
 * user-dismissed flag. Add and remove run on a main-looper handler, and currentState records
 * whether the view is attached. On API 23 and above, show does nothing without overlay permission.
 */
package com.netease.thirdsdk.sentry.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.netease.util.system.SystemUtils;
import com.nt.topline.R;

public class FloatToast {
    private final int shownState = 1;
    private final int hiddenState = 0;
    /**
     * 当前windowManager的状态
     */
    private int currentState = hiddenState;

    private Handler handler;
    private View rootView;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    private TextView textView;
    /**
     * Set only by the close click and never reset here. Callers read it to stop re-showing the
     * overlay.
     */
    private boolean dismissedByUser = false;

    public FloatToast(Context context) {
        init(context);
    }

    private void init(Context context) {
        // Uses the application context's window manager, so the overlay is not tied to one
        // activity.
        windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        rootView = LayoutInflater.from(context).inflate(R.layout.mx, null);
        textView = (TextView) rootView.findViewById(R.id.alu);
        setupListeners();

        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
        // The window type depends on the SDK level: above N it uses TYPE_PHONE, otherwise
        // TYPE_TOAST.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        int screenWidth = SystemUtils.getScreenWidth();
        // The start position is one fifth of the screen width from the left and 10 px from the
        // top. On a 1080 px screen, x is 216.
        layoutParams.x = screenWidth / 5;
        layoutParams.y = 10;
        // 以手机左上角为基准
        int absoluteGravity = Gravity.getAbsoluteGravity(Gravity.START | Gravity.TOP, 0);
        layoutParams.gravity = absoluteGravity;
        layoutParams.setTitle("float toast");
        // Not focusable, so key input keeps going to the app underneath.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;

        // show and dismiss may be called off the UI thread, for example from the service's Timer,
        // so window changes are posted to the main looper.
        handler = new Handler(Looper.getMainLooper());
    }

    private void setupListeners() {
        setupDrag(textView);
        rootView.findViewById(R.id.alv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The flag is set at once, even though the removal itself is posted and runs
                // later.
                dismissedByUser = true;
            }
        });
    }

    public void show(final String text) {
        // android6.0之上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Checked on the calling thread before anything is posted. Without permission, the
            // call simply returns.
            boolean permission = Settings.canDrawOverlays(rootView.getContext());
            if (!permission) {
                return;
            }
        }
        if (handler != null && isReady()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReady()) {
                        return;
                    }
                    // Null or empty text keeps the previous text, so show("") re-adds the window
                    // with the last message.
                    if (!TextUtils.isEmpty(text)) {
                        textView.setText(text);
                    }
                    // Adding a view that is already attached makes WindowManager throw, so the
                    // view is added only from the hidden state.
                    if (currentState != shownState) {
                        windowManager.addView(rootView, layoutParams);
                        currentState = shownState;
                    }
                }
            });
        }
    }

    public void dismiss() {
        if (handler != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (!isReady()) {
                        return;
                    }
                    // Removal happens only if the view was added, so repeated dismiss calls do
                    // nothing.
                    if (currentState == shownState) {
                        windowManager.removeView(rootView);
                        currentState = hiddenState;
                    }
                }
            });
        }
    }

    /**
     * 检查 FloatToast 所需要对象是否准备好
     *
     * @return true 表示已准备好,false 表示未准备好
     */
    private boolean isReady() {
        return !(rootView == null || rootView == null
                || windowManager == null || layoutParams == null);
    }

    public boolean isDismissedByUser() {
        return dismissedByUser;
    }

    /**
     * 实现手指拖动悬浮窗
     */
    private void setupDrag(final View view) {
        view.setOnTouchListener(new View.OnTouchListener() {
            // Last raw touch position, kept between events of one gesture.
            int downY;
            int downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) event.getRawX();
                        downY = (int) event.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) event.getRawX();
                        int moveY = (int) event.getRawY();
                        int distanceX = moveX - downX;
                        int distanceY = moveY - downY;
                        // Moves the window by the change since the previous event, then resets the
                        // reference point. A down at (100,200) followed by a move to (130,190)
                        // shifts x by +30 and y by −10.
                        layoutParams.x = layoutParams.x + distanceX;
                        layoutParams.y = layoutParams.y + distanceY;
                        windowManager.updateViewLayout(rootView, layoutParams);  //刷新显示的位置
                        downX = moveX;
                        downY = moveY;
                        break;
                    default:
                        break;
                }
                // Returns true on every event, so ACTION_MOVE events keep arriving after
                // ACTION_DOWN.
                return true;
            }
        });
    }
}
