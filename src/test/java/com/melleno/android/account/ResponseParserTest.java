/*
 * Feeds raw JSON strings to ResponseParser.parseUserProfile and checks the bean's fields together
 * with the verdicts of ResponseChecker.isSuccess and isFailure, including those for a null bean.
 */
package com.melleno.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melleno.android.bean.UserInfo2;
import com.melleno.android.utils.ResponseChecker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A server answer read into its bean (the envelope, nested beans, lists, reward text) and judged by ResponseChecker. */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    @Test
    public void answersAreReadIntoTheirBeansAndJudged() {
        // The fields inside "data" land directly on the bean, while textContent sits beside the
        // envelope. Its rawText placeholder <x:amount> is filled from imageUrls[0], "5", giving
        // "您已获得5积分".
        UserInfo2 user = ResponseParser.parseUserProfile("{\"status\":1,\"code\":200,\"data\":{\"name\":\"王护士\",\"gender\":2,"
                + "\"hospital\":{\"id\":\"1\",\"name\":\"市第一人民医院\"},\"identityList\":[{\"id\":3,\"name\":\"护士\"}]},"
                + "\"textContent\":{\"rawText\":\"您已获得<x:amount>积分\",\"imageUrls\":[\"5\"]}}");
        // Status 1 with code 200 counts as a success.
        assertTrue(ResponseChecker.isSuccess(user));
        assertEquals("王护士", user.name);
        assertEquals(2, user.gender);
        assertEquals("市第一人民医院", user.hospital.name);
        assertEquals(3, user.identityList.get(0).id);
        assertEquals("您已获得5积分", user.textContent.spannedText.toString());

        // With status 0 and code 403, "error" becomes the bean's message and extraInfo.code
        // becomes 17.
        UserInfo2 refused = ResponseParser.parseUserProfile(
                "{\"status\":0,\"code\":403,\"error\":\"密码错误\",\"extraInfo\":{\"code\":17,\"text\":\"密码错误\"}}");
        assertFalse(ResponseChecker.isSuccess(refused));
        assertTrue(ResponseChecker.isFailure(refused));
        assertEquals("密码错误", refused.message);
        assertEquals(17, refused.extraInfo.code);

        // an empty or broken body gives no bean, which is neither a success nor a failure
        assertNull(ResponseParser.parseUserProfile(""));
        // A body that is not JSON yields null rather than throwing.
        assertNull(ResponseParser.parseUserProfile("<html>502 Bad Gateway</html>"));
        assertFalse(ResponseChecker.isSuccess(null));
        assertFalse(ResponseChecker.isFailure(null));
    }
}
