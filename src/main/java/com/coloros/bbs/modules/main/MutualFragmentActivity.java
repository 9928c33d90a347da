/*
 * Generic host activity that shows a single fragment named by the "fragment" extra. It
 * instantiates that class with all of the intent's extras as its arguments and puts it in the
 * content area. Optional "title" and "back_title" extras set the titles; with no fragment name the
 * activity finishes at once. Key events go to the fragment first when it implements
 * KeyEventHandler, and activity results are passed straight to it. On each resume, the application
 * is re-initialised if the UserCenterSdk check reports it is not ready.
 */
package com.coloros.bbs.modules.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.calvofen.support.widget.actionbar.ActionBarHelper;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.util.Logger;
import com.oppo.usercenter.sdk.UserCenterSdk;

public class MutualFragmentActivity extends BaseActivity {
    /**
     * Set only in onCreate; onKeyDown and onActivityResult forward to it.
     */
    protected Fragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String fragmentName = intent.getStringExtra("fragment");
        Logger.i("MutualFragmentActivity", "onCreate, fragmentName = " + fragmentName);
        if(!TextUtils.isEmpty(fragmentName)) {
            String title = intent.getStringExtra("title");
            if(!TextUtils.isEmpty(title)) {
                setTitle(title);
            }
            // back_title may be absent, in which case null is passed to the helper.
            ActionBarHelper.setBackTitle(getToolbar(), intent.getStringExtra("back_title"));
            FragmentManager fm = getFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Creates the fragment class by name through reflection; the whole extras bundle,
            // including fragment and title, becomes its arguments.
            Fragment fragment = Fragment.instantiate(this, fragmentName, intent.getExtras());
            ft.replace(android.R.id.content, fragment);
            // Allows the commit even after the activity state has been saved, so a late onCreate
            // commit does not throw.
            ft.commitAllowingStateLoss();
            currentFragment = fragment;
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment can consume the key (RESULT_TRUE), block it (RESULT_FALSE), or return
        // anything else to fall back to the default handling.
        if(currentFragment instanceof KeyEventHandler) {
            switch(((KeyEventHandler) currentFragment).handleKeyEvent(keyCode, event)) {
                case RESULT_FALSE: return false;
                case RESULT_TRUE: return true;
                default: break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i("MutualFragmentActivity",
                "onActivityResult, requestCode =" + requestCode + ", resultCode = " + resultCode);
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so initialisation reruns whenever the SDK reports it is not
        // ready.
        if (!UserCenterSdk.isSdkReady(this, "YOUR_APP_CODE")) {
            InitApplication.init(this, false);
        }
    }
}
