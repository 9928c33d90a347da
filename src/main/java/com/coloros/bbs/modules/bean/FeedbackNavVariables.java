/*
 * Holds the navigation data for a feedback section: a list of FeedbackModuleBean entries, several
 * string lists and one link string. The fields are declared as ArrayList rather than List, so the
 * setters accept only ArrayList instances. Getters return the stored list itself, so a change made
 * through a returned list is seen by every later reader of this bean.
 */
package com.coloros.bbs.modules.bean;

import java.util.ArrayList;

public class FeedbackNavVariables extends JavaBean {

    /**
     * Previously serialized instances deserialize only while this value stays the same.
     */
    private static final long serialVersionUID = 4314852883304380828L;

    private ArrayList<FeedbackModuleBean> nav_list;
    private ArrayList<String> bug_status;
    private ArrayList<String> bug_status_name;
    private ArrayList<String> type_array_name;
    private ArrayList<String> type_value_array;
    /**
     * The only scalar field here; the others are all lists.
     */
    private String bug_status_link;

    public ArrayList<FeedbackModuleBean> getNav_list() {
        return nav_list;
    }

    public void setNav_list(ArrayList<FeedbackModuleBean> nav_list) {
        this.nav_list = nav_list;
    }

    public ArrayList<String> getBug_status() {
        return bug_status;
    }

    public void setBug_status(ArrayList<String> bug_status) {
        this.bug_status = bug_status;
    }

    public ArrayList<String> getBug_status_name() {
        return bug_status_name;
    }

    public void setBug_status_name(ArrayList<String> bug_status_name) {
        this.bug_status_name = bug_status_name;
    }

    public ArrayList<String> getType_array_name() {
        return type_array_name;
    }

    public void setType_array_name(ArrayList<String> type_array_name) {
        this.type_array_name = type_array_name;
    }

    public ArrayList<String> getType_value_array() {
        return type_value_array;
    }

    public void setType_value_array(ArrayList<String> type_value_array) {
        this.type_value_array = type_value_array;
    }

    public String getBug_status_link() {
        return bug_status_link;
    }

    public void setBug_status_link(String bug_status_link) {
        this.bug_status_link = bug_status_link;
    }
}
