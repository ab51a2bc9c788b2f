package com.melleno.android.net.callback;

/**
 * CalendarGroupUsersCallback under the name that its callers use.
 */
public abstract class BgCallback extends CalendarGroupUsersCallback {
}
