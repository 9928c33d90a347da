/*
 * Callback that tells an implementer to move its current-point indicator to a new data position.
 */
package com.coloros.bbs.modules.main.controller;

public interface ChangePointListener {
	/**
	 * 改变当前点
	 */
	public void changePointView(int newDataPosition);
}
