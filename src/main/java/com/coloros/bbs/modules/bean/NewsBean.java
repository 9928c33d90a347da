/*
 * Carries one private-message row of the mypm answer, as read into
 * NewsResponse.NewsVariables.list. Every property is a String that stays null until its setter is
 * called, and the class only stores values, so parsing and formatting are left to callers.
 */
package com.coloros.bbs.modules.bean;

/**
 * A private message (Variables.list of mypm); dateline is in seconds.
 */
public class NewsBean extends JavaBean {

	private static final long serialVersionUID = 5745459753539682189L;

	/**
	 * isnew is text rather than a boolean, so callers compare its string value.
	 */
	private String isnew;
	private String pmnum;
	/**
	 * msgfrom and msgfromid are separate properties, and nothing here keeps the two consistent
	 * with each other.
	 */
	private String msgfrom;
	private String msgfromid;
	private String lastauthorid;
	private String tousername;
	private String msgtoid;
	private String touid;
	private String message;
	private String subject;
	/**
	 * To build a java.util.Date, multiply by 1000 first, e.g. "1400000000" gives 1400000000000 ms.
	 * Parse it as a long, not an int, so the product does not overflow.
	 */
	private String dateline;

	public String getIsnew() {
		return isnew;
	}

	public void setIsnew(String isnew) {
		this.isnew = isnew;
	}

	public String getPmnum() {
		return pmnum;
	}

	public void setPmnum(String pmnum) {
		this.pmnum = pmnum;
	}

	public String getMsgfrom() {
		return msgfrom;
	}

	public void setMsgfrom(String msgfrom) {
		this.msgfrom = msgfrom;
	}

	public String getMsgfromid() {
		return msgfromid;
	}

	public void setMsgfromid(String msgfromid) {
		this.msgfromid = msgfromid;
	}

	public String getLastauthorid() {
		return lastauthorid;
	}

	public void setLastauthorid(String lastauthorid) {
		this.lastauthorid = lastauthorid;
	}

	public String getTousername() {
		return tousername;
	}

	public void setTousername(String tousername) {
		this.tousername = tousername;
	}

	public String getMsgtoid() {
		return msgtoid;
	}

	public void setMsgtoid(String msgtoid) {
		this.msgtoid = msgtoid;
	}

	public String getTouid() {
		return touid;
	}

	public void setTouid(String touid) {
		this.touid = touid;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}
}
