/*
 * Holds a response made of a version string, an auth-key string and a nested FeedbackVariables
 * object. BeanFactory creates this type for message id 37.
 */
package com.coloros.bbs.modules.bean;

public class FeedbackResponse extends JavaBean{

    private static final long serialVersionUID = 5064073840228929804L;

    /**
     * Version and Variables start with a capital letter. Their setters take lowercase parameters,
     * which is why they assign to the field without needing this.
     */
    private String Version;
    private String sys_authkey;
    private FeedbackVariables Variables;


    public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        Version = version;
    }

    public String getSys_authkey() {
        return sys_authkey;
    }

    public void setSys_authkey(String sys_authkey) {
        this.sys_authkey = sys_authkey;
    }

    public FeedbackVariables getVariables() {
        return Variables;
    }

    public void setVariables(FeedbackVariables variables) {
        Variables = variables;
    }
}
