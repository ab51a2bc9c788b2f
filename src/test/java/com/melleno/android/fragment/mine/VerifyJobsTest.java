/*
 * Runs identity verification end to end against the shared StubServer. The user signs in through
 * the login screen, opens verification from the Me tab and is told off for sending with no
 * pictures. Both certificate slots are then filled through the gallery result, and the send
 * finishes the screen. The server ends up with a two-photo request and the user's authentication
 * field set to 2. A second tap on the Me tab's verify entry then opens no screen and shows the
 * under-review dialog.
 */
package com.melleno.android.fragment.mine;

import static com.melleno.android.JobTestSupport.find;
import static com.melleno.android.JobTestSupport.meTab;
import static com.melleno.android.JobTestSupport.next;
import static com.melleno.android.JobTestSupport.tapAgain;
import static com.melleno.android.JobTestSupport.toast;
import static com.melleno.android.JobTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.bratevel.media.bean.SendDataBean;
import com.bratevel.media.util.ProviderUtil;
import com.melleno.android.R;
import com.melleno.android.activity.mine.UserLoginActivity;
import com.melleno.android.activity.mine.UserVerifyActivity;
import com.melleno.android.fragment.news.BloodPressureInputFragmentTest;
import com.melleno.android.img.GalleryActivity;
import com.melleno.server.StubServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Identity verification from the Me tab against the stand-in server: both certificate pictures
 * are needed; sent, they are uploaded, the request waits for review and the Me tab says so.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BloodPressureInputFragmentTest.NumericAddresses.class)
public class VerifyJobsTest {

    @Test
    public void verificationWithBothPicturesWaitsForReview() throws Exception {
        StubServer server = StubServer.shared();
        // The gallery and camera permissions are granted so the picture slots can be used.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        JSONObject user = server.store.insert("users", new JSONObject().put("name", "孙护士").put("gender", 1)
                .put("phone", "13955550017").put("password", "e14fcd72fc01736928c70c08a0328de5")
                .put("hospital", new JSONObject().put("id", "1").put("name", "市第一人民医院"))
                .put("section", new JSONObject().put("id", "1").put("name", "心内科")));
        Activity login = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.fragment_user_login_phone)).setText("13955550017");
        ((EditText) login.findViewById(R.id.fragment_user_login_pw)).setText("123456");
        login.findViewById(R.id.fragment_user_login_ok).performClick();
        // Sign-in is treated as done once the login screen starts its next screen.
        waitFor(() -> shadowOf(login).getNextStartedActivity() != null);

        View me = meTab();
        Activity host = (Activity) me.getContext();
        waitFor(() -> find(me, "孙护士") != null);
        me.findViewById(R.id.person_center_ll_verify).performClick();
        Activity verify = next(UserVerifyActivity.class);

        // nothing picked yet
        verify.findViewById(R.id.fragment_user_verify_input_ok).performClick();
        // The send is refused with the no-photo toast while neither slot holds a picture.
        assertEquals("您的资料照片未添加", toast());

        // One small temporary file is used for both slots.
        File picture = Files.createTempFile("cert", ".jpg").toFile();
        Files.write(picture.toPath(), new byte[]{(byte) 0xff, (byte) 0xd8, 1});
        for (int slot : new int[]{R.id.fragment_user_verify_normal_input_rl_left, R.id.fragment_user_verify_normal_input_rl_right}) {
            verify.findViewById(slot).performClick();
            // The gallery intent is taken from the for-result queue, so the same request can be
            // answered below.
            Intent pick = shadowOf(verify).getNextStartedActivityForResult().intent;
            assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
            // what the gallery leaves for the screen that opened it
            SendDataBean chosen = new SendDataBean();
            chosen.picPath = picture.getPath();
            // Set before the result is delivered, since the verify screen reads the pick from
            // here.
            ProviderUtil.items = new ArrayList<>(Collections.singletonList(chosen));
            shadowOf(verify).receiveResult(pick, Activity.RESULT_OK, new Intent());
        }
        verify.findViewById(R.id.fragment_user_verify_input_ok).performClick();
        // A successful send finishes the screen; the toast and server record are checked after
        // that.
        waitFor(verify::isFinishing);
        assertEquals("已提交，请等待审核", toast());
        JSONObject request = server.store.find("authentications", "accountId", user.optString("id"));
        // Both slots' pictures were uploaded and stored with the request.
        assertEquals(2, request.optJSONArray("photos").length());
        // The server marks the user 2 once a request is filed; the Me tab then refuses a second
        // request.
        assertEquals(2, user.optInt("authentication"));

        // a second request is turned away on the Me tab while the first is under review
        ShadowDialog.reset();
        // Drains the started-activity queue so the null check after the tap sees only what that
        // tap starts.
        while (shadowOf(host).getNextStartedActivity() != null) {
            // the screens started so far
        }
        tapAgain(me.findViewById(R.id.person_center_ll_verify));
        assertNull(shadowOf(host).getNextStartedActivity());
        assertNotNull(find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "您的认证申请正在审核中，请勿重复提交"));
    }
}
