package com.melleno.android.net.callback;

import com.melleno.android.bean.BannerListResponse;

/**
 * BannerListCallback under the name that its callers use.
 */
public abstract class CaParseCallback extends BannerListCallback<BannerListResponse> {
}
