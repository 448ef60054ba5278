/*
 * Writes a 200×300 blue PNG to the cache, opens the screenshot editor for it through
 * ScreenshotFragment.openEditor, and builds whatever activity that intent names. The share test
 * installs a WeChat package so WeChat is offered as a target. It then picks the second sticker,
 * goes through the share menu and the SNS panel, and inspects the request recorded in
 * WXAPIFactory.SENT. Native graphics mode makes bitmaps really encode and decode, so pixel values
 * can be compared.
 */
package com.netease.nr.biz.plugin.wocao;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.netease.nr.base.view.Indicator;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.nt.topline.R;
import com.nt.topline.testing.Await;
import com.nt.topline.testing.RealTabHost;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screenshot sticker share: a sticker picked on the saved screenshot sets its caption, and the
 * share takes a picture of the edited screenshot and hands it with the caption to WeChat. The sticker pages' dots,
 * set to hide by themselves, show on a change of their count or page and fade out after it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ScreenshotShareTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @SuppressWarnings("unchecked")
    private FragmentActivity openEditor() throws Exception {
        File shot = new File(app.getCacheDir(), "shot.png");
        // A single solid colour fills the whole screenshot, so any other colour in the shared
        // picture must come from the editing.
        Bitmap page = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        page.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            page.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        ScreenshotFragment.openEditor(app, "shot", shot.getPath(), "地铁新线开通", "DOC0000001");
        // Only the started intent is used, so the test follows whichever activity the editor asks
        // for.
        Intent started = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(
                (Class<FragmentActivity>) Class.forName(started.getComponent().getClassName()), started).setup().visible().get();
        // Idling runs the layout and loading that the editor posts while it starts.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void aStickeredScreenshotIsSharedAsAPicture() throws Exception {
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        FragmentActivity activity = openEditor();
        GridView stickers = (GridView) activity.findViewById(R.id.aft);
        // Position 1 is the second sticker, and its caption must equal entry 1 of the sticker text
        // array.
        stickers.performItemClick(stickers.getChildAt(1), 1, 1);
        TextView caption = (TextView) activity.findViewById(R.id.afa);
        assertEquals(app.getResources().getStringArray(R.array.y)[1], caption.getText().toString());

        shadowOf(activity).clickMenuItem(R.id.bhz);
        shadowOf(Looper.getMainLooper()).idle();
        // A one-element array lets the lambda store the fragment it finds, since locals captured
        // by a lambda must be effectively final.
        SnsSelectFragment[] panel = {null};
        Await.until(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                if (f instanceof SnsSelectFragment) {
                    panel[0] = (SnsSelectFragment) f;
                }
            }
            return panel[0] != null && panel[0].getView() != null;
        });
        GridView targets = (GridView) panel[0].getView().findViewById(R.id.act);
        // The panel's adapter items are maps; the loop keeps the index of the last one whose
        // "type" is "weixin".
        int weixin = -1;
        for (int i = 0; i < targets.getAdapter().getCount(); i++) {
            if ("weixin".equals(((Map) targets.getAdapter().getItem(i)).get("type"))) {
                weixin = i;
            }
        }
        targets.performItemClick(targets.getChildAt(weixin), weixin, weixin);
        // Advancing the main clock by one second runs the work the click delays before the WeChat
        // request is sent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Await.until(() -> !WXAPIFactory.SENT.isEmpty());

        SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
        // The picture reaches WeChat as a file path, so the file is read and decoded back into a
        // bitmap.
        String picture = ((WXImageObject) req.message.mediaObject).imagePath;
        byte[] bytes = Files.readAllBytes(new File(picture).toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(picture, shared);
        // the picture is the edited screenshot: the picked sticker shows in it
        assertEquals(0xFF3A6FD6, shared.getPixel(10, shared.getHeight() - 10));
        // The description is string v7 formatted with the caption text shown in the editor.
        assertEquals(app.getString(R.string.v7, caption.getText()), req.message.description);
    }

    @Test
    public void anAutoHidingStickerPageIndicatorShowsOnACountOrPageChangeAndHidesAfter() throws Exception {
        Indicator dots = (Indicator) openEditor().findViewById(R.id.iy);
        // When auto-hide is on, setTotalItems shows the dots. One second later they are INVISIBLE,
        // which keeps their layout space, and setCurrentItem shows them again.
        dots.setAutoHide(true);
        dots.setTotalItems(3);
        assertEquals(View.VISIBLE, dots.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, dots.getVisibility());
        dots.setCurrentItem(2);
        assertEquals(View.VISIBLE, dots.getVisibility());
    }
}
