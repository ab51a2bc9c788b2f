/*
 * Drives the Me tab's account, message, sign-in, feedback, update and profile screens end to end
 * against the shared StubServer under Robolectric. Each test starts signed out, builds real
 * activities, performs clicks and typing, and then waits with waitFor until server answers reach
 * the views or toasts. Tests read server state straight from store tables and records, for example
 * the SMS code sent to a phone. Tests that alter shared tables undo their change in finally, so
 * later tests see the store as before. Helpers at the end type text and simulate a pull to
 * refresh.
 */
package com.melleno.android.fragment.mine;

import static com.melleno.android.JobTestSupport.find;
import static com.melleno.android.JobTestSupport.meTab;
import static com.melleno.android.JobTestSupport.newUser;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.started;
import static com.melleno.android.JobTestSupport.texts;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.melleno.android.R;
import com.melleno.android.activity.mine.ChooseHospitalOrSchoolActivity;
import com.melleno.android.activity.mine.FeedBackDetailActivity;
import com.melleno.android.activity.mine.FeedBackInputActivity;
import com.melleno.android.activity.mine.FeedBackListActivity;
import com.melleno.android.activity.mine.SetActivity;
import com.melleno.android.activity.mine.SsoLoginActivity;
import com.melleno.android.activity.mine.UserChangePasswordActivity;
import com.melleno.android.activity.mine.UserForgetPwActivity;
import com.melleno.android.activity.mine.UserInfoActivity;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.mine.UserMsgNewActivity;
import com.melleno.android.activity.mine.UserMsgTypeMsgActivity;
import com.melleno.android.activity.mine.UserRegisterActivity;
import com.melleno.android.activity.mine.UserSignInActivity;
import com.melleno.android.activity.mine.UserSignatureActivity;
import com.melleno.android.activity.news.MainActivity;
import com.melleno.android.activity.nursecircle.SearchActivity;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.List;


/**
 * The Me tab's jobs through its screens against the stand-in server: register with the SMS code,
 * log out, log in, change the signature; the Me tab and its login gate; the message centre; sign
 * in today; feedback; the update check; the profile's pickers and the hospital search; and the error paths (wrong password, empty phone, wrong
 * old password, signing in twice, third-party login cancelled).
 */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {
    /**
     * The shared server, so tests can read and change its store directly.
     */
    private StubServer server;
    private Context context;

    @Before
    public void setUp() {
        server = StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        // Every test begins signed out.
        SessionUtils.clearSession(context);
    }

    @Test
    public void registerLogOutLogInAndChangeTheSignature() throws Exception {
        String phone = "13912345678";
        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        type(register, R.id.fragment_user_register_phone, phone);
        register.findViewById(R.id.fragment_user_register_getcode).performClick();
        // The code request is asynchronous. The test waits until the server has recorded a code
        // for this phone.
        waitFor(() -> server.store.smsCodes.containsKey(phone));
        // The code is read from the server's store, standing in for the SMS the user would
        // receive.
        type(register, R.id.fragment_user_register_code, server.store.smsCodes.get(phone));
        type(register, R.id.fragment_user_register_name, "张护士");
        type(register, R.id.fragment_user_register_pw, "abc123");
        register.findViewById(R.id.fragment_user_register_ok).performClick();
        waitFor(register::isFinishing);
        // Registration must finish with RESULT_OK and leave the user signed in.
        assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());
        assertFalse(ToastUtils.isLoggedOut(context));

        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.fragment_user_info_logout).performClick();
        // Logging out asks for confirmation first. The right-hand button of the tip dialog
        // confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_common_tip_right).performClick();
        started(MainActivity.class);
        assertTrue(ToastUtils.isLoggedOut(context));

        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        type(login, R.id.fragment_user_login_phone, phone);
        type(login, R.id.fragment_user_login_pw, "abc123");
        login.findViewById(R.id.fragment_user_login_ok).performClick();
        started(MainActivity.class);
        // Logging in with the registered phone and password must sign the user in again.
        assertFalse(ToastUtils.isLoggedOut(context));

        Activity profile = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        profile.findViewById(R.id.fragment_user_info_ll_signature).performClick();
        // The Intent is captured so its result can be routed back to the profile below.
        Intent open = shadowOf(profile).getNextStartedActivity();
        Activity signature = Robolectric.buildActivity(UserSignatureActivity.class, open).setup().get();
        type(signature, R.id.fragment_user_signature_content, "用心护理每一天");
        signature.findViewById(R.id.toolbar_tv_right).performClick();
        // Robolectric does not pass results between separately built activities, so the signature
        // screen's result is delivered to the profile by hand.
        shadowOf(profile).receiveResult(open, Activity.RESULT_OK, shadowOf(signature).getResultIntent());
        JSONObject user = server.store.find("users", "phone", phone);
        // The record is looked up once, so the wait relies on the store updating that same object
        // when the profile saves the signature.
        waitFor(() -> "用心护理每一天".equals(user.optString("introduction")));

        // A fresh profile screen must load the saved signature from the server.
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
        // The refusal comes from the server, so the test waits for its message in a toast.
        waitFor(() -> "密码错误".equals(toast()));
        assertTrue(ToastUtils.isLoggedOut(context));
        type(login, R.id.fragment_user_login_phone, "");
        // Clearing the phone field must disable the login button. The text change alone has to do
        // this.
        assertFalse(login.findViewById(R.id.fragment_user_login_ok).isEnabled());

        Activity register = Robolectric.buildActivity(UserRegisterActivity.class).setup().get();
        // With no phone typed, the code request is refused locally with a format message.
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
        // Each pair is a button id and the request code its sign-in must carry.
        int[][] buttons = {{R.id.fragment_user_login_weixin, 111}, {R.id.fragment_user_login_qq, 112},
                {R.id.fragment_user_login_sina, 113}};
        for (int[] button : buttons) {
            login.findViewById(button[0]).performClick();
            // Each click's started Intent is taken in order, one per button.
            Intent sso = shadowOf(login).getNextStartedActivity();
            assertEquals(button[1], sso.getIntExtra("requestCode", 0));
            // The button with code 111 is only checked for its request code. The other two are
            // also run through SsoLoginActivity, which must close cancelled.
            if (button[1] != 111) {
                Activity platform = Robolectric.buildActivity(SsoLoginActivity.class, sso).setup().get();
                assertTrue(platform.isFinishing());
                assertEquals(Activity.RESULT_CANCELED, shadowOf(platform).getResultCode());
            }
        }
        // After all three attempts the user is still signed out.
        assertTrue(ToastUtils.isLoggedOut(context));
    }

    /** The change-password screen has no repeat field: the old password that doesn't match is refused. */
    @Test
    public void wrongOldPasswordIsRefused() throws Exception {
        newUser("赵护士");
        Activity change = Robolectric.buildActivity(UserChangePasswordActivity.class).setup().get();
        // The old password differs from the test user's, so the server must refuse the change.
        type(change, R.id.fragment_user_change_password_old, "000000");
        type(change, R.id.fragment_user_change_password_new, "654321");
        change.findViewById(R.id.fragment_user_change_password_ok).performClick();
        waitFor(() -> "密码错误".equals(toast()));
        // After the refusal the screen stays open, so the user can retry.
        assertFalse(change.isFinishing());
    }

    /** Forgot password with a phone that has no account: the server's refusal shows and the code button is offered again. */
    @Test
    public void forgotPasswordCodeForAnUnknownPhoneIsRefused() throws Exception {
        Activity forget = Robolectric.buildActivity(UserForgetPwActivity.class).setup().get();
        type(forget, R.id.fragment_user_forget_pw_phone, "13900000077");
        TextView getCode = forget.findViewById(R.id.fragment_user_forget_pw_getcode);
        getCode.performClick();
        waitFor(() -> "该手机号未注册".equals(toast()));
        // After the refusal, the code button must be enabled again.
        assertTrue(getCode.isEnabled());
    }

    /** Logged out, the Me tab's entries open the login screen; logged in, they open their screens. */
    @Test
    public void meTabOpensMessagesBehindTheLoginGate() throws Exception {
        // setUp left the user signed out, so the messages entry must open the login screen
        // instead.
        meTab().findViewById(R.id.person_center_ll_msg).performClick();
        started(UserLoginActivity.class);

        newUser("赵护士");
        meTab().findViewById(R.id.person_center_ll_msg).performClick();
        Activity messages = next(UserMsgNewActivity.class);
        waitFor(() -> texts(messages).contains("系统消息（1条未读）"));
        ((ViewGroup) messages.findViewById(R.id.fragment_list_recyclerView)).getChildAt(0).performClick();
        Activity notices = next(UserMsgTypeMsgActivity.class);
        waitFor(() -> texts(notices).contains("欢迎使用护士站"));
    }

    /** A pull on the message centre and on a category's list loads them again from the newest, and ends. */
    @Test
    public void messageListsRefreshWhenPulled() throws Exception {
        String id = newUser("钱护士");
        // 25 notices in category 1 on top of the one already there, so the centre reports 26
        // unread.
        for (int i = 0; i < 25; i++) {
            server.store.insert("notices", new JSONObject().put("accountId", id).put("cateId", "1").put("title", "通知" + i));
        }
        Activity centre = Robolectric.buildActivity(UserMsgNewActivity.class).setup().get();
        waitFor(() -> texts(centre).contains("系统消息（26条未读）"));
        pull(centre);
        Intent open = new Intent(context, UserMsgTypeMsgActivity.class).putExtra("cateId", "1");
        Activity notices = Robolectric.buildActivity(UserMsgTypeMsgActivity.class, open).setup().get();
        // Notice 24 is the last one inserted, so it appears once the list has loaded from the
        // newest.
        waitFor(() -> texts(notices).contains("通知24"));
        pull(notices);
        // After the pull the newest notice is still listed, so the reload started again from the
        // top.
        assertTrue(texts(notices).contains("通知24"));
    }

    @Test
    public void signInTodayAddsCreditsOnce() throws Exception {
        newUser("赵护士");
        Activity first = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        // Both screens are opened before signing in, so the second one loaded its state while
        // sign-in was still available.
        Activity second = Robolectric.buildActivity(UserSignInActivity.class).setup().get();
        TextView credits = first.findViewById(R.id.fg_user_sign_in_tv_integral);
        // Credits start at 0, and one sign-in raises them to 5.
        waitFor(() -> "0".contentEquals(credits.getText()));
        first.findViewById(R.id.fg_user_sign_in_tv_sign_in).performClick();
        waitFor(() -> "5".contentEquals(credits.getText()));
        // On the screen that signed in, the button is disabled after success.
        assertFalse(first.findViewById(R.id.fg_user_sign_in_tv_sign_in).isEnabled());

        // the second screen still offers it: the server refuses a second sign-in on one day
        waitFor(() -> second.findViewById(R.id.fg_user_sign_in_tv_sign_in).isEnabled());
        second.findViewById(R.id.fg_user_sign_in_tv_sign_in).performClick();
        waitFor(() -> "今天已经签到过了".equals(toast()));
    }

    @Test
    public void sentFeedbackShowsInTheList() throws Exception {
        newUser("赵护士");
        Activity input = Robolectric.buildActivity(FeedBackInputActivity.class).setup().get();
        type(input, R.id.fragment_feed_back_content, "排班页面打不开");
        input.findViewById(R.id.fragment_feed_back_commit).performClick();
        // A successful send closes the input screen.
        waitFor(input::isFinishing);

        Activity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
        waitFor(() -> texts(list).contains("排班页面打不开"));
    }

    /** Feedback that fails to load (the server errs) says the network failed: the list, which ends its refresh, and a thread. */
    @Test
    public void feedbackThatFailsToLoadSaysSo() throws Exception {
        newUser("赵护士");
        // The live table of the shared store. A null row in it makes the server err when it
        // answers feedback requests.
        List<JSONObject> feedbacks = server.store.table("feedbacks");
        feedbacks.add(null);
        try {
            Activity list = Robolectric.buildActivity(FeedBackListActivity.class).setup().get();
            waitFor(() -> context.getString(R.string.no_net_tip).equals(toast()));
            SwipeRefreshLayout layout = list.findViewById(R.id.fragment_list_swipe_layout);
            // The failure must also stop the list's refresh indicator.
            waitFor(() -> !layout.isRefreshing());

            // Clears the earlier toast, so the next wait can only succeed on a new one.
            ShadowToast.reset();
            Intent thread = new Intent(context, FeedBackDetailActivity.class).putExtra("parentId", "1");
            Robolectric.buildActivity(FeedBackDetailActivity.class, thread).setup();
            waitFor(() -> context.getString(R.string.no_net_tip).equals(toast()));
        } finally {
            // The null row is removed even if the test fails, so other tests using the shared
            // store are not affected.
            feedbacks.remove(null);
        }
    }

    @Test
    public void updateCheckFindsANewerVersion() throws Exception {
        // These permissions are granted so the update check is not held up by a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.REQUIRED_PERMISSIONS);
        Activity settings = Robolectric.buildActivity(SetActivity.class).setup().get();
        settings.findViewById(R.id.fragment_set_rl_checkVersion).performClick();
        // With no newer version stored, the check reports the app is up to date.
        waitFor(() -> "当前已是最新版本".equals(toast()));

        JSONObject version = new JSONObject().put("version", "1.1").put("apkUrl", "/download/nurse.apk")
                .put("updateContent", "排班可以导出了");
        server.store.insert("versions", version);
        try {
            settings.findViewById(R.id.fragment_set_rl_checkVersion).performClick();
            // The update dialog must be showing and must contain the new version's update text.
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("排班可以导出了"));
        } finally {
            // The added version is removed so later update checks again report the app as up to
            // date.
            server.store.table("versions").remove(version);
        }
    }

    /** The avatar and gender pickers share a layout with ImageSelectDialog's extra rows, which they don't show. */
    @Test
    public void avatarAndGenderPickersShowOnlyTheirOwnRows() throws Exception {
        newUser("赵护士");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionChecker.CAMERA_PERMISSIONS);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The same checks run for the avatar row and the gender row.
        for (int row : new int[]{R.id.fragment_user_info_icon, R.id.fragment_user_info_ll_sexy}) {
            info.findViewById(row).performClick();
            View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            // The cancel row is shared by both pickers, so it must be visible.
            assertTrue(find(picker, "取消").isShown());
            assertFalse(find(picker, "字体大小").isShown());
            assertFalse(find(picker, "追加悬赏").isShown());
        }
    }

    /** UserInfo's 单位 opens the hospital picker, whose search row opens the search. */
    @Test
    public void hospitalPickerOpensTheSearch() throws Exception {
        newUser("赵护士");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The work unit (单位) row opens the hospital or school picker.
        info.findViewById(R.id.fragment_user_info_ll_hosptial).performClick();
        Activity picker = next(ChooseHospitalOrSchoolActivity.class);
        View search = picker.findViewById(R.id.layout_search_none_ll);
        // The search row must be visible before it is tapped.
        assertTrue(search.isShown());
        search.performClick();
        started(SearchActivity.class);
    }

    // ---- the steps ----

    /** Pulls the screen's list down as a finger does, and waits for the refresh to end. */
    private static void pull(Activity activity) throws Exception {
        SwipeRefreshLayout layout = activity.findViewById(R.id.fragment_list_swipe_layout);
        // The refreshing state is set first, as a finger pull would set it. The wait below can
        // then only end when the screen finishes the refresh itself.
        layout.setRefreshing(true);
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
        waitFor(() -> !layout.isRefreshing());
    }

    /**
     * setText fires the field's text listeners, and those listeners are what change button states
     * such as the login button's.
     */
    private static void type(Activity activity, int inputId, String text) {
        ((EditText) activity.findViewById(inputId)).setText(text);
    }
}
