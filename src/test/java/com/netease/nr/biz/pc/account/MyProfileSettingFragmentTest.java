/*
 * Opens MyProfileSettingFragment in a SingleFragmentActivity while signed in and drives each
 * profile editor: the nickname dialog, the date picker, the device picker and the avatar selector.
 * Each edit is checked, where it applies, against the request the local server logged, the value
 * AccountModel or ConfigDefault now holds, and the text on the page. setUp signs in before every
 * test. tearDown clears the account and stops the server, since both outlive a single test.
 */
package com.netease.nr.biz.pc.account;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.newsreader.newarch.base.dialog.simple.NRSimpleDialog;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.config.ConfigDefault;
import com.netease.util.bitmap.FileUtils;
import com.netease.util.fragment.FragmentIntentFactory;
import com.nt.topline.R;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Editing the profile: a new nickname typed in the nickname dialog is sent to the account server
 * and, once taken, kept and shown on the page; so is a birthday picked in the date dialog; a cropped
 * avatar is uploaded and the account takes its address. The stored comment device is shown and is the
 * one its picker opens on.
 */
@RunWith(RobolectricTestRunner.class)
public class MyProfileSettingFragmentTest {

    private LocalServer server;

    @Before
    public void setUp() throws IOException {
        server = LocalServer.startAsProxy();
        // Signed in before the fragment opens. The nickname request must carry this account as its
        // passport.
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    /**
     * Builds the fragment intent and runs the activity through setup, so the fragment is created
     * and resumed before a test clicks.
     */
    private static SingleFragmentActivity open() {
        Intent intent = FragmentIntentFactory.createIntent(RuntimeEnvironment.getApplication(),
                MyProfileSettingFragment.class.getName(), null, new Bundle());
        return Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
    }

    @Test
    public void aNewNicknameIsSentKeptAndShown() {
        SingleFragmentActivity activity = open();
        activity.findViewById(R.id.a80).performClick();
        // Idling lets the transaction that adds the dialog commit before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = null;
        // The dialog is found by its MyEditSimpleDialog fragment type; if several match, the last
        // one wins.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyProfileSettingFragment.MyEditSimpleDialog) {
                dialog = ((DialogFragment) f).getDialog();
            }
        }
        ((EditText) dialog.findViewById(R.id.a8s)).setText("新名字");
        dialog.findViewById(R.id.lb).performClick();
        // Waits on the stored nickname before reading the page.
        Await.until(() -> "新名字".equals(AccountModel.getNickName(activity)));

        assertEquals("新名字", ((TextView) activity.findViewById(R.id.a83)).getText().toString());
        // The form body carries the passport URL-encoded, so @ becomes %40.
        assertTrue(server.received("app.example", "/uc/api/visitor/nick").get(0).body.contains("passport=reader%40163.com"));
    }

    @Test
    public void theStoredCommentDeviceIsShownAndPreselected() {
        // The stored value is a leading number and a label joined by a comma; the page shows only
        // the label.
        ConfigDefault.setKeyDeviceInfo("2,Android tablet");
        SingleFragmentActivity activity = open();
        assertEquals("Android tablet", ((TextView) activity.findViewById(R.id.a8g)).getText().toString());

        // the picker opens on the stored device, so confirming it keeps that device
        activity.findViewById(R.id.a8d).performClick();
        Await.until(() -> findDialog(activity) != null);
        findDialog(activity).getView().findViewById(R.id.lb).performClick();
        // Confirming the preselected entry leaves the stored pair unchanged, so the picker opened
        // on the stored device.
        assertEquals("2,Android tablet", ConfigDefault.getKeyDeviceInfo());
        assertEquals("Android tablet", ((TextView) activity.findViewById(R.id.a8g)).getText().toString());
    }

    /**
     * Returns the first NRSimpleDialog among the fragments, or null while none is added yet, which
     * the wait above relies on.
     */
    private static Fragment findDialog(SingleFragmentActivity activity) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof NRSimpleDialog) {
                return f;
            }
        }
        return null;
    }

    @Test
    public void aPickedBirthdayIsSentKeptAndShown() {
        SingleFragmentActivity activity = open();
        activity.findViewById(R.id.a88).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months are zero-based: 2 is March, hence 1990-03-05 below.
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Await.until(() -> "1990-03-05".equals(ConfigDefault.getAccountBirthday("")));

        // The page shows the birthday in the same year-month-day form it is stored and sent in.
        assertEquals("1990-03-05", ((TextView) activity.findViewById(R.id.a8a)).getText().toString());
        assertTrue(server.received("app.example", "/uc/api/visitor/birthday").get(0).body.contains("birthday=1990-03-05"));
    }

    @Test
    public void aProfileCompletedByItsBirthdayEarnsTheReward() {
        // Head image, nickname and sex are stored beforehand, so the picked birthday completes the
        // profile.
        ConfigDefault.setAccountHeadImg("http://img.cdn.example/head.png");
        ConfigDefault.setAccountNickName("读者");
        ConfigDefault.setAccountSex("男");
        SingleFragmentActivity activity = open();
        activity.findViewById(R.id.a88).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Searches every logged request by path suffix, whatever its host. The body may be null,
        // so it is checked before contains.
        Await.until(() -> server.received().stream().anyMatch(r -> r.path.endsWith("/explore/api/coin/add")
                && r.body != null && r.body.contains("type=userinfo")));
    }

    @Test
    public void aCroppedAvatarIsUploadedAndTaken() throws IOException {
        SingleFragmentActivity activity = open();
        // The click adds an AccountProfileHeadSelector fragment, which commits once the looper is
        // idled.
        activity.findViewById(R.id.a7w).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountProfileHeadSelector selector = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof AccountProfileHeadSelector) {
                selector = (AccountProfileHeadSelector) f;
            }
        }
        // the crop screen leaves its picture in the picker's file and answers OK
        File cropped = new File(FileUtils.getTempDir(), "netease_img_selector_temp.jpg");
        try (FileOutputStream out = new FileOutputStream(cropped)) {
            Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The selector is fed directly the result the crop step would deliver, and it then reads
        // the file written above.
        selector.onActivityResult(6709, Activity.RESULT_OK, new Intent());
        // String.valueOf keeps the check from throwing while the head image is still null.
        Await.until(() -> String.valueOf(AccountModel.getHeadImg()).contains("/netease_subject/"));

        String body = server.received("app.example", "/uc/api/visitor/head").get(0).body;
        // The head request must carry, URL-encoded, the very address the account now stores.
        assertTrue(body, body.contains("head=" + URLEncoder.encode(AccountModel.getHeadImg(), "UTF-8")));
    }
}
