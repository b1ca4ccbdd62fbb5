/*
 * Hosts VideoDetailsFragment as the whole content view; the fragment reads type and id from this
 * activity's intent.
 */
package com.brabedex.tv.ui.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.brabedex.tv.fragments.VideoDetailsFragment;

/**
 * Shows the details of the movie or series named by the extras "type" and "id".
 */
public class VideoDetailsActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On re-creation the fragment manager restores the existing fragment, so adding one only
        // when savedInstanceState is null avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new VideoDetailsFragment())
                    .commit();
        }
    }
}
