/*
 * Opens the face-to-face invite popup by starting PopupDialogActivity from the application
 * context, passing the image path under "image_local_path", the key FaceToFaceInviteDialogFragment
 * reads in onCreate.
 */
package com.netease.nr.biz.invite;

import android.os.Bundle;

import com.netease.nr.base.activity.BaseApplication;
import com.netease.nr.phone.main.guide.PopupDialogActivity;

public class FaceToFaceInviteLauncher {

    public static void showFaceToFaceInvite(String imagePath) {
        Bundle bundle = new Bundle();
        bundle.putString("image_local_path", imagePath);
        PopupDialogActivity.start(BaseApplication.getInstance(), bundle, FaceToFaceInviteDialogFragment.class);
    }
}
