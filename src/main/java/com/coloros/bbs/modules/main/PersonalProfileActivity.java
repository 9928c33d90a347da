/*
 * Hosts a fragment like MutualFragmentActivity and makes sure the cache directory exists after the
 * fragment is added. It also implements NetworkChecker: checkNetworkAndToast shows a no-network
 * toast and returns true only when the activity is not finishing and there is no connection.
 */
package com.coloros.bbs.modules.main;

import android.os.Bundle;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.config.AppPaths;
import com.coloros.bbs.modules.main.ui.NetworkChecker;
import com.coloros.bbs.util.NetworkUtils;

import java.io.File;

public class PersonalProfileActivity extends MutualFragmentActivity implements NetworkChecker {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		File cachePath = new File(AppPaths.CACHE_PATH);
		if(!cachePath.exists()) {
			// mkdir creates only the last path segment, so the parent folder must already exist;
			// the result is not checked.
			cachePath.mkdir();
		}
	}

	@Override
	public boolean checkNetworkAndToast() {
		// A finishing activity reports false and shows no toast, even when there is no connection.
		if(!isFinishing() && !NetworkUtils.isConnected(this)) {
			Toast.makeText(this, R.string.common_nonet,
					Toast.LENGTH_SHORT).show();
			return true;
		} else {
			return false;
		}
	}

}
