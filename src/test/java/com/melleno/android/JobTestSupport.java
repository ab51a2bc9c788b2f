package com.melleno.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.android.bean.OrderInfo;
import com.melleno.android.fragment.main.SettingMainFragment;
import com.melleno.android.listener.SafeClickListener;
import com.melleno.android.utils.AppPreferences;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

/**
 * What the job tests share: a signed-in user of the stand-in server, the main looper run until the
 * server's answers arrive, the texts and taps of a screen, the screen started next, screens closed
 * after the test, the Me tab and the text of the app's toasts.
 */
public final class JobTestSupport {
    /** The longest a wait runs in wall time (a slow machine with two cores); it ends once its condition holds. */
    private static final long WAIT_MILLIS = 60000;
    /** The screens that open() showed, closed by closeScreens(). */
    private static final List<ActivityController<?>> screens = new ArrayList<>();

    /**
     * Only static helpers; no instances.
     */
    private JobTestSupport() {
    }

    /** A new user of the stand-in server with the name, signed in on the device; answers its id. */
    public static String newUser(String name) throws Exception {
        // insert answers the stored row, and its id becomes the user's id.
        String id = StubServer.shared().store.insert("users", new JSONObject().put("name", name)).optString("id");
        signIn(id);
        return id;
    }

    /** Signs the device in as the server's user: a session on the server, its token and the user's id kept. */
    public static void signIn(String userId) {
        // The token comes from the user id, so each user has one known token.
        String token = "test-" + userId;
        // The server side of the session must exist before the app's requests carry the token.
        StubServer.shared().store.sessions.put(token, userId);
        OrderInfo session = new OrderInfo();
        session.sessionToken = token;
        Context context = RuntimeEnvironment.getApplication();
        SessionUtils.saveLoginSession(context, session);
        // The session and the user id are both stored, since both are kept on the device.
        AppPreferences.setUserId(context, userId);
    }

    /** Runs the main looper with its clock moved on 100 ms (first loads start a moment after a screen opens). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Runs the main looper until the condition holds: the server, uploads and downloads answer on their own threads. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is wall time, not looper time.
        long end = System.currentTimeMillis() + WAIT_MILLIS;
        while (!condition.call()) {
            // The failure message carries the latest toast text.
            assertTrue("timed out; toast: " + toast(), System.currentTimeMillis() < end);
            idle();
            // The real sleep lets the other threads run between looper passes.
            Thread.sleep(20);
        }
    }

    /** The text of the latest toast (the app's toasts are NewDataToast views), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Assumes the toast's view holds R.id.new_data_toast_message, as NewDataToast views do.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.new_data_toast_message)).getText().toString();
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The texts of the text views under the view. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Every TextView counts, buttons and hidden views included, and empty texts too. The order
        // is depth first.
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    /** The first view under the root that shows the text, or null. */
    public static View find(View root, String text) {
        // The whole text must match exactly, compared as characters only.
        return find(root, text::contentEquals);
    }

    public static View findPart(Activity activity, String part) {
        return findPart(activity.getWindow().getDecorView(), part);
    }

    /** The first view under the root whose text holds the part, or null. */
    public static View findPart(View root, String part) {
        return find(root, text -> text.toString().contains(part));
    }

    private static View find(View root, Predicate<CharSequence> matches) {
        // Depth first, a parent before its children; the first match in child order wins.
        if (root instanceof TextView && matches.test(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), matches);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void click(Activity activity, String text) {
        click(activity.getWindow().getDecorView(), text);
    }

    /** Taps the innermost clickable view that holds the text. */
    public static void click(View root, String text) {
        tap(find(root, text), text);
    }

    /** Taps the innermost clickable view whose text holds the part. */
    public static void clickPart(Activity activity, String part) {
        tap(findPart(activity, part), part);
    }

    private static void tap(View view, String what) {
        // performClick answers false when no listener takes it, so the tap moves up the parents
        // until one does. It stops at a parent that is no View.
        while (view != null && !view.performClick()) {
            view = view.getParent() instanceof View ? (View) view.getParent() : null;
        }
        // Fails with the searched text when nothing matched or nothing took the tap.
        assertNotNull(what, view);
    }

    /** Taps a view again whose listener takes one tap in half a second (SafeClickListener, on the real clock). */
    public static void tapAgain(View view) throws InterruptedException {
        // SafeClickListener measures the real clock, not the looper's, so a real sleep is needed;
        // 50 ms is a margin.
        Thread.sleep(SafeClickListener.MIN_CLICK_DELAY_TIME + 50);
        view.performClick();
    }

    /** The start of the given screen, the app's next one (waiting for it), taken off the list of starts. */
    public static Intent started(Class<? extends Activity> screen) throws Exception {
        waitFor(() -> {
            // Peeks only at the head of the start list: a different start there is never passed
            // over, and the wait then times out.
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            return started != null && screen.getName().equals(started.getComponent().getClassName());
        });
        // Now it is taken off the list.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The screen of the given class that the app starts next (waiting for it), built and shown. */
    public static <T extends Activity> T next(Class<T> screen) throws Exception {
        // Unlike open(), this screen is not listed for closeScreens().
        return Robolectric.buildActivity(screen, started(screen)).setup().get();
    }

    /** Builds and shows the screen; closeScreens() closes it after the test. */
    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        // Listed before setup, so it is on the list even if setup throws.
        screens.add(controller);
        return controller.setup().get();
    }

    /** Closes the screens that open() showed: replies still on their way must not reach them in the next test. */
    public static void closeScreens() {
        for (ActivityController<?> screen : screens) {
            // Pause, stop and destroy, in lifecycle order.
            screen.pause().stop().destroy();
        }
        // The next test starts with no screens listed.
        screens.clear();
    }

    /** The Me tab as the main screen holds it: SettingMainFragment with its root page. */
    public static View meTab() {
        // A plain host activity stands in for the main screen.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment at once; the idle below runs what it posted.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(R.id.fragment_main_setting_control);
    }
}
