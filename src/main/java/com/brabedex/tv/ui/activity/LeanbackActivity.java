package com.brabedex.tv.ui.activity;

import android.app.Activity;

/**
 * The home screen that start-up opens for a signed-in user.
 */
public class LeanbackActivity extends Activity {
}
