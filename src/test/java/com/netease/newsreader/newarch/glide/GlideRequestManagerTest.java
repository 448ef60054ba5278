/*
 * Loads a red PNG, served by a local proxy server, through GlideRequestManager with native
 * graphics. The tests check the placeholder that shows while the image loads, the circle and
 * rounded-rect crops, the download task's cache file, and the null result for an image the server
 * lacks. setUp empties Glide's memory and disk caches so every test fetches from the server. The
 * helpers unwrap whatever drawable the view holds into a Bitmap, or into null while only a
 * placeholder is shown.
 */
package com.netease.newsreader.newarch.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;


import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.netease.newsreader.newarch.view.NTESImageView2;
import com.nt.topline.stub.server.LocalServer;
import com.nt.topline.testing.Await;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideRequestManagerTest {

    private static final String HOST = "img.cdn.example";
    private static final String PATH = "/newarch/red-40x20.png";
    /**
     * Plain http URL on HOST; the server records the request under HOST and PATH.
     */
    private static final String URL = "http://" + HOST + PATH;

    private LocalServer server;
    private Context context;
    private GlideRequestManager manager;

    @Before
    public void setUp() throws Exception {
        server = LocalServer.startAsProxy();
        context = RuntimeEnvironment.getApplication();
        manager = GlideHelper.with(context);
        // Glide's caches outlive a test: each test starts with none of its images cached
        GlideCacheUtils.clearMemory();
        // The disk cache is cleared on a separate thread, and join waits for it, so the test never
        // starts while old files remain.
        Thread clear = new Thread(GlideCacheUtils::clearDiskCache);
        clear.start();
        clear.join();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void imageViewShowsThePlaceholderThenTheCircleCroppedImage() {
        NTESImageView2 view = new NTESImageView2(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 20));
        // The view is laid out at 40x20 so that drawn() can make a bitmap of that size.
        view.layout(0, 0, 40, 20);
        view.setRoundAsCircle(true);
        view.setNoAnima(true);
        view.setPlaceholderBgColor(android.R.color.darker_gray);

        view.loadImage(manager, URL);

        // Checked straight after loadImage: the image is not yet there, and the centre pixel shows
        // the placeholder colour.
        assertFalse(view.isImageLoaded());
        assertEquals(context.getResources().getColor(android.R.color.darker_gray), drawn(view).getPixel(20, 10));
        Await.until(view::isImageLoaded);
        Bitmap round = bitmapOf(view.getDrawable());
        // The middle square of the image, cut to a circle.
        assertEquals(20, round.getWidth());
        assertEquals(20, round.getHeight());
        assertEquals(0, Color.alpha(round.getPixel(0, 0)));
        assertRed(round.getPixel(10, 10));
        // Exactly one request reached the server, so the image was fetched only once.
        assertEquals(1, server.received(HOST, PATH).size());
    }

    @Test
    public void roundedRectCropsToTheViewAndRoundsTheCorners() {
        NTESImageView2 view = new NTESImageView2(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(30, 30));
        // In a 30x30 view with CENTER_CROP the result is 30x30; a radius of 8 leaves the corners
        // (0,0) and (29,29) transparent and the centre red.
        view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setRoundRectRadius(8);
        view.setNoAnima(true);

        view.loadImage(manager, URL);

        Await.until(view::isImageLoaded);
        Bitmap corners = bitmapOf(view.getDrawable());
        assertEquals(30, corners.getWidth());
        assertEquals(30, corners.getHeight());
        assertEquals(0, Color.alpha(corners.getPixel(0, 0)));
        assertEquals(0, Color.alpha(corners.getPixel(29, 29)));
        assertRed(corners.getPixel(15, 15));
    }

    @Test
    public void downloadTaskShowsItsPlaceholderUntilTheImageArrives() {
        ImageView view = newImageView(40, 20);

        new GlideDownloadTask(manager, URL).placeholder(android.R.color.darker_gray).into(view);

        // Before the image arrives, the view holds the placeholder as a ColorDrawable, for which
        // bitmapOf gives null.
        assertTrue(view.getDrawable() instanceof ColorDrawable);
        Bitmap bitmap = awaitBitmap(view);
        assertEquals(40, bitmap.getWidth());
        assertRed(bitmap.getPixel(20, 10));
    }

    @Test
    public void downloadKeepsTheFileInTheCacheAndAMissingImageGivesNull() {
        // setUp cleared the disk cache, so the URL starts out uncached.
        assertFalse(GlideCacheUtils.isCached(URL));

        String path = downloadOffMainThread(new GlideDownloadTask(GlideHelper.getDefault(), URL));

        assertNotNull(path);
        assertEquals(93, new File(path).length());
        assertTrue(GlideCacheUtils.isCached(URL));
        // The path that download returns is the cache's own file for the URL.
        assertEquals(path, GlideCacheUtils.getCacheFile(URL).getAbsolutePath());

        // A path the server does not serve gives a null result, and nothing is cached for it.
        assertNull(downloadOffMainThread(new GlideDownloadTask(manager, "http://" + HOST + "/newarch/none.png")));
        assertFalse(GlideCacheUtils.isCached("http://" + HOST + "/newarch/none.png"));
    }

    /** Glide decodes to RGB_565, so the image's red (220, 30, 30) comes back slightly changed. */
    private static void assertRed(int pixel) {
        // Fully opaque; the loose channel bounds absorb the RGB_565 rounding.
        assertEquals(255, Color.alpha(pixel));
        assertTrue(Color.red(pixel) > 200 && Color.green(pixel) < 50 && Color.blue(pixel) < 50);
    }

    /**
     * Renders the view at its current size into an ARGB_8888 bitmap; the view must already be laid
     * out with a non-zero width and height.
     */
    private static Bitmap drawn(ImageView view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    private ImageView newImageView(int width, int height) {
        ImageView view = new ImageView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    private static Bitmap awaitBitmap(final ImageView view) {
        // Polls until the drawable is bitmap-based, which means the image has replaced the
        // placeholder.
        Await.until(() -> bitmapOf(view.getDrawable()) != null);
        return bitmapOf(view.getDrawable());
    }

    /**
     * Returns null for a null drawable and for any drawable that is not bitmap-based, such as a
     * ColorDrawable placeholder.
     */
    private static Bitmap bitmapOf(Drawable drawable) {
        if (drawable instanceof TransitionDrawable) {
            // The image fades in over the placeholder: the image is the last layer.
            TransitionDrawable transition = (TransitionDrawable) drawable;
            drawable = transition.getDrawable(transition.getNumberOfLayers() - 1);
        }
        // GlideBitmapDrawable is checked on its own, because the last line only handles
        // BitmapDrawable.
        if (drawable instanceof GlideBitmapDrawable) {
            return ((GlideBitmapDrawable) drawable).getBitmap();
        }
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
    }

    /** download() waits for Glide, which finishes on the main thread: the test thread runs that looper meanwhile. */
    private static String downloadOffMainThread(final GlideDownloadTask task) {
        final AtomicReference<String> result = new AtomicReference<>();
        // The result stays null if download() returns null; AtomicReference makes the worker's
        // write visible to this thread.
        final Thread thread = new Thread(() -> result.set(task.download()));
        thread.start();
        // The result is read only after the worker thread has ended, so it is final.
        Await.until(() -> !thread.isAlive());
        return result.get();
    }
}
