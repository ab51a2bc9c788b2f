/*
 * Screen that inherits all of ShareSsoActivity's sign-in behaviour unchanged.
 */
package com.android.share;

import android.os.Bundle;

public class LoginActivity extends ShareSsoActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
