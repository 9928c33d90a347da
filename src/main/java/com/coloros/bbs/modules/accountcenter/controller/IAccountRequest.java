package com.coloros.bbs.modules.accountcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;

import java.util.Map;

public abstract interface IAccountRequest {

	/**
	 * 登录方法
	 * 
	 * @param handle
	 * @param username
	 * @param password
	 */
	public abstract void login(HttpTransAgent handle, String username,
			String password);

	/**
	 * 退出登录
	 */
	public abstract void logout();

	/**
	 * 注册方法(第一步)
	 * 
	 * @param handle
	 * @param checkType
	 */
	public abstract void registerByStep1(HttpTransAgent handle, String checkType);

	/**
	 * 注册方法(第二步)
	 * 
	 * @param handle
	 * @param activationCode
	 * @param checkType
	 */
	public abstract void registerByStep2(HttpTransAgent handle,
			String activationCode, String checkType);

	/**
	 * 注册方法(第三步)
	 * 
	 * @param handle
	 * @param username
	 * @param password
	 * @param checkType
	 * @param activationCode
	 */
	public abstract void registerByStep3(HttpTransAgent handle,
			String username, String password, String checkType,
			String activationCode);

	/**
	 * 修改头像
	 * 
	 * @param handle
	 * @param requestMap
	 */
	public abstract void modfiyAvatar(HttpTransAgent handle,
			Map<String, String> requestMap);

	/**
	 * 重置密码
	 * 
	 * @param handle
	 * @param checkType
	 * @param newPassword
	 */
	public abstract void reSetPassword(HttpTransAgent handle, String checkType,
			String newPassword, String activationCode);

	/**
	 * 找回密码(第一步)
	 * 
	 * @param handle
	 * @param checkType
	 */
	public abstract void findPwdByStep1(HttpTransAgent handle, String checkType);

	/**
	 * 找回密码(第二步)
	 * 
	 * @param handle
	 * @param activationCode
	 * @param checkType
	 */
	public abstract void findPwdByStep2(HttpTransAgent handle,
			String activationCode, String checkType);

}
