/*
 * Device facts that UpgradeManager sends with a check; screen_size is "width*height" in pixels.
 */
package com.oppo.upgrade.model;

public class PhoneInfo {

	public String product_code;
	public int version_code;
	public String screen_size;
	public String platform;
	public String system_type;
	public String rom_version;
	public String mobile_name;
	public String brand;
	public String rom_type;
}
