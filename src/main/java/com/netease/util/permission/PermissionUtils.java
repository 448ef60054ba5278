/*
 * Asking for a runtime permission either answers at once, when the permissions are already held,
 * or adds a hidden child fragment that asks the system. The system's answer reaches that helper,
 * which passes it on to onResult together with its parent fragment. onResult decides between
 * granted, refused and refused for good, and finds the matching annotated handlers by reflection
 * on the fragment's class chain. The fragment must be added when it asks, and its handlers must be
 * declared on the fragment's own classes.
 */
package com.netease.util.permission;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

import com.netease.newsreader.newarch.base.dialog.DialogFactory;
import com.netease.nr.base.activity.BaseApplication;
import com.netease.util.annotation.GroupLevel;
import com.netease.util.annotation.OrderLevel;
import com.netease.util.annotation.PriorityLevel;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Runtime permissions of a fragment. Each kind of permission has a request code; the answer goes
 * to the fragment's methods annotated with that code: {@link OrderLevel} when granted,
 * {@link PriorityLevel} when refused, and {@link GroupLevel} (or else {@link PriorityLevel}) when
 * refused for good ("don't ask again"). The methods take the permissions as String varargs.
 */
public class PermissionUtils {

    /**
     * Each code is both the request code sent to the system and the value that the handler
     * annotations must carry.
     */
    public static final int CODE_PHONE = 1;
    public static final int CODE_LOCATION = 2;
    public static final int CODE_STORAGE = 3;
    public static final int CODE_CAMERA = 4;
    public static final int CODE_RECORD = 5;

    /**
     * The helper fragment is found again under this tag, so repeated requests reuse one helper
     * instead of adding another.
     */
    private static final String REQUEST_TAG = "permission_request";

    public static boolean hasPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApplication.getInstance(), permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean hasStoragePermission() {
        return hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static boolean hasLocationPermission() {
        // Either location permission counts, in the same way that request and onResult treat the
        // location code.
        return hasPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                || hasPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestPhonePermission(Fragment fragment) {
        request(fragment, CODE_PHONE, Manifest.permission.READ_PHONE_STATE);
    }

    public static void requestLocationPermission(Fragment fragment) {
        // Both location permissions are asked for together, and onResult counts the request as
        // granted when either one is.
        request(fragment, CODE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public static void requestStoragePermission(Fragment fragment) {
        request(fragment, CODE_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static void requestCameraPermission(Fragment fragment) {
        request(fragment, CODE_CAMERA, Manifest.permission.CAMERA);
    }

    public static void requestRecordPermission(Fragment fragment) {
        request(fragment, CODE_RECORD, Manifest.permission.RECORD_AUDIO);
    }

    /**
     * A dialog that explains a refused permission; its buttons reach the target fragment as a
     * simple dialog's clicks, with the tag as the callback tag.
     */
    public static void showPermissionDialog(FragmentActivity activity, Fragment target, CharSequence title,
                                            String message, String tag) {
        // Without an activity no dialog is shown, and a null title reaches the builder as "".
        if (activity == null) {
            return;
        }
        DialogFactory.simple().setTitle(title == null ? "" : title).setContent(message)
                .setCallbackTag(tag).setTarget(target, 0).show(activity);
    }

    private static void request(Fragment fragment, int code, String... permissions) {
        // getChildFragmentManager needs the fragment to be added, so a null or detached fragment
        // gets no answer at all, not even a refusal.
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        // Only the permissions not yet held go to the system.
        List<String> missing = new ArrayList<String>();
        for (String p : permissions) {
            if (!hasPermission(p)) {
                missing.add(p);
            }
        }
        // the location request is granted by either of its permissions
        if (missing.isEmpty() || (code == CODE_LOCATION && missing.size() < permissions.length)) {
            // Handlers receive the full requested array here, not just the permissions that were
            // missing.
            invoke(fragment, code, OrderLevel.class, permissions);
            return;
        }
        // The helper is made a child of the fragment so that its getParentFragment leads back to
        // the fragment in onResult.
        FragmentManager fm = fragment.getChildFragmentManager();
        RequestFragment helper = (RequestFragment) fm.findFragmentByTag(REQUEST_TAG);
        if (helper == null) {
            helper = new RequestFragment();
            // Committing now, rather than later, attaches the helper before the next line asks for
            // the permissions. Allowing state loss keeps the commit from throwing after the state
            // has been saved.
            fm.beginTransaction().add(helper, REQUEST_TAG).commitNowAllowingStateLoss();
        }
        // The code passed here comes back as requestCode in the helper's result.
        helper.requestPermissions(missing.toArray(new String[missing.size()]), code);
    }

    static void onResult(Fragment fragment, int code, String[] permissions, int[] results) {
        // An empty permissions array ends without calling any handler.
        if (fragment == null || permissions == null || permissions.length == 0) {
            return;
        }
        // the location request needs one of its permissions, the others all of theirs
        boolean anyGranted = false;
        boolean allGranted = true;
        boolean forever = false;
        for (int i = 0; i < permissions.length; i++) {
            // A result missing from the results array counts as refused.
            boolean ok = i < results.length && results[i] == PackageManager.PERMISSION_GRANTED;
            anyGranted |= ok;
            allGranted &= ok;
            // A refused permission for which the fragment has no rationale to show marks the whole
            // answer as refused for good. For example, storage refused with "don't ask again" sets
            // forever, so the GroupLevel handlers run, or the PriorityLevel ones when there are
            // none.
            if (!ok && !fragment.shouldShowRequestPermissionRationale(permissions[i])) {
                forever = true;
            }
        }
        // For location with results granted and denied, anyGranted is true, so the OrderLevel
        // handlers run. For camera with one denied result, allGranted is false.
        if (code == CODE_LOCATION ? anyGranted : allGranted) {
            invoke(fragment, code, OrderLevel.class, permissions);
        } else if (!forever || !invoke(fragment, code, GroupLevel.class, permissions)) {
            invoke(fragment, code, PriorityLevel.class, permissions);
        }
    }

    /**
     * Calls the fragment's methods carrying the annotation with this code; false when there is none.
     */
    private static boolean invoke(Fragment fragment, int code, Class<? extends Annotation> type, String[] permissions) {
        boolean found = false;
        // The walk goes from the fragment's own class up to, but not including, Fragment, so
        // handlers declared in base fragment classes are found too. getDeclaredMethods includes
        // private methods, which is why setAccessible is needed.
        for (Class<?> c = fragment.getClass(); c != null && c != Fragment.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Annotation a = m.getAnnotation(type);
                if (a == null || codeOf(a) != code) {
                    continue;
                }
                found = true;
                try {
                    m.setAccessible(true);
                    // The cast makes the whole array one argument, matching a String... parameter.
                    // Without it, the array would be spread over invoke's own varargs.
                    m.invoke(fragment, (Object) permissions);
                } catch (Exception e) {
                    // A failing handler is printed and the search goes on, and it still counts as
                    // found.
                    e.printStackTrace();
                }
            }
        }
        return found;
    }

    private static int codeOf(Annotation a) {
        if (a instanceof OrderLevel) {
            return ((OrderLevel) a).value();
        } else if (a instanceof PriorityLevel) {
            return ((PriorityLevel) a).value();
        } else if (a instanceof GroupLevel) {
            return ((GroupLevel) a).value();
        }
        // Request codes start at 1, so -1 never matches.
        return -1;
    }

    /**
     * Asks for the permissions on behalf of its parent fragment and hands the answer back to it.
     */
    public static class RequestFragment extends Fragment {

        /**
         * getParentFragment is the fragment that asked, because request always adds the helper to
         * that fragment's child fragment manager.
         */
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            onResult(getParentFragment(), requestCode, permissions, grantResults);
        }
    }
}
