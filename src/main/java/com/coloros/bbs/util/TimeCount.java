/*
 * A countdown timer that drives a TextView for a check-code resend button. setView must be called
 * before start(), because onTick and onFinish use the view and context it stores. During ticks the
 * view is not clickable and shows the remaining time; on finish it shows the recheck text and
 * becomes clickable again.
 */
package com.coloros.bbs.util;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.coloros.bbs.R;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class TimeCount extends CountDownTimer {
    private TextView mTextView;
    private SimpleDateFormat timeFormat;
    private boolean secondsOnly;
    private Context context;

    public void setView(Context context, TextView textView, int type) {
        mTextView = textView;
        this.context = context;
        // Type 1 prints whole seconds through String.format; any other type prints mm:ss through
        // the date format.
        secondsOnly = type == 1;
        if (type == 1) {
            // Remaining seconds are shown in total, so 90000 ms prints
            // "90".
            timeFormat = new SimpleDateFormat("ss");
        } else {
            timeFormat = new SimpleDateFormat("mm:ss");
        }
        // UTC keeps the time zone offset out of the output, so the millisecond count formats as a
        // plain duration: 125000 ms prints "02:05".
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    public TimeCount(long millisInFuture, long countDownInterval) {
        //参数依次为总时长,和计时的时间间隔
      super(millisInFuture, countDownInterval);
    }
    @Override
    public void onFinish() {
        //计时完毕时触发
        mTextView.setText(R.string.common_recheck);
        mTextView.setClickable(true);
    }
    @Override
    public void onTick(long millisUntilFinished) {
        //计时过程显示
        mTextView.setClickable(false);
        // Integer division truncates, so 59999 ms shows "59", and 90000 ms shows "90" in seconds
        // mode.
        String left = secondsOnly ? String.format("%02d", millisUntilFinished / 1000) : timeFormat.format(millisUntilFinished);
        mTextView.setText(context.getString(R.string.common_checkcode_agin,left));
    }

}
