/*
 * Opens each preference that names a fragment in a new MutualFragmentActivity instead of in place.
 * The preference supplies the title, and its key is passed as "extra_key". This activity's own
 * title becomes the back title, and the preference's order is used as the request code.
 */
package com.coloros.bbs.modules.main;

import android.content.Intent;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class MutualPreferenceActivity extends MutualFragmentActivity
        implements PreferenceFragment.OnPreferenceStartFragmentCallback {

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragment caller, Preference pref) {
        Intent intent = new Intent(this, MutualFragmentActivity.class);
        intent.putExtra("fragment", pref.getFragment());
        intent.putExtra("title", pref.getTitle());
        intent.putExtra("back_title", getIntent().getStringExtra("title"));
        intent.putExtra("extra_key", pref.getKey());
        // Results return to this activity's onActivityResult, which passes them to the hosted
        // fragment with the order as request code; returning true marks the click as handled.
        startActivityForResult(intent, pref.getOrder());
        return true;
    }
}
