/*
 * Starts the app from a test so its screens can be looked at without a device. The server is
 * started when the class loads, a Wi-Fi network is set, and the first intent is built from the
 * manifest's launcher activity or from start.uri. launch turns each intent into a running activity
 * through Robolectric. The test then idles the main looper in 100 ms slices, and after each slice
 * launches every activity that was started during it. At the end, texts walks the top window's
 * views and draw renders windows to PNG files, collecting the output that the test prints.
 */
package com.nt.topline;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nt.topline.stub.server.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Runs the app as a launcher does (mvn -Pstart test [-Dstart.uri=topline://...] [-Dstart.seconds=N]): Robolectric
 * creates the Application that the manifest names; this finds the launcher activity in the manifest, starts it
 * with the launcher intent (or a VIEW intent for start.uri), starts each activity that is started next, runs the
 * main looper for start.seconds, then prints the activity on top and the texts its window shows, and writes a
 * PNG of the window to target/start.png and one of each other started activity that still runs to
 * target/start-<SimpleName>.png. It runs on a phone-sized screen (360x640 dp, xhdpi). Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {com.nt.topline.testing.RealTabHost.class,
        com.nt.topline.testing.RealTabHost.RealTabSpec.class})
public class StartApp {

    // Static, so it starts when the class is loaded and is shared by the whole run; stopServer
    // stops it after the class.
    static final LocalServer SERVER;

    static {
        try {
            // The stand-in for the app's servers, started before the app.
            SERVER = LocalServer.startAsProxy();
            System.out.println("START: stand-in server on port " + SERVER.port());
        } catch (java.io.IOException e) {
            // A static initializer cannot throw a checked exception, so the IOException is
            // wrapped.
            throw new ExceptionInInitializerError(e);
        }
    }

    // The android: attributes are read by this namespace URI, which works only because the parser
    // is namespace-aware.
    static final String ANDROID = "http://schemas.android.com/apk/res/android";
    // A relative path, resolved against the directory the tests run from.
    static final File MANIFEST = new File("src/main/AndroidManifest.xml");

    // Parses the manifest again on each call; any parse failure is rethrown unchecked, so the test
    // fails.
    static Document manifest() {
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            f.setNamespaceAware(true);
            return f.newDocumentBuilder().parse(MANIFEST);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The activity whose intent filter holds MAIN and LAUNCHER. */
    static String launcherActivity() {
        // The first activity in document order with a MAIN and LAUNCHER filter wins; null is
        // returned when there is none.
        NodeList activities = manifest().getElementsByTagName("activity");
        for (int i = 0; i < activities.getLength(); i++) {
            Element activity = (Element) activities.item(i);
            NodeList filters = activity.getElementsByTagName("intent-filter");
            for (int j = 0; j < filters.getLength(); j++) {
                // A filter is matched by substring against the joined names of its children,
                // whatever element they come from.
                String xml = names((Element) filters.item(j));
                if (xml.contains("android.intent.action.MAIN") && xml.contains("android.intent.category.LAUNCHER")) {
                    return activity.getAttributeNS(ANDROID, "name");
                }
            }
        }
        return null;
    }

    // Joins the android:name of every element under the filter, each followed by a space, for
    // example "android.intent.action.MAIN android.intent.category.LAUNCHER ".
    static String names(Element filter) {
        StringBuilder sb = new StringBuilder();
        NodeList children = filter.getElementsByTagName("*");
        for (int i = 0; i < children.getLength(); i++) {
            sb.append(((Element) children.item(i)).getAttributeNS(ANDROID, "name")).append(' ');
        }
        return sb.toString();
    }

    @org.junit.AfterClass
    public static void stopServer() {
        SERVER.stop();
    }

    @Test
    public void start() throws Exception {
        // With no properties the launcher intent is used and the app runs for 5 seconds.
        String uri = System.getProperty("start.uri", "");
        int seconds = Integer.parseInt(System.getProperty("start.seconds", "5"));
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        System.out.println("START: application " + app.getClass().getName());
        // The host device is on Wi-Fi (Robolectric's default is a mobile network).
        android.net.ConnectivityManager cm =
                (android.net.ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        Shadows.shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, android.net.ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        Intent intent;
        if (uri.isEmpty()) {
            String launcher = launcherActivity();
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setComponent(new ComponentName(app, launcher));
        } else {
            // Restricting the package makes the link resolve only to the app's own activities when
            // launch looks it up.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri)).setPackage(app.getPackageName());
            // the main screen opens a link only where storage may be read
            Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        List<ActivityController<? extends Activity>> started = new ArrayList<>();
        Activity top = launch(intent, started);
        // The run is split into slices, seconds × 10 of them at 100 ms each, so 5 seconds gives 50
        // slices, with starts handled after each.
        for (int i = 0; i < seconds * 10; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            // Robolectric hands out the latest start first; the system starts them in order, the latest on top
            List<Intent> starts = new ArrayList<>();
            for (Intent next; (next = Shadows.shadowOf(app).getNextStartedActivity()) != null; ) {
                // Inserting at index 0 reverses the order Robolectric hands out, so the earliest
                // start is launched first and the latest ends on top.
                starts.add(0, next);
            }
            for (Intent next : starts) {
                Activity a = launch(next, started);
                // A start that fails or cannot be resolved leaves the previous top activity in
                // place.
                if (a != null) {
                    top = a;
                }
            }
        }
        // A last 100 ms idle lets the final launches settle; activities started here are not
        // launched.
        ShadowLooper.idleMainLooper(Duration.ofMillis(100).toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
        if (top == null) {
            System.out.println("START: no activity is running");
            return;
        }
        System.out.println("START: activity on top " + top.getClass().getName()
                + (top.isFinishing() ? " (finishing)" : ""));
        View decor = top.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        texts(decor, texts);
        System.out.println("START: texts " + texts);
        draw(top, new File("target/start.png"));
        for (ActivityController<? extends Activity> c : started) {
            Activity a = c.get();
            // The top activity was already written to start.png, and finishing or destroyed
            // activities are skipped.
            if (a != top && !a.isFinishing() && !a.isDestroyed()) {
                draw(a, new File("target/start-" + a.getClass().getSimpleName() + ".png"));
            }
        }
    }

    /** Draws an activity's window into a PNG; says so when the drawing throws. */
    static void draw(Activity activity, File png) throws java.io.IOException {
        View decor = activity.getWindow().getDecorView();
        // 480 by 800 is used when the window has not been laid out and reports a size of 0.
        int w = decor.getWidth() > 0 ? decor.getWidth() : 480;
        int h = decor.getHeight() > 0 ? decor.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        try {
            decor.draw(new Canvas(bitmap));
        } catch (Throwable t) {
            System.out.println("START: could not draw " + activity.getClass().getName() + ": " + t);
            t.printStackTrace(System.out);
            return;
        }
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START: window of " + activity.getClass().getName() + " written to " + png.getPath());
    }

    /** Starts the activity an intent names, as the system would; says which class it could not start. */
    static Activity launch(Intent intent, List<ActivityController<? extends Activity>> started) {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // An explicit component is used as it is; otherwise the package manager resolves the
        // intent, as it does for the start.uri intent.
        String name = component != null ? component.getClassName() : null;
        if (name == null) {
            android.content.pm.ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            name = info != null && info.activityInfo != null ? info.activityInfo.name : null;
        }
        if (name == null) {
            System.out.println("START: no activity handles " + intent);
            return null;
        }
        try {
            // asSubclass throws when the class is not an Activity, and that falls to the general
            // catch below.
            Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
            // setup() takes the activity through create, start and resume before it is recorded in
            // the started list.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            System.out.println("START: started " + name);
            return controller.get();
        } catch (ClassNotFoundException e) {
            // A class named in the intent but missing from the build is reported without a stack
            // trace.
            System.out.println("START: could not start " + name + " (not built)");
        } catch (Throwable t) {
            System.out.println("START: could not start " + name + ": " + t);
            t.printStackTrace(System.out);
        }
        return null;
    }

    // Collects non-empty texts depth first; a view that is not VISIBLE is skipped together with
    // all its children, and subclasses of TextView such as buttons count too.
    static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
