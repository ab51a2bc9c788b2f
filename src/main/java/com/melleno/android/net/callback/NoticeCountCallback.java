package com.melleno.android.net.callback;

import com.melleno.android.bean.CheckResult;

/**
 * CheckResultCallback under the name that its callers use.
 */
public abstract class NoticeCountCallback extends CheckResultCallback<CheckResult> {
}
