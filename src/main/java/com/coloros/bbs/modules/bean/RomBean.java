/*
 * A Serializable pair of ROM version and ROM id strings. It implements Serializable directly
 * instead of extending JavaBean, so it cannot be passed where a JavaBean is expected.
 */
package com.coloros.bbs.modules.bean;

import java.io.Serializable;

public class RomBean implements Serializable{

    /**
     * Previously serialized instances deserialize only while this value stays the same.
     */
    private static final long serialVersionUID = -7756868504595461449L;
    private String rom_version;
    private String rom_id;

    public String getRom_version() {
        return rom_version;
    }
    public void setRom_version(String rom_version) {
        this.rom_version = rom_version;
    }
    public String getRom_id() {
        return rom_id;
    }
    public void setRom_id(String rom_id) {
        this.rom_id = rom_id;
    }
}
