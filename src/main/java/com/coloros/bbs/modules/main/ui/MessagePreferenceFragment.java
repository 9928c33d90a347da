package com.coloros.bbs.modules.main.ui;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.coloros.bbs.R;

/**
 * The message lists' preference screen that MutualPreferenceActivity hosts: each entry opens its
 * fragment there.
 */
public class MessagePreferenceFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.message_preferences);
	}
}
