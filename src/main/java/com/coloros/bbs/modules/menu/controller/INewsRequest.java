package com.coloros.bbs.modules.menu.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

public interface INewsRequest {

    /**
     * 每日签到
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param formhash
     */
    void signToday(HttpTransAgent handle, String auth, String saltkey, String formhash);

    /**
     * 修改密码
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param oldPwd
     * @param newPwd
     */
    void modfiyPassword(HttpTransAgent handle, String auth, String saltkey, String oldPwd, String newPwd);

    /***
     * 获取系统通知
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     */
    void getNews(HttpTransAgent handle, String auth, String saltkey, int pageNum);

    /**
     * 获取帖子回复消息
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param val
     * @param pageNum
     */
    void getNoteListRequest(HttpTransAgent handle, String auth, String saltkey, String val, int pageNum);

    /***
     * 获取短消息详情
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     * @param touid
     */
    void getNewsDetial(HttpTransAgent handle, String auth, String saltkey, int pageNum, String touid);
}
