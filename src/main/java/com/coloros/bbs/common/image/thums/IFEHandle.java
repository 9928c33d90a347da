package com.coloros.bbs.common.image.thums;

/**
 * File Explorer Handle
 */
public interface IFEHandle {
	/**
	 * getUri 哈希ID
	 *
	 * @return String
	 */
	String getUri();

	void setUri(String uri);

	/**
	 * getFileName 文件夹名字
	 *
	 * @return String
	 */
	String getFileName();

	void setFileName(String fileName);

	/**
	 * getPath 文件夹绝对路径
	 *
	 * @return String
	 */
	String getPath();

	void setPath(String path);

}
