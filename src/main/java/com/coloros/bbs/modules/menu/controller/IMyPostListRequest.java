package com.coloros.bbs.modules.menu.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

/**
 * @function:个人中心帖子请求操作接口类
 */
public interface IMyPostListRequest {

    /**
     * 通过关键字获取帖子
     *
     * @param handle
     * @param keyword
     * @param pageNum
     * @param auth
     * @param saltkey
     */
    void getPostListByKeywordRequest(HttpTransAgent handle, String keyword, int pageNum, String auth, String saltkey);

    /**
     * 通过用户获取帖子
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     */
    void queryPostListByUserRequest(HttpTransAgent handle, String auth, String saltkey, int pageNum);

    /**
     * 获取收藏帖子列表
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     */
    void queryPostListByCollectRequest(HttpTransAgent handle, String auth, String saltkey, int pageNum);

    /**
     * 获取回复帖子列表
     *
     * @param handle
     * @param auth
     * @param saltkey
     * @param pageNum
     */
    void queryPostListByReply(HttpTransAgent handle, String auth, String saltkey, int pageNum);

    /**
     * 删除已收藏帖子
     * @param handle
     * @param auth
     * @param saltkey
     * @param formhash
     * @param fid
     */
    void delFavPost(HttpTransAgent handle, String auth, String saltkey,String formhash, String fid);
}
