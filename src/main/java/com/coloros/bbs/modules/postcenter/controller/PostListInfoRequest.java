/*
 * Builds thread-list request URLs for forum sections, sub-sections, search, hot threads, paging
 * and bug lists, then sends each through an HttpTransAgent with the caller's message id. The model
 * or from string picks the base URL. Every method except the bug list adds 60x60 thumbnail size
 * parameters unless the device is on Wi-Fi with the setting_wifi preference on, and then appends
 * the auth and saltkey login parameters. The Context given to the constructor is used only for the
 * network check and the preference lookup.
 */
package com.coloros.bbs.modules.postcenter.controller;

import android.content.Context;
import android.util.Log;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.PostListPage;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.StringUtil;

public class PostListInfoRequest implements IPostInfoListRequest{

	private Context mContext=null;
	public PostListInfoRequest(Context context){
		this.mContext=context;
	}
	public void getPostListByModelRequest(HttpTransAgent handle, String model,String id,String page, String url,
										  String auth, String saltkey,int msgId) {
		String requestUrl="";
		String loginInfo="";

		loginInfo="&oppo_auth="+auth+"&oppo_saltkey="+saltkey;

		// model_mobile sends the caller's url unchanged as the base; model_navigation and
		// model_feedback ignore id; any other model builds a thread list for group id.
		if(model.equals("model_mobile")){
			requestUrl=url;
		}else if(model.equals("model_navigation")){ //综合论坛
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=forumindex";
		}else if(model.equals("model_feedback")){
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=buglist";
		}else{
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+id;
		}
		Log.i("PostlistActivity", requestUrl);
		// Worked cases: on mobile data the thumbnail parameters are added; on Wi-Fi with
		// setting_wifi off they are added too; only Wi-Fi with setting_wifi on leaves them out and
		// so asks for full-size images.
		if(!NetworkUtil.isWifi(mContext)){
			requestUrl=requestUrl+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			requestUrl=requestUrl+"&thumb_image_width=60&thumb_image_height=60";
		}
		// model is passed on as the fourth argument, whereas the child-section and sort requests
		// pass null there.
		handle.sendRequst(requestUrl+loginInfo,msgId,true,model);
	}

	public void getPostListByChildModelRequest(HttpTransAgent handle, String fid,
			String auth, String saltkey,int msgId) {
		// fid is used as the gid parameter, the same thread-list query that other sections use.
		String url="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+fid;

		String loginInfo="&oppo_auth="+auth+"&oppo_saltkey="+saltkey;
		if(!NetworkUtil.isWifi(mContext)){
			url=url+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			url=url+"&thumb_image_width=60&thumb_image_height=60";
		}
		handle.sendRequst(url+loginInfo, msgId, true, null);
	}

	public void getPostListBySortRequest(HttpTransAgent handle, String url,
										 String model, String id, String auth,
										 String saltkey,int msgId) {
		String requestUrl="";

		String loginInfo="&oppo_auth="+auth+"&oppo_saltkey="+saltkey;

		// url holds extra query parameters placed after id. For model_hot it follows gid= directly
		// and id is unused; for model_search id is the search text inserted as given, while paging
		// URL-encodes it; for model_mobile id is itself the whole base URL.
		if(model.equals("model_child")){ //子板块下帖子列表
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+id+url;
		}else if(model.equals("model_hot")){ //热门
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+url;
		}else if(model.equals("model_search")){ //搜索
			requestUrl="http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=searchthread&srchtxt="+id+url;
		}else if(model.equals("model_mobile")){
			requestUrl=id+url;
		}else{
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+id+url;
		}
		if(!NetworkUtil.isWifi(mContext)){
			requestUrl=requestUrl+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			requestUrl=requestUrl+"&thumb_image_width=60&thumb_image_height=60";
		}
		handle.sendRequst(requestUrl+loginInfo,msgId,true,null);
	}
	public void getPostListByPageNumRequest(PostListPage pagebean, String auth,
											String saltkey,int msgId) {

		String requestUrl="";
		boolean ispost=true;

		// from selects the section: main_model pages by id and child_model by fid, so child_model
		// with fid 12 and page 3 ends in gid=12&page=3; search_model encodes id as search text;
		// hot_model pages the thread list with no gid.
		String from=pagebean.getFrom();
		String loginInfo="&oppo_auth="+auth+"&oppo_saltkey="+saltkey;
		if(from.equals("main_model")){ //大版块
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+pagebean.getId()+"&page="+pagebean.getPageNum();
		}else if(from.equals("child_model")){ //子版块
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+pagebean.getFid()+"&page="+pagebean.getPageNum();
		}else if(from.equals("search_model")){ //搜索
			requestUrl="http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=searchthread&srchtxt="+StringUtil.urlEncode(pagebean.getId())+"&page="+pagebean.getPageNum();
		}else if(from.equals("hot_model")){ //热门
			requestUrl="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&page="+pagebean.getPageNum();
		}
		if(!NetworkUtil.isWifi(mContext)){
			requestUrl=requestUrl+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			requestUrl=requestUrl+"&thumb_image_width=60&thumb_image_height=60";
		}

		// The agent comes from the page bean rather than a parameter, and the third argument is
		// ispost, which is always true here.
		pagebean.getHandle().sendRequst(requestUrl+loginInfo,msgId,ispost,null);
	}

	@Override
	public void getBuglistByModelAndStatus(HttpTransAgent handle,
			String model, String fid, String statusId, int page,int msgId) {
		String feedbackUrl=null;
		// Missing fid and statusId fall back to 305 and 0. For example, fid null, statusId null
		// and page 2 give fid=305 and proccess_status=0&page=2. No login or thumbnail parameters
		// are added.
		if (fid==null){
			fid="305";
		}
		if(statusId==null){
			statusId="0";
		}
		feedbackUrl = "http://bbs.forum.example/api/mobile/?version=5&module=buglist&fid="+fid+"&phone_model=0&phone_model_rom=0&order=0&sort=0&type=0&filter_time=0&proccess_status="+statusId+"&page="+page;

		handle.sendRequst(feedbackUrl, msgId, true,model);
	}

}
