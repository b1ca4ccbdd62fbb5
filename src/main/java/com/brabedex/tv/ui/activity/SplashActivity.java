/*
 * Launcher activity whose only job is to host TvSplashFragment as its whole content view.
 */
package com.brabedex.tv.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brabedex.tv.fragments.TvSplashFragment;

/**
 * The launcher: shows the start-up screen, which checks the servers and routes onwards.
 */
public class SplashActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the existing fragment, so adding one only
        // when savedInstanceState is null avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new TvSplashFragment())
                    .commit();
        }
    }
}
