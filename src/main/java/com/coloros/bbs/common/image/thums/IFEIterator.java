package com.coloros.bbs.common.image.thums;

/**
 * File Explorer Iterator
 */
public interface IFEIterator {
	/**
	 * getHandle
	 *
	 * @return IFEHandle
	 */
	IFEHandle getHandle();

	void next();

	/**
	 * hasNext
	 *
	 * @return boolean true-有效 false-无效
	 */
	boolean hasNext();

}
