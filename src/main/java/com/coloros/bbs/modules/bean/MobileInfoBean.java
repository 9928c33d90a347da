/*
 * Holds one device or product entry as strings: ids, names, product text and image, several URLs,
 * tool name, info and links, an attachment id, an order value and thread counts. Most fields are
 * private and use getter and setter pairs. mobile_url, phone_name and page_name are public fields
 * instead. The class is Serializable through JavaBean.
 */
package com.coloros.bbs.modules.bean;

public class MobileInfoBean extends JavaBean {

    /**
     * Previously serialized instances deserialize only while this value stays the same.
     */
    private static final long serialVersionUID = 2754407279619548527L;

    private String id;
    private String fid;
    private String name;
    private String phone_type;
    private String product_info;
    private String product_img;
    private String forum_url;
    /**
     * Public and without a getter, so its value is read straight from the field; setMobile_url
     * writes to this same field.
     */
    public String mobile_url;
    private String rom_home_url;
    private String course_url;
    private String tool_name;
    private String tool_info;
    private String tool_download_url;
    private String tool_course_url;
    private String attach_id;

    /**
     * The order value and both thread counts are strings. Sorting or adding them needs parsing
     * first, and that parsing has to cope with text that is not a number.
     */
    private String order_num;
    private String thread_count_all;
    private String thread_count_today;

    /**
     * phone_name and page_name have no accessors, so they are set and read directly on the object.
     */
    public String phone_name;
    public String page_name;


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone_type() {
        return phone_type;
    }

    public void setPhone_type(String phone_type) {
        this.phone_type = phone_type;
    }

    public String getProduct_info() {
        return product_info;
    }

    public void setProduct_info(String product_info) {
        this.product_info = product_info;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public String getForum_url() {
        return forum_url;
    }

    public void setForum_url(String forum_url) {
        this.forum_url = forum_url;
    }

    /**
     * Writes the public mobile_url field; code can also read or write that field directly without
     * this method.
     */
    public void setMobile_url(String mobile_url) {
        this.mobile_url = mobile_url;
    }

    public String getRom_home_url() {
        return rom_home_url;
    }

    public void setRom_home_url(String rom_home_url) {
        this.rom_home_url = rom_home_url;
    }

    public String getCourse_url() {
        return course_url;
    }

    public void setCourse_url(String course_url) {
        this.course_url = course_url;
    }

    public String getTool_name() {
        return tool_name;
    }

    public void setTool_name(String tool_name) {
        this.tool_name = tool_name;
    }

    public String getTool_info() {
        return tool_info;
    }

    public void setTool_info(String tool_info) {
        this.tool_info = tool_info;
    }

    public String getTool_download_url() {
        return tool_download_url;
    }

    public void setTool_download_url(String tool_download_url) {
        this.tool_download_url = tool_download_url;
    }

    public String getTool_course_url() {
        return tool_course_url;
    }

    public void setTool_course_url(String tool_course_url) {
        this.tool_course_url = tool_course_url;
    }

    public String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public String getThread_count_all() {
        return thread_count_all;
    }

    public void setThread_count_all(String thread_count_all) {
        this.thread_count_all = thread_count_all;
    }

    public String getThread_count_today() {
        return thread_count_today;
    }

    public void setThread_count_today(String thread_count_today) {
        this.thread_count_today = thread_count_today;
    }
}
