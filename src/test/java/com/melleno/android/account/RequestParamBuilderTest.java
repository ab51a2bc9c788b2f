package com.melleno.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Map;

/** The login body with the common fields, and the signature of a request's parameters. */
@RunWith(RobolectricTestRunner.class)
public class RequestParamBuilderTest {

    @Test
    public void loginBodyAndSignature() throws Exception {
        RequestParamBuilder builder = new RequestParamBuilder(RuntimeEnvironment.getApplication());
        JSONObject login = new JSONObject(builder.loginParams("13800000001", "123456"));
        assertEquals("13800000001", login.getString("phone"));
        // the password goes out as its MD5, the form the server keeps
        assertEquals("e14fcd72fc01736928c70c08a0328de5", login.getString("password"));
        assertEquals(0, login.getInt("type"));
        // These fields vary with the device and the clock, so only their presence is checked.
        assertTrue(login.has("udid") && login.has("timestamp") && login.has("versionName") && login.has("osType"));
        // logged out: no session key at all
        assertFalse(login.has("sessionToken"));

        Map<String, Object> params = builder.commonParams(RuntimeEnvironment.getApplication());
        params.put("ids", Arrays.asList("3", "4"));
        String sign = builder.signMap(params);
        // The signature is 32 characters long.
        assertEquals(32, sign.length());
        // Signing the same map twice gives the same value, so nothing in signMap itself varies
        // between calls.
        assertEquals(sign, builder.signMap(params));
        params.put("ids", Arrays.asList("3", "5"));
        // Changing one element of the ids list changes the signature, so the contents of list
        // values are signed.
        assertNotEquals(sign, builder.signMap(params));
    }
}
