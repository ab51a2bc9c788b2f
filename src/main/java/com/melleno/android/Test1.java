package com.melleno.android;

import android.app.Activity;

/**
 * A blank screen for trying things out during development (ActivityNavigator.openTest1); no
 * other screen opens it.
 */
public class Test1 extends Activity {
}
