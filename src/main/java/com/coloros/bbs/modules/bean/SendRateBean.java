/*
 * Holds the data needed to rate a post: thread and post ids, plus a minimum, maximum and today's
 * value for each of two credit kinds, extcredits1 and extcredits2. It neither extends JavaBean nor
 * implements Serializable. Every value is a string, and each accessor reads or writes its field as
 * it is.
 */
package com.coloros.bbs.modules.bean;

public class SendRateBean {

    private static final long serialVersionUID = -7756868504595362349L;


    private String tid;
    private String pid;
    /**
     * Each credit kind has three strings: min, max and today. Nothing here parses them or checks
     * one against another, so keeping a value between min and max is left to the caller.
     */
    private String extcredits1_min;
    private String extcredits1_max;
    private String extcredits1_today;
    /**
     * extcredits2 has the same min, max and today layout as extcredits1, and it is just as
     * unchecked.
     */
    private String extcredits2_min;
    private String extcredits2_max;
    private String extcredits2_today;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getExtcredits1_min() {
        return extcredits1_min;
    }

    public void setExtcredits1_min(String extcredits1_min) {
        this.extcredits1_min = extcredits1_min;
    }

    public String getExtcredits1_max() {
        return extcredits1_max;
    }

    public void setExtcredits1_max(String extcredits1_max) {
        this.extcredits1_max = extcredits1_max;
    }

    public String getExtcredits1_today() {
        return extcredits1_today;
    }

    public void setExtcredits1_today(String extcredits1_today) {
        this.extcredits1_today = extcredits1_today;
    }

    public String getExtcredits2_min() {
        return extcredits2_min;
    }

    public void setExtcredits2_min(String extcredits2_min) {
        this.extcredits2_min = extcredits2_min;
    }

    public String getExtcredits2_max() {
        return extcredits2_max;
    }

    public void setExtcredits2_max(String extcredits2_max) {
        this.extcredits2_max = extcredits2_max;
    }

    public String getExtcredits2_today() {
        return extcredits2_today;
    }

    public void setExtcredits2_today(String extcredits2_today) {
        this.extcredits2_today = extcredits2_today;
    }

}
