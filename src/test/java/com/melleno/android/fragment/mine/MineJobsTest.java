package com.melleno.android.fragment.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.melleno.android.R;
import com.melleno.android.activity.mine.FeedBackInputActivity;
import com.melleno.android.activity.mine.FeedBackListActivity;
import com.melleno.android.activity.mine.SetActivity;
import com.melleno.android.activity.mine.SsoLoginActivity;
import com.melleno.android.activity.mine.UserChangePasswordActivity;
import com.melleno.android.activity.mine.UserInfoActivity;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.mine.UserMsgNewActivity;
import com.melleno.android.activity.mine.UserMsgTypeMsgActivity;
import com.melleno.android.activity.mine.UserRegisterActivity;
import com.melleno.android.activity.mine.UserSignInActivity;
import com.melleno.android.activity.mine.UserSignatureActivity;
import com.melleno.android.activity.news.MainActivity;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.data.CacheManager;
import com.melleno.android.fragment.main.SettingMainFragment;
import com.melleno.android.http.HttpManager;
import com.melleno.android.permission.PermissionChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.android.utils.ToastUtils;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The Me tab's jobs through its screens against the stand-in server: register with the SMS code,
 * log out, log in, change the signature; the Me tab and its login gate; the message centre; sign
 * in today; feedback; the update check; and the error paths (wrong password, empty phone, wrong
 * old password, signing in twice, third-party login cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    private StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // the request helpers are process-wide and keep the first test's application (its preferences)
        CacheManager.INSTANCE = null;
        Field http = HttpManager.class.getDeclaredField("instance");
        http.setAccessible(true);
        http.set(null, null);
        SessionUtils.clearSession(context);
    }

    @Test
    public void registerLogOutLogInAndChangeTheSignature() throws Exception {
        String phone = "13912345678";
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.fragment_user_register_phone, phone);
        register.findViewById(R.id.fragment_user_register_getcode).performClick();
        waitFor(() -> server.store.smsCodes.containsKey(phone));
        type(register, R.id.fragment_user_register_code, server.store.smsCodes.get(phone));
        type(register, R.id.fragment_user_register_name, "张护士");
        type(register, R.id.fragment_user_register_pw, "abc123");
        register.findViewById(R.id.fragment_user_register_ok).performClick();
        waitFor(register::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertFalse(ToastUtils.isLoggedOut(context));

        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.fragment_user_info_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tip_right).performClick();
        waitFor(() -> next(info, MainActivity.class));
        assertTrue(ToastUtils.isLoggedOut(context));

        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.fragment_user_login_phone, phone);
        type(login, R.id.fragment_user_login_pw, "abc123");
        login.findViewById(R.id.fragment_user_login_ok).performClick();
        waitFor(() -> next(login, MainActivity.class));
        assertFalse(ToastUtils.isLoggedOut(context));

        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.fragment_user_info_ll_signature).performClick();
        Intent open = shadowOf(profile).getNextStartedActivity();
        Activity signature = Robolectric.buildActivity(UserSignatureActivity.class, open).setup().get();
        type(signature, R.id.fragment_user_signature_content, "用心护理每一天");
        signature.findViewById(R.id.toolbar_tv_right).performClick();
        shadowOf(profile).receiveResult(open, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        JSONObject user = server.store.find("users", "phone", phone);
        waitFor(() -> "用心护理每一天".equals(user.optString("introduction")));

        Activity again = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        waitFor(() -> texts(again.findViewById(R.id.fragment_user_info_ll_signature)).contains("用心护理每一天"));
        assertTrue(texts(meTab()).contains("张护士"));
    }

    /** Wrong password: the server's refusal; empty phone: login stays off, register asks for a valid phone. */
    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.fragment_user_login_phone, "13800000001");
        type(login, R.id.fragment_user_login_pw, "wrong-password");
        login.findViewById(R.id.fragment_user_login_ok).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(ToastUtils.isLoggedOut(context));
        type(login, R.id.fragment_user_login_phone, "");
        assertFalse(login.findViewById(R.id.fragment_user_login_ok).isEnabled());

        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        register.findViewById(R.id.fragment_user_register_getcode).performClick();
        assertEquals("手机号码格式不正确", toast());
    }

    /**
     * Each platform's button starts its own sign-in (111 WeChat, 112 QQ, 113 Sina); QQ and Sina go
     * through Umeng, which cancels: the sign-in screen closes with no user.
     */
    @Test
    public void thirdPartyLoginIsCancelled() {
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        int[][] buttons = {{R.id.fragment_user_login_weixin, 111}, {R.id.fragment_user_login_qq, 112},
                {R.id.fragment_user_login_sina, 113}};
        for (int[] button : buttons) {
            login.findViewById(button[0]).performClick();
            Intent sso = shadowOf(login).getNextStartedActivity();
            assertEquals(button[1], sso.getIntExtra("requestCode", 0));
            if (button[1] != 111) {
                Activity platform = Robolectric.buildActivity(SsoLoginActivity.class, sso).setup().get();
                assertTrue(platform.isFinishing());
                assertEquals(Activity.RESULT_CANCELED, shadowOf(platform).getResultCode());
            }
        }
        assertTrue(ToastUtils.isLoggedOut(context));
    }

    /** The change-password screen has no repeat field: the old password that doesn't match is refused. */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        signIn();
        Activity change = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
        type(change, R.id.fragment_user_change_password_old, "000000");
        type(change, R.id.fragment_user_change_password_new, "654321");
        change.findViewById(R.id.fragment_user_change_password_ok).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        assertFalse(change.isFinishing());
    }

    /** Logged out, the Me tab's entries open the login screen; logged in, they open their screens. */
    @Test
    public void meTabOpensMessagesBehindTheLoginGate() throws Exception {
        View me = meTab();
        Activity host = (Activity) me.getContext();
        me.findViewById(R.id.person_center_ll_msg).performClick();
        assertTrue(next(host, UserLoginActivity.class));

        signIn();
        me = meTab();
        host = (Activity) me.getContext();
        me.findViewById(R.id.person_center_ll_msg).performClick();
        Intent centre = shadowOf(host).getNextStartedActivity();
        Activity messages = Robolectric.buildActivity(UserMsgNewActivity.class, centre).setup().get();
        waitFor(() -> texts(messages.getWindow().getDecorView()).contains("系统消息（1条未读）"));
        ((ViewGroup) messages.findViewById(R.id.fragment_list_recyclerView)).getChildAt(0).performClick();
        Intent list = shadowOf(messages).getNextStartedActivity();
        Activity notices = Robolectric.buildActivity(UserMsgTypeMsgActivity.class, list).setup().get();
        waitFor(() -> texts(notices.getWindow().getDecorView()).contains("欢迎使用护士站"));
    }

    @Test
    public void signInTodayAddsCreditsOnce() throws Exception {
        signIn();
        Activity first = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        Activity second = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        TextView credits = first.findViewById(R.id.fg_user_sign_in_tv_integral);
        waitFor(() -> "0".contentEquals(credits.getText()));
        first.findViewById(R.id.fg_user_sign_in_tv_sign_in).performClick();
        waitFor(() -> "5".contentEquals(credits.getText()));
        assertFalse(first.findViewById(R.id.fg_user_sign_in_tv_sign_in).isEnabled());

        // the second screen still offers it: the server refuses a second sign-in on one day
        waitFor(() -> second.findViewById(R.id.fg_user_sign_in_tv_sign_in).isEnabled());
        second.findViewById(R.id.fg_user_sign_in_tv_sign_in).performClick();
        waitFor(() -> "今天已经签到过了".equals(toast()));
    }

    @Test
    public void sentFeedbackShowsInTheList() throws Exception {
        signIn();
        Activity input = Robolectric.buildActivity(FeedBackInputActivity.class).setup().get();
        type(input, R.id.fragment_feed_back_content, "排班页面打不开");
        input.findViewById(R.id.fragment_feed_back_commit).performClick();
        waitFor(input::isFinishing);

        Activity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        waitFor(() -> texts(list.getWindow().getDecorView()).contains("排班页面打不开"));
    }

    @Test
    public void updateCheckFindsANewerVersion() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.REQUIRED_PERMISSIONS);
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.fragment_set_rl_checkVersion).performClick();
        waitFor(() -> "当前已是最新版本".equals(toast()));

        JSONObject version = new JSONObject().put("version", "1.1").put("apkUrl", "/download/nurse.apk")
                .put("updateContent", "排班可以导出了");
        server.store.insert("versions", version);
        try {
            settings.findViewById(R.id.fragment_set_rl_checkVersion).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("排班可以导出了"));
        } finally {
            server.store.table("versions").remove(version);
        }
    }

    // ---- the steps ----

    /** A new user of the stand-in server, signed in. */
    private void signIn() throws Exception {
        String userId = server.store.insert("users", new JSONObject().put("name", "赵护士")).optString("id");
        server.store.sessions.put("e6-" + userId, userId);
        OrderInfo session = new OrderInfo();
        session.sessionToken = "e6-" + userId;
        SessionUtils.saveLoginSession(context, session);
    }

    /** The Me tab as the main screen holds it: SettingMainFragment with its root page. */
    private View meTab() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new SettingMainFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return host.findViewById(R.id.fragment_main_setting_control);
    }

    /** Whether the next screen started (by any screen) is the given one; takes it off the list. */
    private static boolean next(Activity activity, Class<?> screen) {
        Intent started = shadowOf(activity).getNextStartedActivity();
        return started != null && screen.getName().equals(started.getComponent().getClassName());
    }

    private static void type(Activity activity, int inputId, String text) {
        ((EditText) activity.findViewById(inputId)).setText(text);
    }

    /** The text of the latest toast (the app's toasts are NewDataToast views). */
    private static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.new_data_toast_message)).getText().toString();
    }

    /**
     * Runs the main looper, its clock too (first loads start a moment after the screen opens),
     * until the stand-in server's answers make the condition true.
     */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out; toast: " + toast(), System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
