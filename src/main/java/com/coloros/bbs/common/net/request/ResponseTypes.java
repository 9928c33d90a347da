package com.coloros.bbs.common.net.request;

import com.coloros.bbs.modules.model.BaseResponse;

/**
 * The answer class of each request id, as the screens read the answers. Named, not referenced, so
 * that a screen's answer class is loaded only when its request is made. Null: no answer class.
 */
public class ResponseTypes {

	public static Class<?> get(int requestId) {
		String name = name(requestId);
		if (name == null) {
			return null;
		}
		try {
			Class<?> type = Class.forName("com.coloros.bbs.modules." + name);
			return BaseResponse.class.isAssignableFrom(type) ? type : null;
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private static String name(int requestId) {
		switch (requestId) {
			case 92:
				return "model.entity.CheckAuthResponse";
			case 85:
				return "model.entity.NotificationCountResponse";
			case 45:
				return "model.entity.UserInfoResponse";
			case 48:
			case 49:
				return "model.entity.PageResponse";
			case 78:
				return "model.entity.FollowResponse";
			case 67:
				return "model.entity.CheckResponse";
			case 42:
				return "model.entity.ForumListResponse";
			case 87:
				return "model.entity.BugInitResponse";
			case 23:
				return "model.entity.SignInResponse";
			case 76:
			case 77:
				return "model.entity.FeedbackResponse";
			case 9:
			case 11:
			case 12:
				return "model.response.ApiResponse";
			case 19:
				return "data.entity.FavoriteResponse";
			case 86:
				return "data.entity.CancelFavoriteResponse";
			case 74:
			case 75:
				return "data.entity.ReplyListResponse";
			case 0:
			case 31:
				return "model.response.SkittlesResponse";
			case 81:
			case 82:
				return "model.bean.SkittlesListResponse";
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
				return "data.model.ListPageResponse";
			case 61:
				return "data.model.PublicMessageResponse";
			case 88:
				return "model.entity.PhoneModelResponse";
			case 89:
				return "model.entity.RomVersionResponse";
			default:
				return null;
		}
	}
}
