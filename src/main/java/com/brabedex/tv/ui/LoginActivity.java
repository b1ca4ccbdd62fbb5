package com.brabedex.tv.ui;

import android.app.Activity;

/**
 * The sign-in screen that start-up opens when no user is signed in.
 */
public class LoginActivity extends Activity {
}
