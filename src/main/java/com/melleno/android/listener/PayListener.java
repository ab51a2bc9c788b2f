package com.melleno.android.listener;

/**
 * Result of a payment.
 */
public interface PayListener {

    /**
     * Both outcomes are abstract, so each listener handles success and failure.
     */
    void onPaySuccess();

    void onFailure();
}
