/*
 * Sets the invite code through ConfigDefault, asks FaceToFaceInviteLauncher to show the invite,
 * and builds the activity it started from the recorded intent. The bitmap under sh is read pixel
 * by pixel and decoded with ZXing, and the decoded text must hold the code. Clicking si must then
 * finish the popup.
 */
package com.netease.nr.biz.invite;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.netease.nr.base.config.ConfigDefault;
import com.nt.topline.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The face-to-face invite opens as a popup whose QR code carries the user's invite code, and its
 * close button ends it.
 */
@RunWith(RobolectricTestRunner.class)
public class FaceToFaceInviteTest {

    @Test
    @SuppressWarnings("unchecked")
    public void inviteQrCodeCarriesTheInviteCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConfigDefault.setUserInviteCode("CODE42");

        FaceToFaceInviteLauncher.showFaceToFaceInvite("");
        Intent started = shadowOf(app).getNextStartedActivity();
        // The started class is read from the intent's component instead of being named here; that
        // cast is unchecked, which is why the method suppresses the warning.
        Class<FragmentActivity> type = (Class<FragmentActivity>) Class.forName(started.getComponent().getClassName());
        FragmentActivity popup = Robolectric.buildActivity(type, started).setup().get();

        Bitmap code = ((BitmapDrawable) ((ImageView) popup.findViewById(R.id.sh)).getDrawable()).getBitmap();
        // getPixels writes one ARGB int per pixel, row by row with a stride equal to the width,
        // which is the layout RGBLuminanceSource reads.
        int[] pixels = new int[code.getWidth() * code.getHeight()];
        code.getPixels(pixels, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        // QRCodeReader throws when it finds no code, and the exception fails the test through the
        // throws clause.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), pixels)))).getText();
        // contains instead of equals, so the code may sit inside a longer text; the text is also
        // the failure message.
        assertTrue(text, text.contains("CODE42"));

        popup.findViewById(R.id.si).performClick();
        assertTrue(popup.isFinishing());
    }
}
