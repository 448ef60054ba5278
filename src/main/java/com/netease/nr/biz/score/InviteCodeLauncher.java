/*
 * Opens the face-to-face invite screen through FaceToFaceInviteLauncher; launch takes no context
 * or code of its own.
 */
package com.netease.nr.biz.score;

import com.netease.nr.biz.invite.FaceToFaceInviteLauncher;

/**
 * Opened by the invitecode:// link of the coin pages: shows the user's invite code as a QR code
 * for a friend to scan.
 */
public class InviteCodeLauncher {

    public static void launch() {
        FaceToFaceInviteLauncher.showFaceToFaceInvite("");
    }
}
