/*
 * An in-app browser screen that loads the URL passed in the "url" extra inside a WebView. onCreate
 * first lets analyzeUrl hand thread links to PostContentActivity, then builds the views and loads
 * the page with a forum Referer header. Link clicks go through shouldOverrideUrlLoading, which
 * adds the stored auth and saltkey to forum URLs and reloads through loadWebview. webview_url and
 * previous_url are shared by the click handler, the download listener and back navigation. They
 * track the page that "open in system browser" and download Referer use. finish also dismisses the
 * static browser popup.
 */
package com.coloros.bbs.modules.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.view.DownloadManager;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;
import com.coloros.bbs.util.StringUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 功能：内部浏览器页面
 */
public class BrowserActivity extends BaseActivity implements View.OnClickListener{
	
	/**
	 * Kept so the download listener's inner class can build a DownloadManager with the activity.
	 */
	private Context context;
	private WebView webview;  
	private ProgressBar progressBar;
	private String TAG = BrowserActivity.class.getSimpleName();
	private TextView mTitleText;
	private String webview_url; //打开的地址
	private String previous_url; //前地址
	/**
	 * Compared by reference in the download listener to tell whether no other URL has been
	 * assigned since onCreate.
	 */
	private String init_url; //初始地址
	private ImageView mRightBtn;
	
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		context = this;
        super.setCurrentActivityName(this.getClass().getSimpleName());
        
        Intent intent = getIntent();
        webview_url = intent.getStringExtra("url");
        init_url = webview_url;
        // With no URL the views are never set up, so webview is still null and onBackPressed falls
        // through to finish.
        if(webview_url==null||webview_url.isEmpty())
        {
        	onBackPressed();
        }
        else
        {
        	//截取地址
        	this.analyzeUrl();
        	
        	this.setContentView(this.getLayoutInflater().inflate(R.layout.activity_browser, null));
        	initViewAndParms();
            loadWebview();
        }
	}
	
	/**
	 * 截取地址执行操作
	 */
	private void analyzeUrl(){
		// If the URL yields a thread id, the post screen opens instead and this activity finishes,
		// though onCreate still goes on to inflate and load the page.
		String tid = StringUtil.getTid(webview_url);
		if (tid != null && tid != "") {
			Intent intent = new Intent(this, PostContentActivity.class);
			intent.putExtra("tid", tid);
			this.startActivity(intent);
			finish();
		}
	}
	
    /**
     * Only records the URL; nothing is loaded until loadWebview runs.
     */
    public void loadUrl(String url)
    {
    	webview_url = url;
    }
	
	private void loadWebview(){
	    Map<String, String> extraHeaders = new HashMap<String, String>();
        // Every load, including each redirected link, sends the forum host as Referer.
        extraHeaders.put("Referer", "http://bbs.forum.example");
        webview.loadUrl(webview_url, extraHeaders);   
        
        //网盘不能下载
        if(webview_url.toLowerCase().indexOf("pan.baidu.com")!=-1)
        {
        	Toast.makeText(this, "百度网盘资源可能无法下载，您可以点击右上角在系统浏览器打开，谢谢！", Toast.LENGTH_LONG).show();
        }
	}

	private static boolean isForumUrl(String url) {
		Uri uri = Uri.parse(url);
		return "http".equalsIgnoreCase(uri.getScheme())
				&& "bbs.forum.example".equalsIgnoreCase(uri.getHost());
	}

	private void initViewAndParms()
	{
        Button backBtn = (Button) findViewById(R.id.post_title_left_btn);
        mRightBtn = (ImageView) findViewById(R.id.post_title_right_btn);
        mTitleText = (TextView) findViewById(R.id.post_title_text);
        mTitleText.setText("内部浏览器");
        backBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        
        webview = (WebView) findViewById(R.id.webview_browser);
        progressBar = (ProgressBar)findViewById(R.id.progress_bar);
        initWebView();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.post_title_left_btn:
			finish();
			break;
		case R.id.post_title_right_btn:
			// Passing this as the listener lets clicks inside the popup, such as collect_browser,
			// come back to this method.
			PopupWindowManager.showBrowserView(mRightBtn, this, this);
			break;
		case R.id.collect_browser:
			try
			{
				// Hands the current page to an external app; if none can handle the URI the catch
				// shows a toast instead of crashing.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(webview_url));
				startActivity(intent);
			}
			catch(Exception err)
			{
				Log.e(TAG, err.getMessage());
				err.printStackTrace();
				
				Toast.makeText(this, "当前网址无法在系统浏览器打开，您可以后退到正常的网页后重试此操作。谢谢！", Toast.LENGTH_LONG).show();
			
			}
			break;
		default:
			break;
		}
	}
	/***
	 * webview 设置
	 */
	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	private void initWebView(){
		WebSettings webSettings = webview.getSettings();
        // Pages are always fetched fresh, never from the WebView cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setDomStorageEnabled(true);  
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        webSettings.setAllowContentAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
 		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
		
		webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webview.setHorizontalScrollBarEnabled(false);
		webview.setWebViewClient(webViewClient);
		webview.setWebChromeClient(webChromeClient);
		// Downloads go to the app's own DownloadManager instead of the WebView.
		webview.setDownloadListener(new WebViewDownLoadListener());
	}
	
	WebViewClient webViewClient = new WebViewClient() {
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}
		
		@Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
    		// The finished page's URL becomes the Referer that the download listener falls back
    		// to.
    		previous_url = view.getUrl();
            mTitleText.setText(view.getTitle());
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        	ShowToast(description);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//拼接当前用户参数
			if(isForumUrl(url))
			{
				if(url.contains("?"))
					url+="&";
				else
					url+="?";
				if(url.indexOf("oppo_auth")==-1)
					url+="oppo_auth="+baseDB.getValue("auth");
				if(url.indexOf("oppo_saltkey")==-1)
					url+="&oppo_saltkey="+baseDB.getValue("saltkey");
			}

			// Updated before loading so the system-browser action and the download Referer use the
			// new URL.
			webview_url = url;
			loadWebview();
			return true;
        }
    };    

 	WebChromeClient webChromeClient = new WebChromeClient() {
 		
 		@Override
 		public void onProgressChanged(WebView view, int progress) {
 			progressBar.setProgress(progress);
			// At 100 the bar is hidden; nothing here makes it visible again.
			if(progress>=100)
				progressBar.setVisibility(View.GONE);
 			super.onProgressChanged(view, progress);
 		}
 	};
 	
	class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
	        DownloadManager downManager = new DownloadManager(context,url);
	        // The Referer is the last finished page, or the requested URL if no page has finished
	        // yet.
	        downManager.setStaticReferer(previous_url!=null&&!previous_url.isEmpty()?previous_url:webview_url);
			downManager.start();
			// This is a reference comparison: if the download came straight from the initial URL
			// there is no page to show, so the screen backs out.
			if(init_url==webview_url)
				onBackPressed();
		}

	}
	
	public void onBackPressed() {
		if (webview != null && webview.canGoBack() ) {
			WebBackForwardList history = webview.copyBackForwardList();
			// The back-stack entry one before the current index is the page being returned to. It
			// is stored so the system-browser action opens it rather than the page being left.
			webview_url = history.getItemAtIndex(history.getCurrentIndex() - 1).getUrl();
			previous_url = webview_url;
			webview.goBack();
		}else{
			finish();
		}
	}
	
	/**
	 * The popup is static, so it is dismissed and cleared here to avoid keeping a window tied to a
	 * finished activity.
	 */
	public void finish(){
		super.finish();
		if (PopupWindowManager.mBrowserWindow != null){
			PopupWindowManager.mBrowserWindow.dismiss();
			PopupWindowManager.mBrowserWindow = null;
		}
	}
}
