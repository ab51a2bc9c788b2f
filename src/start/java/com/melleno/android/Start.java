/*
 * Runs the app's launcher flow once under Robolectric as a command-line start. main picks a port
 * for StubServer if none is set, then runs the start test through JUnit. start restores saved
 * preferences, grants permissions and launches the launcher activity. It then waits for that
 * activity to open the next one and saves preferences again. Finally it lays the resulting screen
 * out at 480x800, prints its texts and writes a PNG. Preferences are restored before any activity
 * reads them and saved only after the next screen has had time to settle.
 */
package com.melleno.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melleno.android.app.MyApplication;
import com.melleno.server.StubServer;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

/**
 * The start command, the host's part and no more: it starts the stand-in server and points the app
 * at it, starts the manifest's launcher activity under Robolectric, grants the permissions that the
 * app asks for (the user tapping "allow"), lets the splash run on to the screen it opens, prints
 * that screen's activity and visible texts and writes a PNG of it. Like a device, it keeps the
 * app's data (its shared preferences) between runs, in target/start-data.
 *   mvn -q test-compile exec:exec@launch
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = MyApplication.class) // the manifest's, not the tests' (robolectric.properties)
public class Start {

    @Test
    public void start() throws Exception {
        // Starts the shared StubServer before any activity runs, so early network calls have a
        // server to reach.
        StubServer.shared();
        Application app = RuntimeEnvironment.getApplication();
        // Can be overridden with -Dstart.data; the folder holds one text file per preferences
        // file.
        File data = new File(System.getProperty("start.data", "target/start-data"));
        restore(app, data);
        // Every permission the manifest requests is granted up front, so the app's permission
        // checks pass without a dialog.
        String[] permissions = app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(permissions);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Takes the first activity answering MAIN/LAUNCHER in this package; with none, get(0)
        // throws IndexOutOfBoundsException.
        ResolveInfo found = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
        launcher.setClassName(app, found.activityInfo.name);
        System.out.println("launcher: " + found.activityInfo.name);
        // setup() runs the activity through create, start and resume, so the splash schedules its
        // own delayed work.
        Activity splash = Robolectric.buildActivity(Class.forName(found.activityInfo.name)
                .asSubclass(Activity.class), launcher).setup().get();

        Intent next = null;
        // Polls up to 200 times at 100 ms each, about 20 s of main-looper time, and stops at the
        // first activity the splash starts.
        for (int i = 0; i < 200 && next == null; i++) {
            run(100);
            next = shadowOf(app).getNextStartedActivity();
        }
        Activity shown = splash;
        // If nothing was started, the splash itself is the screen reported.
        if (next != null) {
            shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
            // Gives the new screen about 3 s of main-looper time, with real sleeps in between, for
            // its loads to finish.
            for (int i = 0; i < 30; i++) {
                run(100);
            }
        }
        // Saved before drawing, so data written during startup is kept even if the screenshot step
        // fails.
        save(app, data);

        System.out.println("screen: " + shown.getClass().getName());
        View root = shown.getWindow().getDecorView();
        // A fixed size makes every PNG the same dimensions from run to run.
        int w = 480, h = 800;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String out = System.getProperty("screenshot.out", "target/start.png");
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("picture: " + out);
    }

    /** Lets the main thread run for the given time, while the network threads answer. */
    private static void run(long millis) throws InterruptedException {
        // idleFor advances the main looper's clock and runs what falls due; the short real sleep
        // lets other threads post their results back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Thread.sleep(20);
    }

    private static void printTexts(View view) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Writes every preferences file as lines of type, key and value. */
    private static void save(Application app, File data) throws Exception {
        File[] files = new File(app.getDataDir(), "shared_prefs").listFiles();
        data.mkdirs();
        for (File file : files == null ? new File[0] : files) {
            // The XML file name without ".xml" is the preferences name, and it is reused as the
            // file name in the data folder.
            String name = file.getName().replace(".xml", "");
            try (PrintWriter out = new PrintWriter(new File(data, name), "UTF-8")) {
                for (Map.Entry<String, ?> e : app.getSharedPreferences(name, Context.MODE_PRIVATE).getAll().entrySet()) {
                    Object v = e.getValue();
                    // Each entry is one line: the value's simple class name, key and value,
                    // separated by tabs, with newlines in the value written as a literal
                    // backslash-n.
                    out.println(v.getClass().getSimpleName() + "\t" + e.getKey() + "\t"
                            + String.valueOf(v).replace("\n", "\\n"));
                }
            }
        }
    }

    private static void restore(Application app, File data) throws Exception {
        File[] files = data.listFiles();
        for (File file : files == null ? new File[0] : files) {
            SharedPreferences.Editor editor = app.getSharedPreferences(file.getName(), Context.MODE_PRIVATE).edit();
            for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                // A limit of 3 keeps any tabs in the value inside the third field.
                String[] p = line.split("\t", 3);
                String v = p[2].replace("\\n", "\n");
                // The class name written by save picks the typed put; "String" and any other name
                // go to putString.
                switch (p[0]) {
                    case "Boolean": editor.putBoolean(p[1], Boolean.parseBoolean(v)); break;
                    case "Integer": editor.putInt(p[1], Integer.parseInt(v)); break;
                    case "Long": editor.putLong(p[1], Long.parseLong(v)); break;
                    case "Float": editor.putFloat(p[1], Float.parseFloat(v)); break;
                    default: editor.putString(p[1], v);
                }
            }
            // commit writes synchronously, so the values are stored before the launcher activity
            // starts.
            editor.commit();
        }
    }

    public static void main(String[] args) throws Exception {
        if (System.getProperty(StubServer.PROPERTY) == null) {
            // Port 0 asks the OS for a free port. The socket closes right after, and the URL is
            // put in the property named by StubServer.PROPERTY.
            try (ServerSocket free = new ServerSocket(0)) {
                System.setProperty(StubServer.PROPERTY, "http://127.0.0.1:" + free.getLocalPort());
            }
        }
        Result result = new JUnitCore().run(Request.method(Start.class, "start"));
        result.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // Exits with 0 on success and 1 otherwise, so scripts can check the result; System.exit
        // also ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
