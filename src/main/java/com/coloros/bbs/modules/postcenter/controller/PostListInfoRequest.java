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
	public void getPostListByModelRequest(HttpTransAgent handle, String mModel,String mId,String page, String url,
										  String openid, String openkey,int msgId) {
		String temp="";
		String loginInfo="";

		loginInfo="&oppo_auth="+openid+"&oppo_saltkey="+openkey;

		if(mModel.equals("model_mobile")){
			temp=url;
		}else if(mModel.equals("model_navigation")){ //综合论坛
			temp="http://bbs.forum.example/api/mobile/?version=5&module=forumindex";
		}else if(mModel.equals("model_feedback")){
			temp="http://bbs.forum.example/api/mobile/?version=5&module=buglist";
		}else{
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+mId;
		}
		Log.i("PostlistActivity", temp);
		if(!NetworkUtil.isWifi(mContext)){
			temp=temp+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			temp=temp+"&thumb_image_width=60&thumb_image_height=60";
		}
		handle.sendRequst(temp+loginInfo,msgId,true,mModel);
	}

	public void getPostListByChildModelRequest(HttpTransAgent handle, String fid,
			String openid, String openkey,int msgId) {
		String url="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+fid;

		String loginInfo="&oppo_auth="+openid+"&oppo_saltkey="+openkey;
		if(!NetworkUtil.isWifi(mContext)){
			url=url+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			url=url+"&thumb_image_width=60&thumb_image_height=60";
		}
		handle.sendRequst(url+loginInfo, msgId, true, null);
	}

	public void getPostListBySortRequest(HttpTransAgent handle, String url,
										 String mModel, String mId, String openid,
										 String openkey,int msgId) {
		String temp="";

		String loginInfo="&oppo_auth="+openid+"&oppo_saltkey="+openkey;

		if(mModel.equals("model_child")){ //子板块下帖子列表
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+mId+url;
		}else if(mModel.equals("model_hot")){ //热门
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+url;
		}else if(mModel.equals("model_search")){ //搜索
			temp="http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=searchthread&srchtxt="+mId+url;
		}else if(mModel.equals("model_mobile")){
			temp=mId+url;
		}else{
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+mId+url;
		}
		if(!NetworkUtil.isWifi(mContext)){
			temp=temp+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			temp=temp+"&thumb_image_width=60&thumb_image_height=60";
		}
		handle.sendRequst(temp+loginInfo,msgId,true,null);
	}
	public void getPostListByPageNumRequest(PostListPage pagebean, String openid,
											String openkey,int msgId) {

		String temp="";
		boolean ispost=true;

		String mFrom=pagebean.getFrom();
		String loginInfo="&oppo_auth="+openid+"&oppo_saltkey="+openkey;
		if(mFrom.equals("main_model")){ //大版块
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+pagebean.getId()+"&page="+pagebean.getPageNum();
		}else if(mFrom.equals("child_model")){ //子版块
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&gid="+pagebean.getFid()+"&page="+pagebean.getPageNum();
		}else if(mFrom.equals("search_model")){ //搜索
			temp="http://bbs.forum.example/api/mobile/index.php?mobile=no&version=5&module=searchthread&srchtxt="+StringUtil.urlEncode(pagebean.getId())+"&page="+pagebean.getPageNum();
		}else if(mFrom.equals("hot_model")){ //热门
			temp="http://bbs.forum.example/api/mobile/?version=5&module=threadlist&page="+pagebean.getPageNum();
		}
		if(!NetworkUtil.isWifi(mContext)){
			temp=temp+"&thumb_image_width=60&thumb_image_height=60";
		}else if(!PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")){
			temp=temp+"&thumb_image_width=60&thumb_image_height=60";
		}

		pagebean.getHandle().sendRequst(temp+loginInfo,msgId,ispost,null);
	}

	@Override
	public void getBuglistByModelAndStatus(HttpTransAgent handle,
			String model, String fid, String statusId, int page,int msgID) {
		String mFeedbackUrl=null;
		if (fid==null){
			fid="305";
		}
		if(statusId==null){
			statusId="0";
		}
		mFeedbackUrl = "http://bbs.forum.example/api/mobile/?version=5&module=buglist&fid="+fid+"&phone_model=0&phone_model_rom=0&order=0&sort=0&type=0&filter_time=0&proccess_status="+statusId+"&page="+page;

		handle.sendRequst(mFeedbackUrl, msgID, true,model);
	}

}
