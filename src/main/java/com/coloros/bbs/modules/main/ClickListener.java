package com.coloros.bbs.modules.main;

import android.app.Activity;
import android.view.View;

import com.coloros.bbs.R;
import com.coloros.bbs.util.DisplayUtils;

/**
 * The bottom button of a member's page (follow, or private talk once followed): a member who is
 * logged in goes straight to the login result path; otherwise the login screen opens first and its
 * result comes back through onActivityResult.
 */
class ClickListener implements View.OnClickListener {
    static final int LOGIN_REQUEST = 10;
    private final OtherHomePageActivity activity;

    ClickListener(OtherHomePageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.other_home_bottom_menu) {
            return;
        }
        if (InitApplication.isLoggedIn()) {
            activity.onLoginResult(LOGIN_REQUEST, Activity.RESULT_OK);
        } else {
            DisplayUtils.startLogin(activity, null);
        }
    }
}
