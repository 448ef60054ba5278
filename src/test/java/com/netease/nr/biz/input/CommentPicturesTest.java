/*
 * Runs CommentInputBar inside a plain FragmentActivity, with gallery queries answered by the
 * Gallery provider from temporary files created in setUp. pick() goes through the bar's picture
 * button, the grid activity it starts and the grid's options-menu action; send() types text and
 * presses the bar's send button. The SubmitListener gathers any pictures sent into sent, which the
 * first test then hands to ImageUploader. Gallery.paths and PicsSelectManager's snapshot are
 * static state shared between tests, so each is cleared by hand.
 */
package com.netease.nr.biz.input;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.SupportMenuInflater;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.newsreader.newarch.live.studio.data.bean.RoomMessageImage;
import com.netease.newsreader.newarch.live.studio.helper.ImageUploader;
import com.netease.nr.base.activity.SingleFragmentActivity;
import com.netease.nr.biz.input.emoji.EmojiInfo;
import com.netease.nr.biz.pc.account.AccountModel;
import com.netease.nr.biz.tie.comment.common.CommentInputBar;
import com.netease.util.fragment.FragmentActivity;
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
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pictures for a comment: the bar's picture button opens the gallery grid, the picture picked there comes back to
 * the bar, is handed on with the text when sent, and goes up to the picture store through NosUploader.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentPicturesTest {

    /** The phone's gallery: two pictures. */
    public static class Gallery extends ContentProvider {
        /**
         * Static because Robolectric creates the provider instance itself; query() reads the list
         * on every call, so a row added later, even one with a null path, appears in the next
         * query.
         */
        static final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Each row has a string id and a file path, and ids count up from 7, so the two
            // pictures from setUp get ids 7 and 8. The query arguments are ignored, so every query
            // returns every row in list order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA});
            for (int i = 0; i < paths.size(); i++) {
                cursor.addRow(new Object[]{String.valueOf(i + 7), paths.get(i)});
            }
            return cursor;
        }
    }

    private LocalServer server;
    private org.robolectric.android.controller.ActivityController<FragmentActivity> hostScreen;
    private FragmentActivity host;
    private CommentInputBar bar;
    private final List<ImageItem> sent = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        // An account is logged in before any screen is built or any upload runs.
        AccountModel.onLoginSuccess(null, "reader@163.com", "TOKEN-1", "");
        // Reports a connected Wi-Fi network to any code that asks ConnectivityManager.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Two files of 2048 bytes each, so every gallery row points at an existing file that is
        // not empty.
        for (int i = 0; i < 2; i++) {
            File picture = File.createTempFile("gallery", ".jpg");
            java.nio.file.Files.write(picture.toPath(), new byte[2048]);
            Gallery.paths.add(picture.getPath());
        }
        // Registers Gallery under MediaStore.AUTHORITY, so media-store queries made by the grid
        // reach it.
        Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);

        // the bar as the live page sets it up: one picture at most, its sends handed to the page
        hostScreen = Robolectric.buildActivity(FragmentActivity.class).setup();
        host = hostScreen.get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        bar = new CommentInputBar(host, container, true, 1, CommentInputBar.MODE_LIVE, "直播");
        // Edit mode and showInput() run before any test looks up the bar's views through host.
        bar.setEditMode(true);
        bar.setSubmitListener(new CommentInputBar.SubmitListener() {
            @Override public void onSubmitWithEmoji(String text, EmojiInfo emoji) { }
            // Only pictures are recorded: onSubmitWithEmoji and onReset keep nothing, so a send
            // with text alone leaves sent empty.
            @Override public void onSubmitWithPics(String text, List<ImageItem> pics) { sent.addAll(pics); }
            @Override public void onReset() { }
        });
        bar.showInput();
    }

    @After
    public void tearDown() {
        // Needed because the list is static and setUp adds two new paths each time; without it the
        // row count would grow from test to test.
        Gallery.paths.clear();
        hostScreen.destroy();
        server.stop();
    }

    /**
     * RecyclerView creates no view holders until it is measured and laid out, so without this
     * findViewHolderForAdapterPosition would return null.
     */
    private static RecyclerView layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** Opens the grid from the bar, ticks the pictures at the given grid positions, and sends them to the bar. */
    private SingleFragmentActivity pick(int... positions) {
        // The click only asks for the grid to start. Idling the main looper runs anything posted,
        // and Robolectric records the started intent instead of launching it, so the grid is built
        // by hand from that intent.
        host.findViewById(R.id.ai0).performClick();
        ShadowLooper.idleMainLooper();
        SingleFragmentActivity grid = Robolectric.buildActivity(SingleFragmentActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        RecyclerView list = (RecyclerView) grid.findViewById(R.id.u3);
        // The grid shows one item more than the two gallery rows, and position 1 is gallery row 0,
        // as the first test's path check expects.
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        for (int position : positions) {
            layout(list).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.u2).performClick();
        }
        // The options menu is never shown here, so it is built on a new MenuBuilder through the
        // grid's first fragment; clicking the action view of item awy is what finishes the grid,
        // which the first test checks with isFinishing.
        MenuBuilder menu = new MenuBuilder(grid);
        grid.getSupportFragmentManager().getFragments().get(0).onCreateOptionsMenu(menu, new SupportMenuInflater(grid));
        MenuItemCompat.getActionProvider(menu.findItem(R.id.awy)).onCreateActionView().performClick();
        return grid;
    }

    private void send(String text) {
        ((EditText) host.findViewById(R.id.ahr)).setText(text);
        host.findViewById(R.id.ahz).performClick();
    }

    @Test
    public void aPicturePickedInTheGridIsSentWithTheCommentAndUploaded() {
        assertTrue("the grid closes once the pictures are chosen", pick(1).isFinishing());
        send("看这张图");
        assertEquals(1, sent.size());
        assertEquals(Gallery.paths.get(0), sent.get(0).getPath());

        // the live page uploads the pictures of a comment through NosUploader
        final List<RoomMessageImage> uploaded = new ArrayList<>();
        // A new ImageUploader takes the ImageItems gathered by the listener; its own listener
        // receives RoomMessageImage results, and the wait ends at the first batch.
        ImageUploader uploader = new ImageUploader();
        uploader.setListener(images -> uploaded.addAll(images));
        uploader.uploadImages(sent);
        Await.until(() -> !uploaded.isEmpty());
        assertTrue(uploaded.get(0).getUrl(), uploaded.get(0).getUrl().startsWith("http://files.example/netease_subject/"));
        // Exactly one request reached the token path on the upload host for this one picture.
        assertEquals(1, server.received("uploads.example", "/nos/upload/token").size());
    }

    @Test
    public void theGridTakesNoMoreThanTheBarAllowsAndAPictureTakenOutIsNotSent() {
        // Position 2 is the second gallery picture, and ticking it when the one allowed picture is
        // already chosen must bring up the toast and leave the snapshot at one item.
        pick(1, 2);
        // The toast uses its own view, so its text is read from the TextView under toast_text.
        TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
        assertEquals("目前只支持发送1张图片噢", toast.getText().toString());
        assertEquals(1, PicsSelectManager.getSelectedSnapshot().size());

        // Back on the host, the RecyclerView under sn is laid out so that the r6 view of its first
        // item can be clicked, removing the one picture before the send.
        RecyclerView chosen = layout((RecyclerView) host.findViewById(R.id.sn));
        chosen.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.r6).performClick();
        send("只有文字");
        assertEquals(0, sent.size());
    }

    @Test
    public void aPictureChosenBeforeIsTickedAgainWhenTheGalleryHoldsARowWithoutAFile() {
        // A picture chosen earlier, with the same path as gallery row 0 and selected index 1, is
        // put in the snapshot before the grid opens.
        ImageItem chosen = new ImageItem();
        chosen.setPath(Gallery.paths.get(0));
        chosen.setSelectedIndex(1);
        PicsSelectManager.getSelectedSnapshot().add(chosen);
        // A row with no file path, so the grid must build its list past it; with three rows the
        // grid shows four items.
        Gallery.paths.add(null);
        // Opened directly instead of through the bar's button, so only the snapshot and the
        // gallery decide what is ticked.
        PicsSelectManager.openPicsSelect(host, 1, false);
        org.robolectric.android.controller.ActivityController<SingleFragmentActivity> grid = Robolectric.buildActivity(
                SingleFragmentActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        RecyclerView list = (RecyclerView) grid.get().findViewById(R.id.u3);
        Await.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        // The first item of getAllItems must keep the selected index 1 that the snapshot gave it.
        assertEquals(1, PicsSelectManager.getAllItems().get(0).getSelectedIndex());
        // Destroying the grid and clearing the snapshot keep this chosen picture from carrying
        // into other tests.
        grid.destroy();
        PicsSelectManager.getSelectedSnapshot().clear();
    }
}
