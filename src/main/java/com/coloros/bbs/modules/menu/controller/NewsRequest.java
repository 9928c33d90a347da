/*
 * Builds request URLs for the message and account screens (daily sign-in, password change, short
 * messages and their detail, reply notes) and passes each to the supplied HttpTransAgent. Every
 * method adds the caller's auth and saltkey. Only signToday builds its query through
 * Utility.encodeUrl; the others concatenate values straight into the URL. The password change
 * sends whatever strings it receives, and ModifiyPwdActivity passes MD5 digests.
 */
package com.coloros.bbs.modules.menu.controller;

import android.content.Context;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 接口实现类
 **/
public class NewsRequest implements INewsRequest {

    private Context context;

    public NewsRequest(Context context) {
        this.context = context;
    }

    /**
     * 功能描述:每日签到
     *
     * @param handle
     * @param auth     用户
     * @param saltkey
     * @param formhash
     */
    @Override
    public void signToday(HttpTransAgent handle, String auth, String saltkey, String formhash) {
        // 服务端接口
        Map<String, String> params = new HashMap<>();
        try {
            params.put("formhash", formhash);
            // Apart from formhash, the sign-in form fields are fixed constants, including an empty
            // todaysay and fastreply set to 0.
            params.put("qdxq", "kx");
            params.put("qdmode", "3");
            params.put("todaysay", "");
            params.put("fastreply", "0");
            // 通用参数
            params.put("oppo_auth", auth);
            params.put("oppo_saltkey", saltkey);
            params.put("operation", "qiandao");
            // This is the only request in the class sent with true as the third sendRequst
            // argument.
            String url = "http://bbs.example/api/mobile/index.php?version=5&mobile=no&module=dsu_sign&" + Utility.encodeUrl(params);
            // 执行请求
            handle.sendRequst(url, 23, true, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 功能描述:修改密码
     *
     * @param handle
     * @param auth           用户
     * @param saltkey
     * @param passwordOriginal 原密码
     * @param password         新密码
     */
    @Override
    public void modfiyPassword(HttpTransAgent handle, String auth, String saltkey, String passwordOriginal, String password) {
        // 服务端接口
        String requestPath = "http://bbs.example/api/mobile/?version=5&module=register"
                + "&action=modifyPassword&password=" + password + "&passwordOriginal=" + passwordOriginal
                + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey;
        handle.sendRequst(requestPath, 25, false, null);

    }

    /***
     * 获取短消息
     *
     * @param handle
     * @param auth
     * @param saltkey
     */
    @Override
    public void getNews(HttpTransAgent handle, String auth, String saltkey, int pageNum) {
        // The short-message list and getNewsDetial share module=mypm and code 29. The detail
        // request differs only by adding subop=view and touid.
        String requestPath = "http://bbs.example/api/mobile/index.php?version=5&mobile=no&module=mypm" + "&oppo_auth=" + auth
                + "&oppo_saltkey=" + saltkey + "&page=" + pageNum;
        handle.sendRequst(requestPath, 29, false, null);
    }

    /***
     * 获取回复列表
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     */
    @Override
    public void getNoteListRequest(HttpTransAgent handle, String auth, String saltkey, String type, int pageNum) {
        // type is passed through unchanged as the type query parameter, next to the page number.
        String getUrl = "http://bbs.example/api/mobile/?version=5&module=mynotelist"
                + "&oppo_auth=" + auth + "&oppo_saltkey=" + saltkey + "&type=" + type + "&page=" + pageNum;
        handle.sendRequst(getUrl, 20, false, null);
    }

    /***
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     * @param touid
     */
    @Override
    public void getNewsDetial(HttpTransAgent handle, String auth, String saltkey, int pageNum, String touid) {
        // 服务端接口
        String requestPath = "http://bbs.example/api/mobile/index.php?version=5&mobile=no&module=mypm" + "&oppo_auth=" + auth
                + "&oppo_saltkey=" + saltkey + "&page=" + pageNum + "&subop=view&touid=" + touid;
        handle.sendRequst(requestPath, 29, false, null);

    }

}
