package com.melleno.android.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.melleno.android.bean.BaseResponse;
import com.melleno.android.bean.OrderInfo;
import com.melleno.android.bean.UserInfo2;
import com.melleno.android.net.callback.BaseResponseCallback;
import com.melleno.android.net.callback.LoginCallback;
import com.melleno.android.net.callback.UserInfoCallback;
import com.melleno.android.utils.ResponseChecker;
import com.melleno.android.utils.SessionUtils;
import com.melleno.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Call;

/**
 * The splash's session requests (auto-login with the stored phone and password, the profile, log
 * out) against the stand-in server, and the refusals that the app shows: a wrong password, an
 * empty phone, a request after logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class ApiRequesterTest {
    private Context context;
    private ApiRequester requester;
    private Object result;

    @Before
    public void setUp() {
        StubServer.shared();
        context = RuntimeEnvironment.getApplication();
        requester = new ApiRequester(CacheManager.getInstance(context));
        SessionUtils.clearSession(context);
    }

    @Test
    public void logInReadTheProfileAndLogOut() throws Exception {
        requester.requestSearch("13800000001", "123456", login);
        OrderInfo session = await();
        assertTrue(ResponseChecker.isSuccess(session));
        SessionUtils.saveLoginSession(context, session);

        requester.requestProfile(null, profile);
        assertEquals("王护士", ((UserInfo2) await()).name);

        requester.requestHome(logout);
        assertTrue(ResponseChecker.isSuccess(await()));
        requester.requestProfile(null, profile);
        assertEquals("请先登录", ((UserInfo2) await()).message);
    }

    @Test
    public void wrongPasswordAndEmptyPhoneAreRefused() throws Exception {
        requester.requestSearch("13800000001", "654321", login);
        OrderInfo refused = await();
        assertTrue(ResponseChecker.isFailed(refused));
        assertEquals("密码错误", refused.message);

        requester.requestSearch("", "123456", login);
        assertEquals("请输入手机号", ((OrderInfo) await()).message);
    }

    /** Runs the main looper until the callback has its answer. */
    @SuppressWarnings("unchecked")
    private <T> T await() throws InterruptedException {
        for (int i = 0; i < 1000 && result == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        T answer = (T) result;
        result = null;
        if (answer instanceof Exception) {
            throw new AssertionError((Exception) answer);
        }
        return answer;
    }

    private final LoginCallback login = new LoginCallback() {
        @Override
        public void onResponse(OrderInfo response) {
            result = response;
        }

        @Override
        public void onError(Call call, Exception e) {
            result = e;
        }
    };

    private final UserInfoCallback<UserInfo2> profile = new UserInfoCallback<UserInfo2>() {
        @Override
        public void onResponse(UserInfo2 response) {
            result = response;
        }

        @Override
        public void onError(Call call, Exception e) {
            result = e;
        }
    };

    private final BaseResponseCallback logout = new BaseResponseCallback() {
        @Override
        public void onResponse(Object response) {
            result = response;
        }

        @Override
        public void onError(Call call, Exception e) {
            result = e;
        }
    };
}
