package com.melleno.android.net.callback;

/**
 * RewardListCallback under the name that its callers use.
 */
public abstract class QARewardListCallback extends RewardListCallback {
}
