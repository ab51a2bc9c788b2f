/*
 * Registers receivers for, and sends, two refresh intents: one for exercise progress and one for
 * exam progress. Each is a fixed action string passed to LocalBroadcastHelper. A sender's action
 * must match the action its receiver registered for, so the two strings are kept in step between
 * each register and send pair. A null context makes every method return without doing anything.
 */
package com.melleno.android.exam;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.melleno.android.data.LocalBroadcastHelper;

public class ExamProgressBroadcasts {

    /**
     * Listens only for the exercise refresh action that sendExerciseProgressBroadcast sends.
     */
    public static void registerExerciseProgressReceiver(Context context,
            BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.exercise_progress_refresh");
        LocalBroadcastHelper.registerReceiver(context, receiver, filter);
    }

    public static void registerExamProgressReceiver(Context context,
            BroadcastReceiver receiver) {
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.melleno.android.exam_progress_refresh");
        LocalBroadcastHelper.registerReceiver(context, receiver, filter);
    }

    /**
     * Sends an intent with the action registerExerciseProgressReceiver filters on; it carries no
     * extras.
     */
    public static void sendExerciseProgressBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.melleno.android.exercise_progress_refresh");
        LocalBroadcastHelper.sendBroadcast(context, intent);
    }

    public static void sendExamProgressBroadcast(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent("com.melleno.android.exam_progress_refresh");
        LocalBroadcastHelper.sendBroadcast(context, intent);
    }
}
