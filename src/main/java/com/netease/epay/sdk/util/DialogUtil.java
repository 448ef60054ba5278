/*
 * Ends an SDK flow and manages its dialogs. exitWithError and exitSuccess build an EpayEvent
 * stamped with BizState.bizType and pass it to exit. exit clears BizState.launchBizType, posts the
 * event and then the string "finish" on the event bus, and closes the given activity. The show
 * overloads add dialog fragments or fill a hint row. dismissLoading and dismissDialogs remove
 * dialogs with state loss allowed, so they can run after the activity has saved its state.
 * getBankIcon looks up a drawable by name at run time.
 */
package com.netease.epay.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.core.BizState;
import com.netease.epay.sdk.event.EpayEvent;
import com.netease.epay.sdk.ui.dialog.ConfirmDialogFragment;
import com.netease.epay.sdk.ui.fragment.LoadingFragment;

import java.util.List;

/**
 * Dialogs of the SDK's screens, and the end of a flow with its result to the host app.
 */
public class DialogUtil {

    /**
     * Ends the flow with an error: the host app gets an EpayEvent with the code and description,
     * and every screen of the flow closes.
     */
    public static void exitWithError(Activity activity, String code, String desc) {
        EpayEvent event = new EpayEvent();
        event.biztype = BizState.bizType;
        event.isSucc = false;
        event.code = code;
        event.desp = desc;
        exit(activity, event);
    }

    /**
     * Despite its name it always reports a failure: it hands code and desc straight to
     * exitWithError, so isSucc is false.
     */
    public static void exitWithResult(Activity activity, String code, String desc) {
        exitWithError(activity, code, desc);
    }

    /**
     * Ends the flow with success.
     */
    public static void exitSuccess(Activity activity) {
        EpayEvent event = new EpayEvent();
        event.biztype = BizState.bizType;
        event.isSucc = true;
        // Success always carries this fixed code, whatever the flow was.
        event.code = "000000";
        exit(activity, event);
    }

    /**
     * The launched flow has ended once its result is out, so screens closing after it report
     * nothing more.
     */
    private static void exit(Activity activity, EpayEvent event) {
        // Cleared before anything is posted, so subscribers reacting to the event or to "finish"
        // already see no launched flow.
        BizState.launchBizType = -1;
        EventBusUtil.post(event);
        // The plain string reaches every subscriber of String events, letting the other open
        // screens of the flow close themselves; the given activity is finished directly below.
        EventBusUtil.post("finish");
        // A null or already finishing activity is skipped, but the events above are posted
        // regardless.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    /**
     * Shows a dialog fragment on the activity; state loss is allowed, as answers may come late.
     */
    public static void show(DialogFragment dialog, FragmentActivity activity) {
        if (dialog == null || activity == null || activity.isFinishing()) {
            return;
        }
        // The fragment tag is the dialog's simple class name, so two dialogs of the same class
        // share a tag.
        activity.getSupportFragmentManager().beginTransaction()
                .add(dialog, dialog.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    public static void showDialog(DialogFragment dialog, FragmentActivity activity) {
        show(dialog, activity);
    }

    public static void showDialogFragment(DialogFragment dialog, FragmentActivity activity) {
        show(dialog, activity);
    }

    /**
     * Shows the hint about a card number under the field; a tap on the tip opens the details. An
     * empty hint hides both views.
     */
    public static void show(String hint, TextView infoView, TextView tipView, View.OnClickListener onTip) {
        // Both views must be non-null; onTip is only attached when there is a hint to show.
        if (TextUtils.isEmpty(hint)) {
            infoView.setVisibility(View.GONE);
            tipView.setVisibility(View.GONE);
            return;
        }
        infoView.setText(hint);
        infoView.setVisibility(View.VISIBLE);
        tipView.setVisibility(View.VISIBLE);
        tipView.setOnClickListener(onTip);
    }

    /**
     * Shows an error that ends the flow with the code once confirmed.
     */
    public static void showErrorDialog(FragmentActivity activity, String code, String desc) {
        // The code is joined after TAG_EXIT_PREFIX in the third argument, so code "-101" becomes
        // that prefix followed by -101; the fragment tag used by show is still the class name.
        show(ConfirmDialogFragment.create(null, desc, ConfirmDialogFragment.TAG_EXIT_PREFIX + code), activity);
    }

    public static void dismissLoading(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        // Only the fragment tagged LoadingFragment.TAG is removed; other dialogs stay open.
        Fragment loading = activity.getSupportFragmentManager().findFragmentByTag(LoadingFragment.TAG);
        if (loading != null) {
            activity.getSupportFragmentManager().beginTransaction().remove(loading).commitAllowingStateLoss();
        }
    }

    /**
     * Dismisses every dialog open on the activity, the loading one too.
     */
    public static void dismissDialogs(FragmentActivity activity) {
        if (activity == null) {
            return;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        List<Fragment> fragments = manager.getFragments();
        // The null check in the loop condition makes a manager without fragments a no-op.
        for (int i = 0; fragments != null && i < fragments.size(); i++) {
            Fragment fragment = fragments.get(i);
            if (fragment instanceof DialogFragment) {
                ((DialogFragment) fragment).dismissAllowingStateLoss();
            }
        }
    }

    /**
     * Only dismisses dialogs; the activity itself stays open.
     */
    public static void closeAll(FragmentActivity activity) {
        dismissDialogs(activity);
    }

    /**
     * Icon of a bank, "epaysdk_bank_" and the bank code in lower case; banks without one get the
     * common icon.
     */
    public static int getBankIcon(Context context, String bankCode) {
        int resId = 0;
        if (!TextUtils.isEmpty(bankCode)) {
            // getIdentifier returns 0 when no drawable has that name, e.g. code "XYZ" looks up
            // "epaysdk_bank_xyz" and falls back to the default below if it is missing.
            resId = context.getResources().getIdentifier("epaysdk_bank_" + bankCode.toLowerCase(),
                    "drawable", context.getPackageName());
        }
        return resId != 0 ? resId : R.drawable.epaysdk_bank_default;
    }
}
