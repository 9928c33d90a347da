/*
 * Bundles the values needed to request one page of a post list: an HttpTransAgent handle, an id, a
 * fid, a page number and an origin string. Every field is set once in the constructor and only
 * getters follow, so an instance does not change after it is built.
 */
package com.coloros.bbs.modules.bean;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

public class PostListPage {

    private HttpTransAgent handle;
    private String id;
    private String fid;
    private String pageNum;
    private String from;

    /**
     * Stores each argument as given, without null checks. Every argument apart from handle is a
     * string, so the page number stays text here.
     */
    public PostListPage(final HttpTransAgent handle, final String id,
                        final String fid, final String pageNum, final String from) {
        this.id = id;
        this.handle = handle;
        this.fid = fid;
        this.pageNum = pageNum;
        this.from = from;
    }

    public HttpTransAgent getHandle() {
        return handle;
    }


    public String getId() {
        return id;
    }


    public String getFid() {
        return fid;
    }


    public String getPageNum() {
        return pageNum;
    }


    public String getFrom() {
        return from;
    }


}
