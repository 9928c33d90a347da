/*
 * Holds one login response: a version string, a charset, a sys_authkey value and a
 * LoginVariablesBean. Each field has a plain getter and setter pair with no checks, so a null is
 * stored and returned as given.
 */
package com.coloros.bbs.modules.bean.response;

import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.LoginVariablesBean;

/** 功能：处理登录类
 *  */
public class UserBeanResponse extends JavaBean {

	/**
	 * A fixed serial version keeps serialized instances compatible as long as the fields stay
	 * unchanged.
	 */
	private static final long serialVersionUID = -8015247260282333532L;

	private String Version;

	private LoginVariablesBean Variables;

	public String getVersion() {
        return Version;
    }

    public void setVersion(String version) {
        this.Version = version;
    }

    public LoginVariablesBean getVariables() {
        return Variables;
    }

    public void setVariables(LoginVariablesBean variables) {
        this.Variables = variables;
    }

	private String Charset;
	
	private String sys_authkey;

    public String getCharset() {
        return Charset;
    }

    public void setCharset(String charset) {
        this.Charset = charset;
    }

    public String getSys_authkey() {
        return sys_authkey;
    }

    public void setSys_authkey(String sys_authkey) {
        this.sys_authkey = sys_authkey;
    }
}
