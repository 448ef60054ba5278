/*
 * A reason-picking popup tied to one tag. If it is given no reasons it adds two defaults, it shows
 * the number of checked reasons in its header, and on confirm it logs the click, passes the chosen
 * reasons to the callback and shows a toast. The callback gets onPrepare and then onSubmit, and
 * only when the tag is non-empty. Between those two calls, NewsRouter.openCity runs if something
 * was checked and one entry matches the R.string.nh text.
 */
package com.netease.nr.biz.taste;

import android.app.Activity;
import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.ViewGroup;

import com.netease.newsreader.newarch.galaxy.GalaxyEventReporter;
import com.netease.newsreader.newarch.news.list.base.NewsRouter;
import com.netease.nr.base.view.ToastHelper;
import com.netease.util.theme.ThemeManager;
import com.nt.topline.R;

import java.util.ArrayList;
import java.util.List;

public class ReasonPopup extends DimmedPopup {
    private final String tag;

    public interface ReasonCallback {
        void onPrepare();

        void onSubmit(List<String> reasons, String tag, boolean unlike);
    }

    private ReasonCallback callback;

    // 绑定理由时补齐默认理由
    @Override
    public ReasonPopupBase bindReasons(List list) {
        // The override sends every bind through setReasons, so the defaults are applied no matter
        // which method the caller uses.
        return setReasons(list);
    }

    public ReasonPopup(Activity context, String tag, ReasonCallback callback) {
        super(context);
        this.tag = tag;
        this.callback = callback;
    }

    /**
     * A null list is replaced by a new one, but an empty list from the caller gets the two
     * defaults added to it directly. Entries take the "label/suffix" form because the base class
     * shows only the text before the first '/'.
     */
    public ReasonPopup setReasons(List<String> values) {
        if (values == null) {
            values = new ArrayList<>();
        }
        if (values.isEmpty()) {
            values.add("举报/6");
            values.add("不感兴趣/6");
        }
        return (ReasonPopup) super.bindReasons(values);
    }

    private void submit(final Context context, List<String> reasons, boolean unlike) {
        // With an empty tag nothing is called at all, not even onPrepare, yet onConfirm still
        // shows its toast.
        if (!TextUtils.isEmpty(tag)) {
            if (callback != null) {
                callback.onPrepare();
            }
            if (unlike && hasOtherReason(reasons, context))
                NewsRouter.openCity(context);
            if (callback != null)
                callback.onSubmit(reasons, tag, unlike);
        }
    }

    /**
     * An entry matches if the whole string, or the part before its first '/', equals the resource
     * text; with that text X, both "X" and "X/6" match. An entry that starts with '/' is compared
     * only as a whole.
     */
    private static boolean hasOtherReason(List<String> reasonsSel, Context context) {
        if (context == null || reasonsSel == null || reasonsSel.isEmpty())
            return false;
        final String OTHER = context.getString(R.string.nh);
        if (TextUtils.isEmpty(OTHER))
            return false;
        for (String each : reasonsSel) {
            if (TextUtils.isEmpty(each))
                continue;
            int len = each.indexOf("/");
            if (OTHER.equals(each) || (len > 0 && OTHER.equals(each.substring(0, len))))
                return true;
        }
        return false;
    }

    @Override
    protected void onConfirm(List reasons, boolean unlike) {
        // unlike is true only when at least one visible option was checked, so it chooses which
        // click label is logged.
        GalaxyEventReporter.reportUnlikePopupClick(unlike ? "确定" : "不想看");
        submit(getContext(), reasons, unlike);
        ToastHelper.showToast(getContext(), R.string.sz);
    }

    @Override
    protected void onBindHeader(ViewGroup header, int count) {
        // For example, a count of 2 gives the title "已选 2 个理由" with only the "2" in the selected
        // color; a count of 0 restores the default title and confirm text.
        if (count > 0) {
            SpannableString spannableString = new SpannableString(String.valueOf(count));
            int colorSelected = ThemeManager.getInstance().getColorStateList(getContext(), R.color.pe).getDefaultColor();
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(colorSelected);
            spannableString.setSpan(colorSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setTitle(TextUtils.concat("已选 ", spannableString, " 个理由"));
            setConfirmText(R.string.a21);
        } else {
            setTitle(R.string.nu);
            setConfirmText(R.string.a44);
        }
    }
}
