package com.melleno.android.net.callback;

/**
 * ExamSimulationCallback under the name that its callers use.
 */
public abstract class AzCallback<T> extends ExamSimulationCallback<T> {
}
