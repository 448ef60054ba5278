/*
 * A PopupWindow that shows reasons two per row as checkable text views and places itself below or
 * above an anchor, with an arrow image pointing at it. bindReasons must run before showAt: it
 * builds the rows and measures the content to get popupHeight, which showAt uses to lift the popup
 * above the anchor. Tapping an option toggles it and calls onBindHeader with the checked count.
 * Tapping confirm collects the checked reasons by their tag index, passes them to onConfirm, then
 * dismisses. Subclasses hook in through onConfirm, onBindHeader, setTitle and setConfirmText.
 */
package com.netease.nr.biz.taste;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.nr.base.view.MyCheckedTextView;
import com.netease.util.number.NumberUtils;
import com.netease.util.system.SystemUtils;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class ReasonPopupBase<T extends ReasonPopupBase> extends PopupWindow implements View.OnClickListener, View.OnTouchListener {
    /**
     * Indexes here match the option tags: in row i the left view is tagged 2i and the right view
     * 2i+1.
     */
    protected final List<String> reasons = new ArrayList<String>();
    protected final Context context;
    private final View contentView;
    /**
     * This stays 0 until bindReasons measures the content.
     */
    private int popupHeight;

    public ReasonPopupBase(Context context) {
        this.context = context;
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.i6, null, false);

        this.setContentView(contentView);
        initViews();
    }

    private void initViews() {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setOutsideTouchable(true);
        this.setFocusable(true);
        this.setBackgroundDrawable(new BitmapDrawable());
        confirmView = (TextView) contentView.findViewById(R.id.a8w);
        confirmView.setOnClickListener(this);
        titleView = (TextView) contentView.findViewById(R.id.cl);
        themeManager = ThemeManager.getInstance();
        optionContainer = (LinearLayout) contentView.findViewById(R.id.a8x);
        themeManager.applyTextColor(titleView, R.color.pf);
        themeManager.applyTextColor(confirmView, R.color.x8);
    }

    /**
     * The popup goes below the anchor when the anchor's top is above mid-screen; for example, with
     * a 1920px screen and the anchor at y=500, 960 > 500 puts it below.
     */
    public T showAt(View anchor) {
        if (!canShow()) {
            return self();
        }
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int centerY = location[1];
        int screenY = SystemUtils.getScreenHeight() / 2;
        LinearLayout tableLayout = (LinearLayout) getContentView().findViewById(R.id.lx);
        View toastView = getContentView().findViewById(R.id.tz);
        //在下面
        if (screenY > centerY) {
            ImageView toastImageView = new ImageView(getContext());
            themeManager.applyImageDrawable(toastImageView, R.drawable.zk);

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The arrow's left margin is the anchor's screen x, so it lines up with the anchor's
            // left edge.
            lparams.setMargins(location[0], 0, 0, 0);

            // Index 0 puts the arrow above the content, pointing up at the anchor.
            tableLayout.addView(toastImageView, 0, lparams);
            themeManager.applyBackground(toastView, R.drawable.fi);
            toastView.setPadding(0, (int) context.getResources().getDimension(R.dimen.ik), 0, 0);
            this.showAsDropDown(anchor, 0, 0);
        }

        //在上面
        else {
            ImageView toastImageView = new ImageView(getContext());
            themeManager.applyImageDrawable(toastImageView, R.drawable.zj);

            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            lparams.setMargins(location[0], toastView.getHeight(), 0, 0);

            // With no index the arrow is appended after the content, pointing down at the anchor.
            tableLayout.addView(toastImageView, lparams);
            // The arrow is measured here because it has not been laid out yet, and its measured
            // height is needed for the offset below.
            toastImageView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec
                            .makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            themeManager.applyBackground(toastView, R.drawable.fi);
            toastView.setPadding(0, (int) context.getResources().getDimension(R.dimen.il), 0,
                    (int) context.getResources().getDimension(R.dimen.ij));

            // The negative offset moves the popup up from the anchor's bottom by its own height,
            // the anchor's height and the arrow's height; for example, 400 + 100 + 20 gives -520.
            showAsDropDown(anchor, 0, -popupHeight - anchor.getHeight() - toastImageView.getMeasuredHeight());
        }
        return self();
    }

    /**
     * DimmedPopup uses this check too, so the dim layer and the popup are shown under the same
     * condition.
     */
    protected boolean canShow() {
        return getContentView() != null && !isShowing();
    }

    protected T self() {
        return (T) this;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.a8w: {
                if (getContentView() == null) {
                    return;
                }
                // This becomes true when any visible option is checked.
                boolean unlike = false;
                List realReason = new ArrayList<String>();
                int items = optionContainer.getChildCount();
                for (int i = 0; i < items; ++i) {
                    MyCheckedTextView cb_reason_r1 = (MyCheckedTextView) optionContainer.getChildAt(i).findViewById(R.id.a8y);
                    if (cb_reason_r1 != null && cb_reason_r1.isChecked() && cb_reason_r1.getVisibility() == View.VISIBLE) {
                        unlike = true;
                        // The tag set in bindReasons is parsed back into an index into reasons.
                        if (cb_reason_r1.getTag() != null && reasons != null && reasons.size() > 0) {
                            realReason.add(reasons.get(NumberUtils.parseInt(cb_reason_r1.getTag().toString())));
                        }
                    }
                    MyCheckedTextView cb_reason_r2 = (MyCheckedTextView) optionContainer.getChildAt(i).findViewById(R.id.a8z);
                    if (cb_reason_r2 != null && cb_reason_r2.isChecked() && cb_reason_r2.getVisibility() == View.VISIBLE) {
                        unlike = true;
                        if (cb_reason_r2.getTag() != null && reasons != null && reasons.size() > 0) {
                            realReason.add(reasons.get(NumberUtils.parseInt(cb_reason_r2.getTag().toString())));
                        }

                    }
                }
                // If nothing is checked, every bound reason is passed on with unlike false.
                if (!unlike) {
                    realReason.addAll(reasons);
                }
                onConfirm(realReason, unlike);
                // Dismissal comes after onConfirm, so the subclass runs while the popup is still
                // showing.
                dismiss();
                break;
            }

            case R.id.a8y:
            case R.id.a8z:
                if (v instanceof MyCheckedTextView) {
                    ((MyCheckedTextView) v).setChecked(!((MyCheckedTextView) v).isChecked());
                }
                // The header is refreshed after every toggle, using the same counting rule as
                // confirm.
                onBindHeader(optionContainer, countChecked());
                break;
        }
    }

    protected void onConfirm(List<String> reasons, boolean unlike) {
    }


    /**
     * The row count rounds up: 5 reasons give 3 rows, and the last row's right slot is left empty.
     */
    public T bindReasons(List<String> data) {
        reasons.clear();
        reasons.addAll(data);
        int realRows = reasons.size() / 2;
        if (reasons.size() % 2 == 1) {
            realRows++;
        }
        for (int i = 0; i < realRows; i++) {
            View itemRow = LayoutInflater.from(context).inflate(R.layout.i7, null, false);
            MyCheckedTextView r1 = (MyCheckedTextView) itemRow.findViewById(R.id.a8y);
            MyCheckedTextView r2 = (MyCheckedTextView) itemRow.findViewById(R.id.a8z);

            r1.setTag(i * 2);
            r1.setOnClickListener(this);
            r2.setTag(i * 2 + 1);
            r2.setOnClickListener(this);

            themeManager.applyTextColor(r1, R.color.a0d);
            themeManager.applyBackground(r1, R.drawable.go);
            themeManager.applyTextColor(r2, R.color.a0d);
            themeManager.applyBackground(r2, R.drawable.go);

            String rs1 = "";
            try {
                rs1 = reasons.get(i * 2);
            } catch (Exception e) {
                e.printStackTrace();
            }

            String rs2 = "";
            try {
                // For an odd count, the last right option gets "" and becomes INVISIBLE, so it
                // still takes up its space in the row.
                if (i * 2 + 1 < reasons.size()) {
                    rs2 = reasons.get(i * 2 + 1);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            bindOption(rs1, r1);
            bindOption(rs2, r2);
            // A row is added only if one of its options became visible.
            if (r1.getVisibility() == View.VISIBLE || r2.getVisibility() == View.VISIBLE) {
                optionContainer.addView(itemRow);
            }
        }

        // Measuring at exact screen width with unbounded height gives the natural content height
        // that showAt later uses as popupHeight.
        int width = View.MeasureSpec.makeMeasureSpec(SystemUtils.getScreenWidth(),
                View.MeasureSpec.EXACTLY);
        int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        contentView.measure(width, height);
        popupHeight = contentView.getMeasuredHeight();
        return self();
    }

    /**
     * Shows the text before the first '/', e.g. "不感兴趣/6" shows "不感兴趣". An empty string hides the
     * view. A non-empty string with no '/' after its first character leaves the view's text and
     * visibility unchanged.
     */
    private void bindOption(String rs, TextView textView) {
        if (!TextUtils.isEmpty(rs)) {
            int len = rs.indexOf("/");
            if (len > 0) {
                textView.setText(rs.substring(0, rs.indexOf("/")));
                textView.setVisibility(View.VISIBLE);
            }
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Counts only options that are both checked and visible, the same rule used when confirming.
     */
    private int countChecked() {
        int unloved = 0;
        int items = optionContainer.getChildCount();
        for (int i = 0; i < items; ++i) {
            MyCheckedTextView cb_reason_r1 = (MyCheckedTextView) optionContainer.getChildAt(i).findViewById(R.id.a8y);
            MyCheckedTextView cb_reason_r2 = (MyCheckedTextView) optionContainer.getChildAt(i).findViewById(R.id.a8z);
            if (cb_reason_r1 != null && cb_reason_r1.isChecked() && cb_reason_r1.getVisibility() == View.VISIBLE) {
                unloved++;
            }
            if (cb_reason_r2 != null && cb_reason_r2.isChecked() && cb_reason_r2.getVisibility() == View.VISIBLE) {
                unloved++;
            }
        }
        return unloved;
    }


    protected void onBindHeader(ViewGroup header, int count) {
    }

    private TextView confirmView;
    private LinearLayout optionContainer;
    private ThemeManager themeManager;
    private TextView titleView;

    /**
     * Always returns false, so the touch is never consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


    public Context getContext() {
        return context;
    }

    protected void setConfirmText(@StringRes int res) {
        confirmView.setText(res);
    }

    protected void setTitle(CharSequence text) {
        titleView.setText(text);
    }

    protected void setTitle(@StringRes int res) {
        titleView.setText(res);
    }
}
