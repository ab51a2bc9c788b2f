package com.melleno.android.net.callback;

import com.melleno.android.bean.HomeData;

/**
 * HomeDataCallback under the name that its callers use.
 */
public abstract class DgParseCallback extends HomeDataCallback<HomeData> {
}
