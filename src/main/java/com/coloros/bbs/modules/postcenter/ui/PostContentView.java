/*
 * Builds the content part of a post page: a NoScrollWebView for the post body and a rating bar
 * below it. The constructor inflates the layout and configures the WebView with the caller's
 * clients, a download listener and a script bridge, so the host only calls loadContent or
 * reloadContent and forwards onResume and onPause. setTidAndPid must come before any click on the
 * rating controls. Those controls open PostContentScoreActivity for a result with code 31, or
 * PostContentScoreListActivity with the list from initScoreViewList. The bridge's viewImage opens
 * ImageGalleryActivity with the image URLs the page sends.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.ImageGalleryActivity;
import com.coloros.bbs.common.view.DownloadManager;
import com.coloros.bbs.common.view.NoScrollWebView;
import com.coloros.bbs.modules.bean.PostAuthorScoreBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PostContentView implements View.OnClickListener {
	private static final String TAG = "PostContentView";
	private View mContentView;
	private Context context;
	private LayoutInflater inflater;
	private NoScrollWebView webview;
	private WebViewClient webViewClient;
	private WebChromeClient webChromeClient;
	private TextView mScore;
	private TextView mShowScore;
	private LinearLayout mNoDataTips;
	private LinearLayout mCommentSroceListBtn;
	private boolean isScoreToLouzhu;
	private Handler baseHandler;
	private String tid = null;
	private String pid = null;
	private ImageView mPostContentSplit;
	private RelativeLayout mPostContentScoreLayout;
	private List<PostAuthorScoreBean> scoreLists;
	private OnScoreListener onScoreListener = null;
	private Js mJs = new Js();

	public PostContentView(Context context, WebViewClient wvClient,
			WebChromeClient wcClient) {
		this.context = context;
		// Methods called from page script run off the UI thread, so Js posts its work to this
		// main-looper handler.
		this.baseHandler = new Handler(context.getMainLooper());
		this.inflater = LayoutInflater.from(context);
		this.webViewClient = wvClient;
		this.webChromeClient = wcClient;
		initView();
	}

	public View getContentView() {
		return this.mContentView;
	}

	public void onResume() {
		webview.onResume();
	}

	public void onPause() {
		webview.onPause();
	}

	/** The thread's rating from its reply list: how many rated it and the candy they gave. */
	public void updateRate(String rateTimes, String rate) {
		// Shows the rating list button even when no list has been set; onClick opens the list only
		// after initScoreViewList has stored entries.
		mCommentSroceListBtn.setVisibility(View.VISIBLE);
		mShowScore.setText(context.getString(R.string.post_detail_rate, rateTimes, rate));
	}

	public void setTidAndPid(String tid, String pid) {
		this.tid = tid;
		this.pid = pid;
	}

	/**
	 * Posts in a bug list hide the rate button, the divider and the rating bar.
	 */
	public void setScoreLayout(boolean isBugList) {
		if (isBugList) {
			mScore.setVisibility(View.GONE);
			mPostContentSplit.setVisibility(View.GONE);
			mPostContentScoreLayout.setVisibility(View.GONE);
		} else {
			mScore.setVisibility(View.VISIBLE);
			mPostContentSplit.setVisibility(View.VISIBLE);
			mPostContentScoreLayout.setVisibility(View.VISIBLE);
		}
	}

	public void loadContent(String url) {
		webview.loadUrl(url);
	}

	public void reloadContent() {
		webview.reload();
	}

	public void initView() {
		mContentView = inflater.inflate(R.layout.view_post_content_layout,null);
		webview = (NoScrollWebView) mContentView.findViewById(R.id.post_content);
		mScore = (TextView) mContentView .findViewById(R.id.comment_louzhu_score_btn);
		mNoDataTips = (LinearLayout) mContentView.findViewById(R.id.comment_nodata_tips);
		mCommentSroceListBtn = (LinearLayout) mContentView.findViewById(R.id.comment_louzhu_score_list);
		mShowScore = (TextView) mContentView .findViewById(R.id.comment_louzhu_score_text);
		mPostContentSplit = (ImageView) mContentView .findViewById(R.id.post_content_split);
		mPostContentScoreLayout = (RelativeLayout) mContentView
				.findViewById(R.id.post_content_score_layout);
		mCommentSroceListBtn.setOnClickListener(this);
		mScore.setOnClickListener(this);
		initWebView();

	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView() {
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// LOAD_NO_CACHE makes every load and reload fetch the post from the network.
		webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLoadWithOverviewMode(false);
        webview.getSettings().setBuiltInZoomControls(false);
        webview.getSettings().setDisplayZoomControls(false);

		webview.setVerticalScrollBarEnabled(false);
		webview.setHorizontalScrollBarEnabled(false);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(webViewClient);
		webview.setWebChromeClient(webChromeClient);
		webview.setDownloadListener(new WebViewDownLoadListener());
		// Page script reaches mJs as window.coloros, and only its methods marked
		// @JavascriptInterface are callable.
		webview.addJavascriptInterface(mJs, "coloros");
	}
	
	

	public void initScoreViewList(List<PostAuthorScoreBean> scoreLists) {
		this.scoreLists = scoreLists;
		// A null or empty list leaves the rating views unchanged.
		if (scoreLists != null && scoreLists.size() > 0) {
			mCommentSroceListBtn.setVisibility(View.VISIBLE);
			mCommentSroceListBtn.setOnClickListener(this);
			int credits1 = 0;
			int credits2 = 0;
			// Each score drops its "+" and is added to the sum for its credit type: "+5" and "-2"
			// of type 1 plus "+3" of type 2 give sums of 3 and 3.
			for (int i = 0; i < scoreLists.size(); i++) {
				String score = scoreLists.get(i).getScore();
				String extcredits = scoreLists.get(i).getExtcredits();
				String scoreValue = "";
				if (score.contains("+")) {
					scoreValue = score.replace("+", "");
				} else {
					scoreValue = score;
				}

				if (extcredits.equals("1")) {
					credits1 += Integer.parseInt(scoreValue);
				} else {
					credits2 += Integer.parseInt(scoreValue);
				}
			}
			// Positive sums get a leading "+", while zero and negative sums print as they are; the
			// example above shows 3 ratings with "+3" and "+3".
			mShowScore.setText(context.getString(R.string.post_score,
					scoreLists.size(), (credits1 > 0 ? "+" : "") + credits1,
					(credits2 > 0 ? "+" : "") + credits2));
		}
	}

	public void showNoDataTips(boolean noData) {
		mNoDataTips.setVisibility(noData == true ? View.VISIBLE : View.GONE);
	}

	public interface OnScoreListener {
		void commonText(String s1, String s2, int iscore);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.comment_louzhu_score_list:
			// Opens the full list only when initScoreViewList stored entries; the list travels in
			// the intent under "LIST".
			if (scoreLists != null && scoreLists.size() > 0) {
				Intent i = new Intent(context,PostContentScoreListActivity.class);
				i.putExtra("tid", tid);
				i.putExtra("pid", pid);
				i.putExtra("LIST", (Serializable) scoreLists);
				context.startActivity(i);
			}
			break;
		case R.id.comment_louzhu_score_btn:
			// The cast requires the context to be an Activity, and its onActivityResult gets code
			// 31 with tid, pid, score1 and score2 when the rating succeeds.
			Intent intent = new Intent(context, PostContentScoreActivity.class);
			intent.putExtra("tid", tid);
			intent.putExtra("pid", pid);
			((Activity) context).startActivityForResult(intent, 31);
			break;
		}
	}

	public void setScoreListener(OnScoreListener listener) {
		onScoreListener = listener;
	}
	
	class WebViewDownLoadListener implements DownloadListener {

		@Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {
			// Every download the page starts goes to the app's DownloadManager with only the URL;
			// the other arguments are not passed on.
			DownloadManager manager = new DownloadManager(context,url);
			manager.start();
        }
    }
	
	public final class Js {
		@JavascriptInterface
	    public void viewImage(final String json) {
			baseHandler.post(new Runnable() {
				
				@Override
				public void run() {
					ArrayList<String> list = new ArrayList<String>();
					int currId = 0;
					try {
						JSONObject jsonObject = new JSONObject(json);
						// isNull is true for a missing key or a JSON null, so either case leaves
						// currId at 0.
						if (!jsonObject.isNull("curr") && jsonObject.get("curr") != JSONObject.NULL) {
							currId = jsonObject.getInt("curr");
						}
						if (!jsonObject.isNull("imgList") && jsonObject.get("imgList") != JSONObject.NULL) {
							JSONArray jsonArray =  jsonObject.getJSONArray("imgList");
							for(int i=0;i<jsonArray.length();i++){
								// Entries without a url are skipped; a non-object entry throws,
								// and the catch keeps the URLs gathered before it.
								JSONObject jsOb = (JSONObject)jsonArray.get(i);
								if(!jsOb.isNull("url") && jsOb.get("url") != JSONObject.NULL) {
									list.add(jsOb.getString("url"));
								}
							}
						}
					} catch (Exception e) {
						Log.e("PostContentView", e.toString());
					}
					
					// The gallery opens only if at least one URL was gathered; with three URLs and
					// curr 2 it starts at the third image.
					if (list.size()>0) {
						Intent it = new Intent();
						it.setClass(context, ImageGalleryActivity.class);
						it.putStringArrayListExtra("image_urls", list);
						it.putExtra("index", currId);
						context.startActivity(it);
					}
				}
			});
			
		}
	}
}
