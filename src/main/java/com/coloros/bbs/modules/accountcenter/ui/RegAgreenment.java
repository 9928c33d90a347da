/*
 * Shows the registration agreement under a title; both the close text and the title-bar left
 * button simply finish the screen.
 */
package com.coloros.bbs.modules.accountcenter.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.view.MarqueeText;

/**
 * Extends plain Activity, unlike the other account screens, which extend BaseActivity.
 */
public class RegAgreenment extends Activity {
    private TextView mCloseAgreenment;
    private Button mLeftBtn;
    private MarqueeText mTitle;
    private ImageView mRightBtn;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reg_agreement);
        mCloseAgreenment = (TextView) findViewById(R.id.regagreement_close);
        // Finishes with the default transition; no slide animation is set here, unlike the other
        // account screens.
        mCloseAgreenment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLeftBtn = (Button) findViewById(R.id.post_title_left_btn);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mLeftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title bar's right button has no action here, so it is hidden.
        mRightBtn.setVisibility(View.GONE);
        mTitle = (MarqueeText) findViewById(R.id.post_title_text);
        mTitle.setText(R.string.reg_agreentment_title);
    }
}
