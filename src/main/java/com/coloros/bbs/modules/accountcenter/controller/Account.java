/*
 * Builds request URLs for the forum's mobile API (login, the registration steps, the
 * password-recovery steps, the password reset and the avatar upload) and hands each one to the
 * HttpTransAgent the caller passes in. No method returns a result, so any reply comes back through
 * that agent, not through this class. Passwords are hashed with StringUtil.getMd5Value before they
 * go into a request. Each step method sends exactly one request, and the order of the steps is
 * left to the caller. Exceptions inside each try block are printed and swallowed, so a caller
 * never sees a failure from these calls.
 */
package com.coloros.bbs.modules.accountcenter.controller;

import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utility;

import java.util.HashMap;
import java.util.Map;

public class Account implements IAccountRequest {

	/**
	 * 登录接口
	 */
	@Override
	public void login(HttpTransAgent handle, String username, String password) {
		try {
			String loginsubmit = "yes";
			// Hashing happens inside the try, so an exception thrown here is swallowed along with
			// any send failure.
			String passwordmd5 = StringUtil.getMd5Value(password);
			String loginfield;

			if (StringUtil.isEmail(username)) {
				loginfield = "email";
			} else if (StringUtil.isPhoneNum(username)) {
				loginfield = "mobile";
			} else {
				loginfield = "username";
			}

			Map<String, String> param = new HashMap<String, String>();
			param.put("loginsubmit", loginsubmit);
			param.put("loginfield", loginfield);
			param.put("username", username);
			param.put("password", passwordmd5);

			// The login parameters go through Utility.encodeUrl and are joined onto the fixed
			// module query after its trailing "&".
			String url = "http://bbs.forum.example/api/mobile/?version=5&module=login&"
					+ Utility.encodeUrl(param);
			handle.sendRequst(url, 5, false, null);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 注册第一步
	 */
	@Override
	public void registerByStep1(HttpTransAgent handle, String checkType) {
		try {
			// checkType is appended as given, without the encodeUrl step that login and
			// registerByStep3 use.
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=register&action=checkUser&userAccount="
					+ checkType;
			handle.sendRequst(url, 22, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册第二步
	 */
	@Override
	public void registerByStep2(HttpTransAgent handle, String activationCode,
			String checkType) {
		try {
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=register&action=checkActivationCode&activationCode="
					+ activationCode + "&userAccount=" + checkType;
			handle.sendRequst(url, 16,
					false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 注册第三步
	 */
	@Override
	public void registerByStep3(HttpTransAgent handle, String username,
			String password, String checkType, String activationCode) {
		try {

			String passwordmd5 = StringUtil.getMd5Value(password);

			Map<String, String> param = new HashMap<String, String>();
			param.put("action", "register");
			param.put("userName", username);
			param.put("password", passwordmd5);
			param.put("userAccount", checkType);
			param.put("activationCode", activationCode);
			// The final registration request carries the hashed password together with the account
			// and activation code from the earlier steps.
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=register&"
					+ Utility.encodeUrl(param);
			handle.sendRequst(url, 6, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 修改头像
	 */
	@Override
	public void modfiyAvatar(HttpTransAgent handle, Map<String, String> params) {
		try {
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=uploadavatar&action=uploadavatar";
			// Unlike the other methods, this one passes the caller's parameter map to
			// sendRequstMap instead of packing it into the query string; the activity supplies the
			// credentials and a filePath.
			handle.sendRequstMap(url, 27, params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重置密码
	 */
	@Override
	public void reSetPassword(HttpTransAgent handle, String username,
			String newPassword, String activationCode) {
		// This hash is computed outside the try, so an exception from getMd5Value propagates to
		// the caller, unlike in login and registerByStep3.
		String newPasswordmd5 = StringUtil.getMd5Value(newPassword);
		try {
			// The username argument is sent as userAccount, next to the hashed new password.
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=register&action=findMe&activationCode="
					+ activationCode
					+ "&userAccount=" + username + "&password="
					+ newPasswordmd5;
			handle.sendRequst(url, 35, false,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找回密码第一步
	 */
	@Override
	public void findPwdByStep1(HttpTransAgent handle, String checkType) {
		try {
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=register&action=findMeCheckUser&userAccount="
					+ checkType;
			handle.sendRequst(url,
					34, false, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 找回密码第二步
	 */
	@Override
	public void findPwdByStep2(HttpTransAgent handle, String activationCode,
			String checkType) {
		try {
			String url = "http://bbs.forum.example/api/mobile/index.php?version=5&module=register&action=findMeCheckActivationCode&activationCode="
					+ activationCode + "&userAccount=" + checkType;
			handle.sendRequst(url,
					33, false,
					null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * logout is an empty implementation and sends nothing.
	 */
	@Override
	public void logout() {
	}
}
