/*
 * Drives the font list screen inside SingleFragmentActivity against a LocalServer that is started
 * as a proxy before each test and stopped after it. The first test waits for two titled rows, taps
 * a row's tp button once to fetch the font files and once more to apply them. It then checks the
 * files on disk, the button text, the typeface a new MyTextView picks up, and the article style
 * sheet. The second test sets a font through FontManager directly, drops the manager with
 * release() and checks that a new text view still gets the chosen file.
 */
package com.netease.nr.biz.font;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.base.misc.FontManager;
import com.netease.nr.base.view.MyTextView;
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
import org.robolectric.shadows.ShadowLegacyTypeface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadow.api.Shadow.extract;

/**
 * Fonts: the font page lists the server's fonts, a font's download is unpacked into the app's font
 * folder, and once applied the app's text views draw with it.
 */
@RunWith(RobolectricTestRunner.class)
public class FontListFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        // A new server for every test, so requests seen by one test never count in another;
        // tearDown stops it.
        server = LocalServer.startAsProxy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Searches only the children the ListView has attached at this moment, so a row not yet laid
     * out is not found. It returns the first child whose tl TextView text starts with title, skips
     * children without one, and returns null when none match. A prefix match is needed because the
     * row text goes on after the title, as the assertion below shows.
     */
    private View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView name = (TextView) row.findViewById(R.id.tl);
            if (name != null && name.getText().toString().startsWith(title)) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void aDownloadedFontIsUnpackedAndTheAppsTextUsesIt() throws Exception {
        Intent intent = FragmentIntentFactory.createIntent(app, FontListFragment.class.getName(), "FontListFragment", null);
        FragmentActivity activity = Robolectric.buildActivity(SingleFragmentActivity.class, intent).setup().get();
        ListView list = (ListView) activity.findViewById(android.R.id.list);
        // The rows appear asynchronously, so the test waits for both titles before reading either;
        // every later step calls row() again instead of keeping a view, so it reads whichever
        // child holds that title at the time.
        Await.until(() -> row(list, "楷体") != null && row(list, "圆体") != null);
        // The expected text is the title, the file size, then the author with its label, separated
        // by single spaces.
        assertEquals("楷体 2.1M 作者：字库", ((TextView) row(list, "楷体").findViewById(R.id.tl)).getText().toString());

        // The first tap on tp starts the download; the wait needs both the unpacked regular file
        // on disk and the button showing string j3.
        row(list, "楷体").findViewById(R.id.tp).performClick();
        Await.until(() -> new File(FontManager.FONT_DIR + "kaiti_regular.ttf").exists()
                && app.getString(R.string.j3).equals(((Button) row(list, "楷体").findViewById(R.id.tp)).getText().toString()));
        // Checked after the wait: the one download yields both the regular and the bold file in
        // FontManager.FONT_DIR.
        assertTrue(new File(FontManager.FONT_DIR + "kaiti_bold.ttf").exists());

        // The second tap on the same button applies the font; idling the main looper runs any work
        // it posted, so the button text and the typeface are read after that work.
        row(list, "楷体").findViewById(R.id.tp).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.j5), ((Button) row(list, "楷体").findViewById(R.id.tp)).getText().toString());
        // A MyTextView built after the font is applied must pick it up when it is constructed; the
        // shadow's font description exposes the family name, which the test expects to be the bare
        // file name.
        MyTextView text = new MyTextView(activity);
        ShadowLegacyTypeface.FontDesc face = ((ShadowLegacyTypeface) extract(text.getTypeface())).getFontDescription();
        assertEquals("kaiti_regular.ttf", face.getFamilyName());
        // the article pages' style sheet takes the regular file and, for bold text, the bold one
        String css = new String(Files.readAllBytes(new File(FontManager.FONT_CSS_PATH).toPath()), StandardCharsets.UTF_8);
        // The whole style sheet is the failure message, so a failing check shows what was written.
        assertTrue(css, css.contains("kaiti_regular.ttf") && css.contains("kaiti_bold.ttf"));
    }

    @Test
    public void theChosenFontStaysAfterTheAppStartsAgain() throws Exception {
        // createNewFile returns false when the file already exists, so a song_regular.ttf left
        // behind earlier fails the test here; an empty file is enough because only its name is
        // checked.
        assertTrue(new File(FontManager.FONT_DIR + "song_regular.ttf").createNewFile());
        FontManager.getInstance().setFont(app, "宋体", "song_regular.ttf", "");
        // a new start builds the font manager anew
        FontManager.getInstance().release();
        // This text view is made after release(), so a choice kept only in the dropped FontManager
        // instance would fail the check below.
        MyTextView text = new MyTextView(app);
        ShadowLegacyTypeface.FontDesc face = ((ShadowLegacyTypeface) extract(text.getTypeface())).getFontDescription();
        assertEquals("song_regular.ttf", face.getFamilyName());
        // Puts back choice 0 so the font chosen here does not carry into other tests; it is
        // skipped when an assertion above fails.
        FontManager.getInstance().resetFont(app, 0);
    }
}
