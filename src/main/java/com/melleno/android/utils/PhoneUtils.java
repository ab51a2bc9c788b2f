/*
 * Opens the dialer with a number filled in. ACTION_DIAL only prefills the number, so no call is
 * placed and no call permission is needed.
 */
package com.melleno.android.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class PhoneUtils {
    public static final String TEL_SCHEME = "tel:";

    public static void dialPhone(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse(TEL_SCHEME + number));
        // Checking for a handler first avoids an ActivityNotFoundException on devices without a
        // dialer; those devices get a toast instead.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            ToastUtils.showToast(context, "您的设备暂不支持拨打电话功能");
        }
    }
}
