/*
 * Shows ROM download information for the phone it runs on. onCreate checks the intent extra and
 * starts the model lookup. RequestCallBack then stores the product and sends the ROM request, and
 * initRomInfoList fills the header and caches the official ROM, the development ROM and their two
 * lists. The official and development tabs switch between a full-package panel and a list panel.
 * The development tab's incremental and history sub-tabs share one ListView, and each switch gives
 * it a new RomVerAdapter. Downloads go through DownloadManager and are held back by a Wi-Fi-only
 * preference.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.common.view.DownloadManager;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import com.coloros.bbs.modules.bean.RomVersionBean;
import com.coloros.bbs.modules.bean.response.HomeMobileInfoResponse;
import com.coloros.bbs.modules.bean.response.RomInfoResponse;
import com.coloros.bbs.modules.main.controller.HomeRequest;
import com.coloros.bbs.modules.postcenter.controller.MobileModeRequest;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utils;
import com.oppo.statistics.NearMeStatistics;

import java.util.List;
import java.util.Map;

/**
 * ROM info is loaded in two requests. First the device model (Build.MODEL) is resolved to a
 * product (callback msgId 30), then that product's id fetches the official and development ROM
 * data. Every other msgId is handled as the ROM response.
 */
public class RomDownloadActivity extends BaseActivity implements UICallBackInterface,View.OnClickListener {	
	/**
	 * Its name, product image, id and course URL feed the header, the ROM request and the right
	 * title button.
	 */
	private MobileInfoBean mobile;
	private HomeRequest homeRequest = null;
	private ImageView mMobileIcon;
	private ImageView mVerSplit;
	private ImageLoader mIamgeLoad;
	private TextView   mOfficialBtn;
	private TextView   mDevelopBtn;
	private TextView   mDowloadBtn;
	private TextView   mAddListVer;
	private TextView   mHistroyVer;
	private TextView   mRomIntactVer;
	private TextView   mRomIntactSize;
	private TextView   mIntactUpdateLog;
	private TextView   mMobileName;
	private MarqueeText mTitleName;
	private Button     mBackBtn;
	private ImageView  mRightBtn;
	private TextView   mDoc;
	private TextView   mNoDataTips;
	private LinearLayout  mInfactLayout;
	private LinearLayout  mInfactDownload;
	private LinearLayout  mAddListLayout;
	private LinearLayout  mNoInfactTips;
	private LinearLayout  mAddOrHistryLayout;
	private ListView   mRowVerLv;
	private RomVerAdapter mAdapter;
	/**
	 * Keys looked up in the product ROM map of the ROM response.
	 */
	private final String OFFICIALROM = "officialRomIno";//官方正式版
	private final String DEVLOPROM   = "developRomInfo";//开发版
	private RomVersionBean officRomInfo = null;//官方正式版rom信息
	private RomVersionBean devlopRomInfo = null;//开发版rom信息
	/**
	 * addList and historyList are set only when development ROM info is present. While null, their
	 * sub-tabs show the no-data tip.
	 */
	private List<RomVersionBean> addList = null;
	private List<RomVersionBean> historyList = null;
	/**
	 * Stays empty until official ROM info arrives; downloadRom with an empty URL only shows the
	 * rom_no_doc toast.
	 */
	private String download_url = "";//官方正式版下载地址
	private HttpTransAgent handle;
	/**
	 * Build.MODEL is sent in the first request to resolve the product.
	 */
	private String model = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both requests go through this agent, with this activity as the receiver of
		// RequestCallBack and RequestError.
		handle = new HttpTransAgent(this, this);
		homeRequest = new HomeRequest();
		model = Build.MODEL;//用于获取手机信息
		mobile = (MobileInfoBean) this.getIntent().getSerializableExtra("model_flag");
		// The intent extra only gates entry. Without it the activity closes before any layout is
		// set; with it, the object is replaced by the first forumlist entry once msgId 30 arrives.
		if (mobile == null) {
			finish();
		} else {
			setContentView(R.layout.activity_rom_download);
			findViewById();	
			requestMobileInfo();
		}
	}
	//根据机型获取当前机型产品id
	private void requestMobileInfo() {
		// When offline, shows a toast and closes; no request is sent and none is retried later.
		if (NetworkUtil.isOnline(this)) {
			homeRequest.requestMobileInfo(handle,model);
		} else {
			ShowToast(getString(R.string.common_cannot_connect));
			finish();
		}
	}
	//获取当前机型rom下载地址等信息
	private void requestRomInfo(){
		MobileModeRequest rom = new MobileModeRequest();
		PreferencesDB prefer = PreferencesDB.getInstance(this);
		// Stored session values from preferences are sent with the ROM request.
		String auth = prefer.getValue("auth");
		String saltkey = prefer.getValue("saltkey");
		// mobile.getId() comes from the msgId-30 response, since this runs only after mobile has
		// been replaced.
		rom.getRomInfoRequest(handle, mobile.getId(),auth,saltkey);
	}
	
	@SuppressLint("NewApi") 
	private void findViewById(){
		mMobileIcon = (ImageView)findViewById(R.id.rom_mobile_icon);
		mVerSplit  =  (ImageView)findViewById(R.id.rom_split); 
		mOfficialBtn = (TextView)findViewById(R.id.rom_official_btn);
		mDevelopBtn = (TextView)findViewById(R.id.rom_develop_btn);
		mBackBtn    = (Button)   findViewById(R.id.post_title_left_btn);
		mRightBtn    = (ImageView) findViewById(R.id.post_title_right_btn);
		mDoc        = (TextView)  findViewById(R.id.post_title_right_textBtn);
		mDowloadBtn = (TextView)  findViewById(R.id.rom_download_btn);
		mAddListVer = (TextView)  findViewById(R.id.rom_add_list_btn);
		mHistroyVer = (TextView)  findViewById(R.id.rom_histroy_btn);
		mRomIntactVer = (TextView)findViewById(R.id.rom_intact_ver);
		mRomIntactSize = (TextView)findViewById(R.id.rom_intact_size);
		mIntactUpdateLog = (TextView)findViewById(R.id.rom_intact_log);
		mMobileName = (TextView)findViewById(R.id.rom_mobile_name);
		mTitleName = (MarqueeText)findViewById(R.id.post_title_text);
		mNoDataTips = (TextView)findViewById(R.id.rom_no_addlist_tips);		
		mInfactLayout = (LinearLayout)findViewById(R.id.rom_intact_layout);
		mAddListLayout = (LinearLayout)findViewById(R.id.rom_addlist_layout);
		mAddOrHistryLayout = (LinearLayout)findViewById(R.id.rom_add_history_layout);
		mNoInfactTips  = (LinearLayout)findViewById(R.id.rom_noinfact_tips);
		mInfactDownload  = (LinearLayout)findViewById(R.id.rom_infact_download_layout);
		mRowVerLv      = (ListView)findViewById(R.id.rom_ver_layout);
		mOfficialBtn.setOnClickListener(this);
		mDevelopBtn.setOnClickListener(this);
		mBackBtn.setOnClickListener(this);
		mDoc.setOnClickListener(this);
		mDowloadBtn.setOnClickListener(this);
		mAddListVer.setOnClickListener(this);
		mHistroyVer.setOnClickListener(this);
		mIntactUpdateLog.setOnClickListener(this);
		
		// The right image button is hidden; the right text button (mDoc) downloads the product's
		// course URL instead.
		mRightBtn.setVisibility(View.GONE);
	}
	
	private void downloadRom(String url){
		if(StringUtil.isEmpty(url)){
			Toast.makeText(this, R.string.rom_no_doc, Toast.LENGTH_SHORT).show();
		} else {
			// Not on Wi-Fi with the Wi-Fi-only setting on: a toast and nothing else. Not on Wi-Fi
			// with it off: a warning toast, then the download starts anyway. On Wi-Fi: the
			// download starts at once.
			boolean downRom4Wifi = PreferencesDB.getInstance(this).isDownRom4Wifi("setting_wifi_downrom");
			if (!NetworkUtil.isWifi(this)) {
				//设置仅wifi
				if (downRom4Wifi) {
					Toast.makeText(this, R.string.rom_wifi_download_rom,Toast.LENGTH_SHORT).show();
					return;
				}
				Toast.makeText(this, R.string.rom_wifi_tips,Toast.LENGTH_SHORT).show();
			}
			DownloadManager manager = new DownloadManager(this,url); 
			manager.setStaticReferer("http://bbs.example");
			manager.start();
		}
	}
	
	@Override
	public void onClick(View v) {				
		switch(v.getId()){
		case R.id.post_title_left_btn:
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			break;		
		case R.id.rom_official_btn:	
			// Before the ROM response arrives, officRomInfo is null, so the tab shows the
			// no-full-package tip.
			showOffiVer(officRomInfo == null ? false : true);
			break;
		case R.id.rom_develop_btn:
			showDevVer(devlopRomInfo == null ? false : true);
			break;
		case R.id.rom_histroy_btn:
			showHistoryList();
			break;
		case R.id.rom_add_list_btn:
			showAddVerList();
			break;
		case R.id.rom_download_btn:
			downloadRom(download_url);
			break;
		case R.id.post_title_right_textBtn:
			// Uses the course URL of the stored product, which after the model lookup is the first
			// forumlist entry.
			downloadRom(mobile.getCourse_url());
			break;
		}
	}
	
	@Override
	public void RequestCallBack(JavaBean response, int msgId, boolean success) {
		// msgId 30 is the model lookup. A missing or empty forumlist stops the chain with an error
		// toast, and no ROM request is sent.
		if(30 == msgId){
			HomeMobileInfoResponse homeMobile = (HomeMobileInfoResponse)response;
			if(homeMobile.getVariables() != null && homeMobile.getVariables().getForumlist() != null && homeMobile.getVariables().getForumlist().size() > 0){
				mobile = homeMobile.getVariables().getForumlist().get(0);
				mobile.phone_name = homeMobile.getVariables().getPhone_name();//机型名称
				mobile.mobile_url = homeMobile.getVariables().getUpdate_url();//当前手机升级链接
				requestRomInfo();
			}else{
				ShowToast(getString(R.string.common_request_error));
			}
		}else{
			// Every msgId other than 30, whatever the success flag, goes here and is cast to
			// RomInfoResponse.
			initRomInfoList(response,msgId,success);
		}
	}
	
	//获取当前手机机型的rom信息
	private void initRomInfoList(JavaBean response, int msgId, boolean success) {
		// Any exception, such as a failed cast, a null variables object or an unparsable file
		// size, is only printed, leaving whatever was set before it on screen.
		try{
			RomInfoResponse romInfoResponse = (RomInfoResponse)response;	
			mMobileName.setText(mobile.getName());	
			mTitleName.setText(mobile.getName());
			mIamgeLoad = ImageLoader.getInstance(RomDownloadActivity.this);
			mIamgeLoad.DisplayImage(mobile.getProduct_img(), mMobileIcon, 1, 0, 0.0F, R.drawable.mobile_list_default);
			//官方固件
			Map<String,RomVersionBean> map = romInfoResponse.getVariables().getProdut_rom();
			// With no ROM map, both ROM fields stay null and neither panel is updated beyond the
			// header.
			if(map!=null){
				officRomInfo = map.get(OFFICIALROM);
				devlopRomInfo = map.get(DEVLOPROM);
				// An official ROM fills the full-package panel and sets the URL used by the
				// download button; otherwise the no-package tip replaces the download area.
				if(officRomInfo != null){
					showIntactVer(officRomInfo);
					download_url = officRomInfo.getFile_url();
				}else{
					showNoInfactTips(true);
				}
				// Without development info, the no-data tip shows and both lists stay null.
				if(devlopRomInfo == null){
					showTips(true,getString(R.string.rom_no_data_tips));
				}else{
					addList = romInfoResponse.getVariables().getDevelopAddList();
					historyList = romInfoResponse.getVariables().getHistoryList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	//显示rom基础包
	private void showIntactVer(RomVersionBean romBean){
		mAddListLayout.setVisibility(View.GONE);
		mInfactLayout.setVisibility(View.VISIBLE);
		mInfactDownload.setVisibility(View.VISIBLE);
		mRomIntactVer.setText(getString(R.string.rom_ver_list_info, romBean.getRom_version()));
		// file_size must be a decimal integer string for Long.parseLong.
		String fileSize = Utils.readableFileSize(Long.parseLong(romBean.getFile_size()));		
		mRomIntactSize.setText(getString(R.string.rom_ver_size_info, fileSize));
		// Hides the tip text and shows the list view.
		showTips(false,"");
	}
	
	//显示增量包
	private void showAddVerList(){
		mInfactLayout.setVisibility(View.GONE);
		mAddListLayout.setVisibility(View.VISIBLE);
		// The split image marks which sub-tab is active: left for incremental, right for history.
		mVerSplit.setBackgroundResource(R.drawable.rom_split_left);
		if(addList != null && addList.size() > 0){		
			mRowVerLv.setVisibility(View.VISIBLE);
			mNoDataTips.setVisibility(View.GONE);
			// A new adapter is built on each switch rather than reusing mAdapter.
			mAdapter = new RomVerAdapter(this);
			mAdapter.setPostList(addList);
			mRowVerLv.setAdapter(mAdapter);
			showTips(false,"");
		}else{
			showTips(true,getString(R.string.rom_no_data_tips));
		}
	}
	
	//显示历史版本
	private void showHistoryList(){
		mInfactLayout.setVisibility(View.GONE);
		mAddListLayout.setVisibility(View.VISIBLE);
		mVerSplit.setBackgroundResource(R.drawable.rom_right_split);
		if(historyList != null && historyList.size() > 0){			
			mRowVerLv.setVisibility(View.VISIBLE);
			mNoDataTips.setVisibility(View.GONE);
			mAdapter = new RomVerAdapter(this);
			mAdapter.setPostList(historyList);
			mRowVerLv.setAdapter(mAdapter);
			showTips(false,"");
		}else{
			showTips(true,getString(R.string.rom_no_data_tips));
		}
	}
	
	//没有数据时显示提示文字
	private void showTips(boolean show,String tips){
		// The text is set even when hiding, so passing "" also clears the old message.
		mNoDataTips.setText(tips);
		if(show){
			mRowVerLv.setVisibility(View.GONE);
			mNoDataTips.setVisibility(View.VISIBLE);
		}else{
			mRowVerLv.setVisibility(View.VISIBLE);
			mNoDataTips.setVisibility(View.GONE);
		}
	}
	
	//没有数据时显示无rom基础包提示
	private void showNoInfactTips(boolean show){
		if(show){
			mInfactDownload.setVisibility(View.GONE);
			mNoInfactTips.setVisibility(View.VISIBLE);
		}else{
			mInfactDownload.setVisibility(View.VISIBLE);
			mNoInfactTips.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void RequestError(int errorFlag, String errorMsg) {
		// Flag 5 closes the screen with the back animation; any other flag shows errorMsg in the
		// tip area.
		if(errorFlag == 5){
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else{
			showTips(true, errorMsg);	
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Back finishes on ACTION_DOWN and is consumed; every other key, and back ACTION_UP,
			// goes to the superclass.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {				
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
				isBack = true;
			}
		}		
		if(!isBack)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Statistics session hooks, paired with onPause.
		NearMeStatistics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		NearMeStatistics.onPause(this);
	}
	
	//切换当前为官方正式版tab
	private void showOffiVer(boolean show){
		mOfficialBtn.setBackgroundResource(R.drawable.btn_bg_unpress);
		mDevelopBtn.setBackgroundResource(R.drawable.btn_bg_none_unpress);
		mOfficialBtn.setTextColor(getResources().getColor(R.color.white));
		mDevelopBtn.setTextColor(getResources().getColor(R.color.black));
		// The official tab hides the split image and the incremental/history bar, which only the
		// development tab shows.
		mVerSplit.setVisibility(View.GONE);
		mAddOrHistryLayout.setVisibility(View.GONE);
		if(show){
			showIntactVer(officRomInfo);		
		}else{
			mAddListLayout.setVisibility(View.GONE);
			mInfactLayout.setVisibility(View.VISIBLE);
			showNoInfactTips(true);
		}	
	}
	
	//切换当前为开发版tab
	private void showDevVer(boolean show){					
		mDevelopBtn.setBackgroundResource(R.drawable.btn_bg_unpress);	
		mOfficialBtn.setBackgroundResource(R.drawable.btn_bg_none_unpress);
		mOfficialBtn.setTextColor(getResources().getColor(R.color.black));
		mDevelopBtn.setTextColor(getResources().getColor(R.color.white));				
		mVerSplit.setVisibility(View.VISIBLE);	
		mAddOrHistryLayout.setVisibility(View.VISIBLE);
		// The development tab always opens on the history sub-tab, which shows its own no-data tip
		// when historyList is empty.
		showHistoryList();//默认显示历史版本
	}
}
