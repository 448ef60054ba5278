/*
 * Drives the share panel and SnsManager under Robolectric and checks what each non-chat target
 * receives. setUp marks two packages as installed, clears the recorded share lists and builds a
 * fresh activity. panel shows SnsSelectFragment on that activity with one Bundle for every target.
 * pick clicks a target's grid cell and advances the main looper past the delayed start, and
 * nextStarted polls the shadow application for the next started activity. The "qzone" case reads
 * the recorded Tencent share, while the intent case uses the panel once and then calls
 * SnsManager.doShare directly for e-mail and the note app.
 */
package com.netease.nr.biz.sns;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.GridView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.sns.ui.select.SnsSelectFragment;
import com.netease.nr.biz.sns.util.SnsManager;
import com.netease.util.fragment.DialogFragment;
import com.nt.topline.R;
import com.nt.topline.testing.Await;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The targets beside WeChat, QQ and Weibo: Qzone gets title, text, picture and link; the system
 * share sheet, e-mail and the note app get intents with the title, text and link.
 */
@RunWith(RobolectricTestRunner.class)
public class SnsTargetsTest {

    /**
     * Robolectric's application, whose package manager and started-activity queue are used by
     * install and nextStarted.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private SingleFragmentActivity activity;

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application, so these packages are installed again
        // before every test, both without a version name.
        install("com.tencent.mm", null);
        install("com.tencent.mobileqq", null);
        // The recorded sends and shares are static lists, so they are emptied here; otherwise the
        // qzone assertion on entry 0 could read a share left by an earlier test.
        WXAPIFactory.SENT.clear();
        Tencent.SHARED.clear();
        activity = Robolectric.buildActivity(SingleFragmentActivity.class).setup().get();
    }

    /**
     * Registers a package with the shadow package manager; version may be null, as in setUp, while
     * the note app later gets "5.6.6".
     */
    private void install(String pkg, String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = version;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** Shows the panel with the default targets, each given these args. */
    private SnsSelectFragment panel(final Bundle args) {
        // The anonymous Builder returns the same Bundle for any fragment and type, so whichever
        // default target is picked shares exactly these values.
        return new SnsSelectFragment.Builder() {
            @Override
            public Bundle buildSnsArgs(DialogFragment fragment, String type) {
                return args;
            }
        }.withDefaultTypes().show(activity);
    }

    private Bundle args(String picture) {
        Bundle args = new Bundle();
        args.putString("share_title", "Title");
        args.putString("share_content", "Text %%wap%%");
        args.putString("share_www_url", "%%ORIG%%http://app.example/a/1.html");
        args.putString("share_wap_url", "http://app.example/a/1.html");
        args.putBoolean("sns_share_url_use_original", true);
        args.putString("targetUrl", "http://app.example/a/1.html");
        args.putString("imageUrl", picture);
        return args;
    }

    private void pick(SnsSelectFragment panel, String type) {
        // Runs pending main-looper work so the fragment's view and the grid adapter exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) panel.getView().findViewById(R.id.act);
        // The loop has no upper bound, so type must be one of the default types or the search runs
        // past the adapter's items.
        int index = 0;
        while (!type.equals(((Map) grid.getAdapter().getItem(index)).get("type"))) index++;
        // The position is passed as both the position and the row id.
        grid.performItemClick(grid.getChildAt(index), index, index);
        // the publish step starts the target half a second after the panel closes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Intent nextStarted() {
        // A one-element array lets the lambda keep the intent it polled; getNextStartedActivity
        // removes it from the queue, so each call yields a later start.
        final Intent[] started = {null};
        Await.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    @Test
    public void qzoneGetsTitleTextPictureAndLink() throws Exception {
        File picture = File.createTempFile("share", ".jpg");
        // The picture is a real three-byte file so the last assertion can check, by length, that
        // the path handed over points at it.
        Files.write(picture.toPath(), new byte[]{1, 2, 3});
        pick(panel(args(picture.getPath())), "qzone");
        // The share is recorded after the click returns, so the test waits for the list; element 0
        // of an entry is the target name and element 1 the params Bundle.
        Await.until(() -> !Tencent.SHARED.isEmpty());

        assertEquals("qzone", Tencent.SHARED.get(0)[0]);
        Bundle params = (Bundle) Tencent.SHARED.get(0)[1];
        assertEquals("Title", params.getString("title"));
        assertEquals("Text %%wap%%", params.getString("summary"));
        assertEquals("http://app.example/a/1.html", params.getString("targetUrl"));
        ArrayList<String> images = params.getStringArrayList("imageUrl");
        assertEquals(3, new File(images.get(0)).length());
    }

    @Test
    public void systemSheetMailAndNoteGetTheirIntents() {
        // the system share sheet from the panel
        pick(panel(args(null)), "more");
        Intent sheet = nextStarted();
        // The sheet is a chooser; the send intent it wraps is read from EXTRA_INTENT.
        assertEquals(Intent.ACTION_CHOOSER, sheet.getAction());
        Intent send = sheet.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Text http://app.example/a/1.html", send.getStringExtra(Intent.EXTRA_TEXT));

        // e-mail: the subject is the title, the body the text with the link
        SnsManager.doShare(activity, "email", null, args(null), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The mail intent is likewise wrapped in the started chooser and read from its
        // EXTRA_INTENT.
        Intent mail = nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("message/rfc822", mail.getType());
        assertEquals("Title", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The body is read as a CharSequence and compared through toString.
        assertEquals("Text http://app.example/a/1.html", mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());

        // the note app saves the page under its title
        install("com.youdao.note", "5.6.6");
        SnsManager.doShare(activity, "ydnote", null, args(null), null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent note = nextStarted();
        // Unlike mail and the sheet, the note intent is started directly and carries the bare
        // link, not the content text.
        assertEquals("com.youdao.note.action.SAVE_WEB", note.getAction());
        assertEquals("Title", note.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("http://app.example/a/1.html", note.getStringExtra(Intent.EXTRA_TEXT));
    }
}
