/*
 * URL constants for the forum's mobile API, each built by joining AppConstants.HOST with a path
 * and query string. Most are complete addresses, but some end in "=" so a caller can append an id,
 * and two hold %s placeholders meant for String.format. Because HOST and every suffix are
 * compile-time constants, each URL is itself a constant that is inlined where it is used, so a
 * changed HOST only reaches classes that are recompiled.
 */
package com.coloros.bbs.common.config;

import com.coloros.bbs.common.constant.AppConstants;

public class Configurations {
    public final static String URL_GET_NAVIGATION = AppConstants.HOST + "/api/mobile/?version=5&module=forumindex";
    public final static String URL_LOGIN = AppConstants.HOST + "/api/mobile/?version=5&module=login";
    /**
     * Ends with gid= so the group id is appended directly. It is the same string as
     * URL_POSTLIST_CHILIDMODEL.
     */
    public final static String URL_BBS = AppConstants.HOST + "/api/mobile/?version=5&module=threadlist&gid=";
    public final static String URL_POSTLIST_CHILIDMODEL = AppConstants.HOST + "/api/mobile/?version=5&module=threadlist&gid=";
    public final static String URL_REGISTER = AppConstants.HOST + "/api/mobile/index.php?version=5&module=register";
    public final static String URL_NEW_CHAT = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=newthread";
    /**
     * The thread id is appended after tid=. The share variant on the next line is identical except
     * that it drops mobile=yes.
     */
    public final static String URL_CONTENT_CHAT = AppConstants.HOST + "/forum.php?mod=viewthread&from=api&ordertype=1&threads=thread&mobile=yes&tid=";
    public final static String URL_CONTENT_CHAT_SHARE = AppConstants.HOST + "/forum.php?mod=viewthread&from=api&ordertype=1&threads=thread&tid=";
    public final static String URL_COMMENT = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=sendreply";
    /**
     * The three %s fill formhash, touid and message in that order, e.g.
     * String.format(URL_MESSAGE_REPLY, hash, "12", text). format inserts the text verbatim with no
     * URL encoding. The trailing & leaves room for more parameters.
     */
    public final static String URL_MESSAGE_REPLY = AppConstants.HOST + "/api/mobile/?version=5&module=sendpm&formhash=%s&touid=%s&pmid=0&pmsubmit=true&message=%s&";
    //签到设置
    public final static String URL_TODAY_SIGN = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=dsu_sign";

    //手机部分
    public final static String URL_PHONE_INFO = AppConstants.HOST + "/api/mobile/?version=5&module=phone_info";
    public final static String URL_BUG_LIST = AppConstants.HOST + "/api/mobile/?version=5&module=buglist";
    /**
     * The three %s are fid, proccess_status and page, in that order. Every other filter (model,
     * rom, order, sort, type, time) is fixed at 0, so only those three can vary through
     * String.format.
     */
    public final static String URL_GET_BUG_LIST_BY_STATUS = AppConstants.HOST + "/api/mobile/?version=5&module=buglist&fid=%s&phone_model=0&phone_model_rom=0&order=0&sort=0&type=0&filter_time=0&proccess_status=%s&page=%s";
    public final static String URL_POST_BUG = AppConstants.HOST + "/api/mobile/index.php?version=5&module=post_buglist";
    public final static String URL_BUGLIST_UPLOAD_FILE = AppConstants.HOST + "/api/mobile/index.php?mobile=no&version=5&module=buglistupload";
    public final static String URL_POST_COMMENT_LIST = AppConstants.HOST + "/api/mobile/index.php?version=5&module=commentlist";
    /**
     * Same sendreply module as URL_COMMENT; the extra comment=yes is the only difference between
     * the two.
     */
    public final static String URL_SEND_COMMENT_REPLY = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=sendreply&comment=yes";

    //广告部分
    public final static String URL_HOME_AD = AppConstants.HOST + "/api/mobile/?version=5&module=ad";
    //热点部分
    public final static String URL_HOT_POSTLIST = AppConstants.HOST + "/api/mobile/?version=5&module=threadlist";
    //收藏帖子和取消
    public final static String URL_FAVORITE_POST = AppConstants.HOST + "/api/mobile/index.php?mobile=no&version=5&module=favthread";
    public final static String URL_DEL_FAV_POST = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=delfavthread";
    //获取收藏帖子和主题发表帖子
    public final static String URL_GET_FAVORITE_POST = AppConstants.HOST + "/api/mobile/?version=5&module=myfavthread";
    public final static String URL_GET_SELFPUBLISH_POST = AppConstants.HOST + "/api/mobile/?version=5&module=mythread";

    public final static String URL_GET_MOBILE = AppConstants.HOST + "/api/mobile/?version=5&module=phones&mobile=no&code=download_and_rom";
    /**
     * The rom's pid is appended after pid=.
     */
    public final static String URL_GET_ROM_INFO = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=phones&code=rom&pid=";
    //发帖回帖搜索
    public final static String URL_UPLOAD_FILE = AppConstants.HOST + "/api/mobile/index.php?mobile=no&version=5&module=forumupload";
    /**
     * It stops after version=5 with no module parameter, so any module or search terms have to be
     * added to it.
     */
    public final static String URL_SEARCH = AppConstants.HOST + "/api/mobile/index.php?mobile=no&version=5";
    //帖子评分与修改密码
    public final static String URL_RELPY_SCORE = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=sendrate";
    /**
     * Reuses the register module; action=modifyPassword selects the password change.
     */
    public final static String URL_MODFIY_PWD = AppConstants.HOST + "/api/mobile/?version=5&module=register&action=modifyPassword";

    //消息模块
    public final static String URL_NEWS_LIST = AppConstants.HOST + "/api/mobile/index.php?version=5&mobile=no&module=mypm";
    //评论和提醒
    public final static String URL_NOTE_LIST = AppConstants.HOST + "/api/mobile/?version=5&module=mynotelist";
    //更新头像
    public final static String URL_UPLOAD_AVATOR = AppConstants.HOST + "/api/mobile/index.php?version=5&module=uploadavatar&action=uploadavatar";
    //我的回复
    public final static String URL_MY_REPLY_POST = AppConstants.HOST + "/api/mobile/?version=5&module=myreplythread";
}
