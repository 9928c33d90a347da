/*
 * Sign-in screen that shows a month calendar with signed days, a histogram of credit levels and a
 * sign button. onCreate finds the views, and initData then writes an empty result, draws the
 * current month, binds any cached sign info for the logged-in account and asks the server for
 * fresh sign info. Server replies go to requestCallback. bindSignInfo turns sign info into
 * histogram bars, tip text, button state and calendar marks. The sign button sends a sign request
 * with a stored token, or first asks AccountAgent for one.
 */
package com.oppo.uccreditlib.internal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.oppo.uccreditlib.CreditManager;
import com.oppo.uccreditlib.R;
import com.oppo.uccreditlib.model.sign.SignParam;
import com.oppo.uccreditlib.model.signinfo.CreditLevel;
import com.oppo.uccreditlib.model.signinfo.SignInfoData;
import com.oppo.uccreditlib.model.signinfo.SignInfoParam;
import com.oppo.uccreditlib.model.signinfo.SignInfoResult;
import com.oppo.uccreditlib.net.RequestCallback;
import com.oppo.uccreditlib.net.RequestInfo;
import com.oppo.uccreditlib.net.ResultListener;
import com.oppo.uccreditlib.net.UrlConfig;
import com.oppo.uccreditlib.utils.AccountUtils;
import com.oppo.uccreditlib.utils.CollectionUtils;
import com.oppo.uccreditlib.utils.Constants;
import com.oppo.uccreditlib.utils.ErrorUtils;
import com.oppo.uccreditlib.utils.LogUtils;
import com.oppo.uccreditlib.utils.NetworkUtils;
import com.oppo.uccreditlib.utils.SignInfoCache;
import com.oppo.uccreditlib.widget.ErrorLoadingView;
import com.oppo.uccreditlib.widget.HistogramView;
import com.oppo.usercenter.sdk.AccountAgent;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CreditSignMainActivity extends BaseCreditActivity implements
		View.OnClickListener {

	private GridView calendarGrid;
	private Button signButton;
	private TextView tipText;
	private TextView monthText;
	private HistogramView histogram;

	ScrollView contentScroll;
	ErrorLoadingView loadingView;

	/**
	 * Stays null until sign info is bound; requests send a timestamp of 0 while it is null.
	 */
	private Date curDate;
	SignCalendarAdapter calendarAdapter;
	private int curDay;
	/**
	 * The same list object is handed to the adapter in initData, and buildCalendar clears and
	 * refills it in place.
	 */
	private List<DayItem> dayItems = new ArrayList();
	private int totalCredits = 0;
	private int signResult = 0;
	/**
	 * Set only when the account is logged in during initData; otherwise requests send the empty
	 * string.
	 */
	String accountId = "";

	private RequestCallback requestCallback = new SignRequestCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_sign_main_layout);

		initViews();
		initData();

		CreditManager.getInstance().onEvent("53101",
				getContext());
	}

	private void initData() {
		// Writes a result with zeros up front, so leaving before any reply still returns RESULT_OK
		// with both extras.
		setSignResult(0);
		// Needs monthText, so initViews must run first; with no date it draws the current month
		// with nothing marked.
		buildCalendar(null, null);
		calendarAdapter = new SignCalendarAdapter(this, dayItems, curDay);
		calendarGrid.setAdapter(calendarAdapter);
		contentScroll.post(new ContentScrollRunnable(this));
		String info = getString(
				R.string.activity_credit_sign_in_tip_text, 0, 0);
		tipText.setText(Html.fromHtml(info));
		if (AccountAgent.isLogin(this, Constants.APP_CODE)) {
			accountId = AccountAgent.getAccountId(this,
					Constants.APP_CODE);
			// Cached info, if any, fills the screen before the network request below is sent.
			SignInfoResult bean = SignInfoCache.get(this, accountId);
			if (bean != null) {
				bindSignInfo(bean);
			}
		}
		requestSignInfo();
	}

	private void initViews() {
		calendarGrid = ((GridView) findViewById(R.id.activity_credit_main_calendar));

		signButton = ((Button) findViewById(R.id.activity_credit_main_sign_btn));
		signButton.setOnClickListener(this);
		tipText = ((TextView) findViewById(R.id.activity_credit_detail_info_tv));
		monthText = ((TextView) findViewById(R.id.activity_credit_main_current_month));
		loadingView = ((ErrorLoadingView) findViewById(R.id.error_loading_view));
		contentScroll = ((ScrollView) findViewById(R.id.activity_credit_main_content));
		histogram = ((HistogramView) findViewById(R.id.activity_credit_main_histogram_view));
	}

	void bindSignInfo(SignInfoResult bean) {
		if (bean != null) {
			SignInfoData signInfo = bean.getData();
			if (signInfo != null) {
				List<CreditLevel> levelItems = signInfo.getLevels();
				// With an empty level list nothing below runs, so the sign state and the calendar
				// also stay as they were.
				if (!CollectionUtils.isEmpty(levelItems)) {
					// bind histogram data
					ArrayList<HistogramView.Bar> bars = new ArrayList<>();
					int color = getResources().getColor(R.color.usercenter_green_text_color);
					for (int i = 0; i < levelItems.size(); i++) {
						CreditLevel item = levelItems.get(i);
						String value = String.valueOf(item.getValue());
						String formatLow = getString(R.string.uc_safe_credits_level_low);
						String formatTop = getString(R.string.uc_safe_credits_level_top);
						String text = "";
						// Level type 0 is shown as a min-max range; any other type shows only its
						// minimum.
						if (item.getType() == 0) {
							text = String.format(formatLow, new Object[] { Integer.valueOf(item.getMin()), Integer.valueOf(item.getMax()) });
						} else {
							text = String.format(formatTop, new Object[] { Integer.valueOf(item.getMin()) });
						}

						HistogramView.Bar bar = null;
						// Bar heights rise by index: 0.5, 0.7, 0.9 and 1.0 for the first four
						// levels. Levels past the fourth, or with empty value text, get no bar.
						if ((i == 0) && (!TextUtils.isEmpty(value))) {
							bar = new HistogramView.Bar(i, 0.5F, color, text, value);
						} else if ((i == 1) && (!TextUtils.isEmpty(value))) {
							bar = new HistogramView.Bar(i,
									0.7F, color, text, value);
						} else if ((i == 2) && (!TextUtils.isEmpty(value))) {
							bar = new HistogramView.Bar(i,
									0.9F, color, text, value);
						} else if ((i == 3) && (!TextUtils.isEmpty(value))) {
							bar = new HistogramView.Bar(i,
									1.0F, color, text, value);
						}
						if (bar != null) {
							bars.add(bar);
						}
					}
					histogram.setBarLists(bars);

					// update sign state
					totalCredits = signInfo.getCredit();
					// totalCredits is set just above so that setSignResult(2) reports the current
					// credit. Result 2 is written only when the server says signed and no result
					// has been set yet.
					if ((signInfo.getSignState() == 1) && (signResult == 0)) {
						setSignResult(2);
					}
					// Server time then sets the month drawn below and the timestamp of later
					// requests.
					curDate = new Date(bean.getData().getCurrentTime());
					updateSignState(signInfo.getSignState(), signInfo.getSignedDays(), signInfo.getCredit());
					LogUtils.log("cur date :" + curDate.toString());
					List<Long> days = bean.getData().getSignDates();
					// Without signed dates the calendar is not rebuilt, so it keeps the month it
					// last showed.
					if ((days != null) && (days.size() > 0)) {
						// One Date and one Calendar are reused for every entry.
						Date dt = new Date(days.get(0).longValue());
						Calendar calendar = Calendar.getInstance();
						List<Integer> signDays = new ArrayList();
						for (int j = 0; j < days.size(); j++) {
							dt.setTime(days.get(j).longValue());
							calendar.setTime(dt);
							// Only the day number is kept, so the month of each signed date is
							// not checked.
							signDays.add(Integer.valueOf(calendar.get(Calendar.DAY_OF_MONTH)));
						}
						// For example, signed dates falling on the 3rd and 5th mark the "3" and
						// "5" cells with signed 1.
						buildCalendar(curDate, signDays);

						if (dayItems.size() > 0)
							calendarAdapter.updateData(dayItems, signDays);
					}
				}
			}
		}
	}

	/**
	 * signState: 1 signed, otherwise unsigned
	 */
	private void updateSignState(int signState, int signedDays, int credit) {
		// When signed, the button is disabled with translucent text and the tip names credit.
		// Otherwise the button is enabled and the tip names signedDays and credit.
		if (signState == 1) {
			String signedTips = getString(
							R.string.activity_credit_next_sign_in_tip, credit);
			tipText.setText(Html.fromHtml(signedTips));
			signButton.setText(R.string.activity_credit_signed_in_text);
			signButton.setTextColor(getResources().getColor(
							R.color.usercenter_white_color_translucency));
			signButton.setEnabled(false);
		} else {
			String info = getString(
							R.string.activity_credit_sign_in_tip_text, signedDays, credit);
			tipText.setText(Html.fromHtml(info));
			signButton.setText(R.string.activity_credit_sign_in_text);
			signButton.setTextColor(getResources()
					.getColor(R.color.usercenter_white_text_color));
			signButton.setEnabled(true);
		}
	}

	/**
	 * Three error codes send the user through AccountAgent.reSignIn with a ReSignInHandler; every
	 * other code is shown as a message from ErrorUtils.
	 */
	protected void handleError(int cmd, String errorMsg) {
		switch (cmd) {
		case 3031:
		case 3040:
		case 10202:
			AccountAgent.reSignIn(this, new ReSignInHandler(this),
					Constants.APP_CODE);

			break;
		default:
			showMessage(ErrorUtils.getErrorMessage(this, cmd, errorMsg));
		}
	}

	final void requestSignInfo() {
		if (NetworkUtils.isNetworkAvailable(this)) {
			long timestamp = this.curDate != null ? this.curDate.getTime() : 0L;
			// query sign data
			RequestInfo info = new RequestInfo(90000000);
			String token = AccountUtils.getToken(this, Constants.APP_CODE);
			SignInfoParam bean = new SignInfoParam(
					this, token);
			bean.timestamp = timestamp;
			bean.accountId = accountId;
			info.param = bean;
			CreditManager.getInstance().request(getContext(),
					UrlConfig.getUrl(info.cmd),
					SignInfoParam.toJson(bean),
					requestCallback, info);
		}
	}

	@SuppressLint("HandlerLeak")
	private void signIn() {
		// A logged-in account with a stored token signs at once; otherwise a token is requested
		// and TokenHandler receives the reply.
		if (AccountAgent.isLogin(this, Constants.APP_CODE)) {
			String token = AccountUtils.getToken(this, Constants.APP_CODE);
			if (!TextUtils.isEmpty(token)) {
				signWithToken(token);
				return;
			}
		}
		AccountAgent.requestToken(getContext(),
				new TokenHandler(this), Constants.APP_CODE);
	}

	void signWithToken(String token) {
		// An empty token sends nothing; otherwise the request mirrors requestSignInfo but uses
		// UrlConfig.CMD_SIGN and SignParam.
		if (!TextUtils.isEmpty(token)) {
			long timestamp = this.curDate != null ? this.curDate.getTime() : 0L;
			// sign in
			RequestInfo info = new RequestInfo(UrlConfig.CMD_SIGN);
			SignParam bean = new SignParam(
					this, token);
			bean.timestamp = timestamp;
			bean.accountId = accountId;
			info.param = bean;
			CreditManager.getInstance().request(getContext(),
					UrlConfig.getUrl(info.cmd),
					SignParam.toJson(bean),
					requestCallback, info);
		}
	}

	/**
	 * Fills dayItems for a grid: one cell per week-day name, blank cells before the 1st, then one
	 * cell per day. For example, a 31-day month whose 1st is a Wednesday has DAY_OF_WEEK 4 (Sunday
	 * is 1), which gives 3 blanks. With seven names that makes 7 + 3 + 31 = 41 items.
	 */
	private void buildCalendar(Date date, List<Integer> signedDays) {
		dayItems.clear();
		Calendar calendar = Calendar.getInstance();
		if (date != null) {
			calendar.setTime(date);
		}

		// The length of the month, e.g. 30 or 31.
		int days = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		curDay = calendar.get(Calendar.DATE);
		SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月", Locale.getDefault());
		monthText.setText(format.format(calendar.getTime()));
		// Moving to the 1st lets DAY_OF_WEEK give the weekday the month starts on, after curDay
		// and the month length have been read.
		calendar.set(Calendar.DATE, 1);
		int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
		int month = calendar.get(Calendar.MONTH) + 1;
		LogUtils.log("dayOfWeek = " + dayOfWeek + ", month = " + month + " . days = " + days + ". mCurDay = " + curDay);
		String[] weekDay = getResources().getStringArray(R.array.week_simple);
		for (int i = 0; i < weekDay.length; i++) {
			DayItem item = new DayItem();
			item.setText(weekDay[i]);
			dayItems.add(item);
		}
		for (int i = 1; i < dayOfWeek; i++) {
			DayItem item = new DayItem();
			item.setText("");
			dayItems.add(item);
		}
		for (int i = 1; i <= days; i++) {
			DayItem item = new DayItem();
			item.setText(String.valueOf(i));

			// Each signed day number is compared with every cell, so a duplicate only marks the
			// same cell again.
			if (signedDays != null)
				for (int j = 0; j < signedDays.size(); j++) {
					if (signedDays.get(j).intValue() == i) {
						item.setSigned(1);
					}
				}
			dayItems.add(item);
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_property_main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		int id = item.getItemId();

		if (R.id.integral_rule == id) {
			openRuleActivity();
		} else if ((android.R.id.home == id)) {
			finish();
		} else {
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private void openRuleActivity() {
		Intent intent = new Intent();
		intent.setClass(this, CreditRuleActivity.class);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		// Being offline only triggers a toast; the click still goes on to signIn.
		if (!NetworkUtils.isNetworkAvailable(getContext())) {
			showToast(R.string.dialog_net_error_none_net);
		}
		int id = v.getId();
		if ((id == R.id.activity_credit_main_sign_btn)) {

			signIn();
		}
	}

	/**
	 * Replaces the activity result on each call; SIGN_CREDIT is 0 when result is 0 and
	 * totalCredits otherwise.
	 */
	void setSignResult(int result) {
		signResult = result;
		Intent intent = new Intent();
		intent.putExtra("SIGN_RESULT", result);
		intent.putExtra("SIGN_CREDIT", result == 0 ? 0 : totalCredits);
		setResult(RESULT_OK, intent);
	}

	/**
	 * One calendar grid cell: text is a week-day name, an empty padding string or a day number,
	 * and signed is 1 for a signed day.
	 */
	public static class DayItem {
		private String text = "";
		private int signed = 0;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}

		public void setSigned(int signed) {
			this.signed = signed;
		}

		public int getSigned() {
			return signed;
		}
	}

	@Override
	protected void onDestroy() {
		// Both fields hold objects built with this activity; they are cleared before the
		// superclass destroy runs.
		requestCallback = null;
		listener = null;
		super.onDestroy();
	}

	ResultListener listener = new SignResultListener(this);
}
