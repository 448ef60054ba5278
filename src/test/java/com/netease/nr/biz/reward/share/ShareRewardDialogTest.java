/*
 * Opens the share reward card activity with sponsor text and picture parameters, and checks that
 * the text is split around its picture marker into two views. It then presses the open button and
 * polls the fragment manager until the packet dialog has a view. The cash and status text it
 * shows, and the account sent in the open request, come from the LocalServer proxy started with a
 * logged-in account.
 */
package com.netease.nr.biz.reward.share;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.netease.nr.biz.pc.account.AccountModel;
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

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The scratch card after a share: the card shows the sponsor's text around its picture, opening
 * it asks the server for the packet, and the packet's cash shows in the packet dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareRewardDialogTest {

    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        AccountModel.onLoginSuccess(null, "reader@163.com", "token-reader", "");
    }

    @After
    public void tearDown() {
        AccountModel.clearAccountData(false);
        server.stop();
    }

    @Test
    public void theOpenedCardShowsThePacketsCash() {
        Bundle params = new Bundle();
        // The <image> marker splits the text: the part before it goes to a_f and the part after it
        // to a_j.
        params.putString("ad_text", "分享成功<image>再接再厉");
        params.putString("ad_image", "http://img.cdn.example/ad/card.png");
        params.putString("adsize", "600x300");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareRewardDialog.class).putExtra("params", params);
        ShareRewardDialog card = Robolectric.buildActivity(ShareRewardDialog.class, intent).setup().get();
        assertEquals("分享成功", ((TextView) card.findViewById(R.id.a_f)).getText().toString());
        assertEquals("再接再厉", ((TextView) card.findViewById(R.id.a_j)).getText().toString());

        card.findViewById(R.id.a_m).performClick();
        // A one-element array lets the polling lambda hand back the dialog it found.
        PacketDialog[] packet = {null};
        Await.until(() -> {
            for (Fragment f : card.getSupportFragmentManager().getFragments()) {
                // Only a dialog with a created view counts, since the assertions below read its
                // views.
                if (f instanceof PacketDialog && f.getView() != null) {
                    packet[0] = (PacketDialog) f;
                }
            }
            return packet[0] != null;
        });
        assertEquals("¥ 1.88", ((TextView) packet[0].getView().findViewById(R.id.ts)).getText().toString());
        assertEquals("已放入我的红包", ((TextView) packet[0].getView().findViewById(R.id.tx)).getText().toString());
        // The account name reaches the server form-encoded, with its @ written as %40.
        assertTrue(server.received("app.example", "/uc/redpacket/activity/share/openpacket").get(0).body
                .contains("passport=reader%40163.com"));
    }
}
