/*
 * Builds GET request URLs for the signed-in user's forum lists (keyword search, own threads,
 * favourites, replies) and for deleting a favourite, then hands each URL to the given
 * HttpTransAgent along with an integer code. Every method sends the caller's auth and saltkey as
 * oppo_auth and oppo_saltkey. The four list queries also append a thumbnail width chosen from the
 * network type and a stored preference. Nothing is returned; the caller learns the outcome only
 * through what the agent reports.
 */
package com.coloros.bbs.modules.menu.controller;

import android.content.Context;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏，帖子，回复
 */
public class MyPostList implements IMyPostListRequest {

    /**
     * Used only to check the Wi-Fi state and read the image preference when choosing the thumbnail
     * width.
     */
    private Context mContext;

    public MyPostList(Context ctxt) {
        this.mContext = ctxt;
    }

    /***
     *
     * 功能描述:通过关键字获取帖子
     *
     * @param handle
     * @param keyword
     * @param pageNum
     * @param auth
     * @param saltkey
     */
    @Override
    public void getPostListByKeywordRequest(HttpTransAgent handle, String keyword, int pageNum, String auth, String saltkey) {
        String module = "searchthread";
        String srchtxt = keyword;
        // These parameters go through Utility.encodeUrl rather than plain concatenation. HashMap
        // keeps no fixed order, so the order of the query parameters can vary between calls.
        Map<String, String> params = new HashMap<>();
        params.put("module", module);
        params.put("page", pageNum + "");
        params.put("oppo_auth", auth);
        params.put("oppo_saltkey", saltkey);
        params.put("srchtxt", srchtxt);

        String url = "http://bbs.example/api/mobile/index.php?mobile=no&version=5&" + Utility.encodeUrl(params);
        // Width 200 is used only when the device is on Wi-Fi and the setting_wifi preference is
        // on. On mobile data, or on Wi-Fi with the preference off, it is 60.
        if (NetworkUtil.isWifi(mContext) && PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")) {
            url += "&thumb_image_width=200";
        } else {
            url += "&thumb_image_width=60";
        }
        handle.sendRequst(url, 15, false, null);

    }

    /***
     *
     * 功能描述:获取当前用户相关帖子
     *
     * @param handle     连接上下文
     */
    @Override
    public void queryPostListByUserRequest(HttpTransAgent handle, String auth, String saltkey, int pageNum) {
        // 服务端接口
        String requestPath;
        // Page 0 omits the page parameter entirely; any other value, for example 2, adds &page=2
        // before the auth values.
        if (pageNum == 0) {
            requestPath = "http://bbs.example/api/mobile/?version=5&module=mythread&module=mythread"
                    + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey;
        } else {
            requestPath = "http://bbs.example/api/mobile/?version=5&module=mythread&module=mythread"
                    + "&page=" + pageNum + "&oppo_auth=" + auth
                    + "&oppo_saltkey=" + saltkey;
        }
        if (NetworkUtil.isWifi(mContext) && PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")) {
            requestPath += "&thumb_image_width=200";
        } else {
            requestPath += "&thumb_image_width=60";
        }
        handle.sendRequst(requestPath, 18, false, null);
    }

    /***
     *
     * 功能描述:查询用户收藏帖子列表
     *
     * @param handle     连接上下文
     */
    @Override
    public void queryPostListByCollectRequest(HttpTransAgent handle, String auth, String saltkey, int pageNum) {
        // 服务端接口
        String requestPath = "http://bbs.example/api/mobile/?version=5&module=myfavthread"
                + "&page=" + pageNum + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey;
        if (NetworkUtil.isWifi(mContext) && PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")) {
            requestPath += "&thumb_image_width=200";
        } else {
            requestPath += "&thumb_image_width=60";
        }
        // Unlike the own-thread query, page is always sent here, even when pageNum is 0.
        handle.sendRequst(requestPath, 17, false, null);
    }

    /***
     *
     * 功能描述:查询用户回复帖子列表
     *
     * @param handle     连接上下文
     */
    @Override
    public void queryPostListByReply(HttpTransAgent handle, String auth, String saltkey, int pageNum) {
        // 服务端接口
        String requestPath = "http://bbs.example/api/mobile/?version=5&module=myreplythread"
                + "&page=" + pageNum + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey;
        if (NetworkUtil.isWifi(mContext) && PreferencesDB.getInstance(mContext).isGetHDPic("setting_wifi")) {
            requestPath += "&thumb_image_width=200";
        } else {
            requestPath += "&thumb_image_width=60";
        }
        handle.sendRequst(requestPath, 24, false, null);
    }

    /***
     * 功能描述:删除收藏帖子
     *
     * @param handle
     */
    @Override
    public void delFavPost(HttpTransAgent handle, String auth, String saltkey, String formhash, String fid) {
        // Any exception while building or sending the request is caught and only printed, so the
        // caller gets no failure signal.
        try {
            Map<String, String> params = new HashMap<>();
            params.put("favid", fid);
            params.put("formhash", formhash);
            // fid travels as favid, while deletesubmitbtn and inajax are fixed values sent with
            // every delete.
            params.put("deletesubmitbtn", "true");
            params.put("inajax", "1");
            params.put("oppo_auth", auth);
            params.put("oppo_saltkey", saltkey);
            String url = "http://bbs.example/api/mobile/index.php?version=5&mobile=no&module=delfavthread&" + Utility.encodeUrl(params);
            handle.sendRequst(url, 28, false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
