/*
 * Holds one ROM release record as plain strings: uploader id, name and level, ROM name, type,
 * version and alias, product and system versions, the version it upgrades from, file name, URL,
 * size and digest, forum and upgrade links, add and update times, an attachment id, an order value
 * and a deletion flag. It is neither Serializable nor a JavaBean subtype. Each accessor reads or
 * writes its field with no conversion, so any number, time or flag has to be parsed by the caller.
 */
package com.coloros.bbs.modules.bean;

public class RomVersionBean {

    private String rom_id;
    private String uid;
    private String user_name;
    private String level_id;
    private String rom_name;
    private String rom_type;
    private String rom_version;
    private String rom_version_alias;
    private String product_id;
    private String system_version;
    private String from_version;
    private String file_name;
    private String file_url;
    /**
     * Both the raw size and its alias are strings and are not related to each other here; a caller
     * wanting a byte count has to parse file_size.
     */
    private String file_size;
    private String file_size_alias;
    /**
     * Holds the digest as the text it was set to; nothing in this class computes or compares it.
     */
    private String md5;
    private String forum_url;
    /**
     * The time is kept as a string, with no format imposed here. Like update_time, it has to be
     * parsed before times can be compared.
     */
    private String add_time;
    private String upgrade_url;

    private String attach_id;
    private String order_num;
    /**
     * Stored as text and not interpreted here, so callers decide which values mean deleted.
     */
    private String is_del;

    public String getRom_id() {
        return rom_id;
    }

    public void setRom_id(String rom_id) {
        this.rom_id = rom_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getLevel_id() {
        return level_id;
    }

    public void setLevel_id(String level_id) {
        this.level_id = level_id;
    }

    public String getRom_name() {
        return rom_name;
    }

    public void setRom_name(String rom_name) {
        this.rom_name = rom_name;
    }

    public String getRom_type() {
        return rom_type;
    }

    public void setRom_type(String rom_type) {
        this.rom_type = rom_type;
    }

    public String getRom_version() {
        return rom_version;
    }

    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }

    public String getRom_version_alias() {
        return rom_version_alias;
    }

    public void setRom_version_alias(String rom_version_alias) {
        this.rom_version_alias = rom_version_alias;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getSystem_version() {
        return system_version;
    }

    public void setSystem_version(String system_version) {
        this.system_version = system_version;
    }

    public String getFrom_version() {
        return from_version;
    }

    public void setFrom_version(String from_version) {
        this.from_version = from_version;
    }

    public String getFile_name() {
        return file_name;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public String getFile_url() {
        return file_url;
    }

    public void setFile_url(String file_url) {
        this.file_url = file_url;
    }

    public String getFile_size() {
        return file_size;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public String getFile_size_alias() {
        return file_size_alias;
    }

    public void setFile_size_alias(String file_size_alias) {
        this.file_size_alias = file_size_alias;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getForum_url() {
        return forum_url;
    }

    public void setForum_url(String forum_url) {
        this.forum_url = forum_url;
    }

    /**
     * Declared in among the accessors, not with the other fields; a field's position in a class
     * does not change its access or its default of null.
     */
    private String forum_url2;

    public String getForum_url2() {
        return forum_url2;
    }

    public void setForum_url2(String forum_url2) {
        this.forum_url2 = forum_url2;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    /**
     * Like add_time, this holds time text that nothing in this class parses.
     */
    private String update_time;

    public String getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getAttach_id() {
        return attach_id;
    }

    public void setAttach_id(String attach_id) {
        this.attach_id = attach_id;
    }

    public String getIs_del() {
        return is_del;
    }

    public void setIs_del(String is_del) {
        this.is_del = is_del;
    }

    public String getOrder_num() {
        return order_num;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    /**
     * Listed before its getter; the order of the two has no effect.
     */
    public void setUpgrade_url(String upgrade_url) {
        this.upgrade_url = upgrade_url;
    }

    public String getUpgrade_url() {
        return upgrade_url;
    }


}
