/*
 * Looks up, by request id, the class into which RequestManager's Call parses an answer. It is a
 * static switch with no state, so one id gives the same class every time and the lookup can run on
 * any thread. Several ids share one class, and ids not listed get null.
 */
package com.coloros.bbs.common.net.request;

import com.coloros.bbs.modules.data.entity.CancelFavoriteResponse;
import com.coloros.bbs.modules.data.entity.FavoriteResponse;
import com.coloros.bbs.modules.data.entity.ReplyListResponse;
import com.coloros.bbs.modules.data.model.ListPageResponse;
import com.coloros.bbs.modules.data.model.PublicMessageResponse;
import com.coloros.bbs.modules.model.bean.SkittlesListResponse;
import com.coloros.bbs.modules.model.entity.BugInitResponse;
import com.coloros.bbs.modules.model.entity.CheckAuthResponse;
import com.coloros.bbs.modules.model.entity.CheckResponse;
import com.coloros.bbs.modules.model.entity.FeedbackResponse;
import com.coloros.bbs.modules.model.entity.FollowResponse;
import com.coloros.bbs.modules.model.entity.ForumListResponse;
import com.coloros.bbs.modules.model.entity.NotificationCountResponse;
import com.coloros.bbs.modules.model.entity.PageResponse;
import com.coloros.bbs.modules.model.entity.PhoneModelResponse;
import com.coloros.bbs.modules.model.entity.RomVersionResponse;
import com.coloros.bbs.modules.model.entity.SignInResponse;
import com.coloros.bbs.modules.model.entity.UserInfoResponse;
import com.coloros.bbs.modules.model.response.ApiResponse;
import com.coloros.bbs.modules.model.response.SkittlesResponse;

/**
 * The answer class of each request id, as the screens read the answers. Null: no answer class.
 */
public class ResponseTypes {

	/**
	 * Callers pass the id they sent the request with. RequestManager casts the parsed object to
	 * BaseResponse, so a class added here must parse into something that cast accepts.
	 */
	public static Class<?> get(int requestId) {
		switch (requestId) {
			case 92:
				return CheckAuthResponse.class;
			case 85:
				return NotificationCountResponse.class;
			case 45:
				return UserInfoResponse.class;
			// Ids whose answers have the same shape share one case; for example, 48 and 49 both
			// parse as PageResponse.
			case 48:
			case 49:
				return PageResponse.class;
			case 78:
				return FollowResponse.class;
			case 67:
				return CheckResponse.class;
			case 42:
				return ForumListResponse.class;
			case 87:
				return BugInitResponse.class;
			case 23:
				return SignInResponse.class;
			case 76:
			case 77:
				return FeedbackResponse.class;
			case 9:
			case 11:
			case 12:
				return ApiResponse.class;
			case 19:
				return FavoriteResponse.class;
			case 86:
				return CancelFavoriteResponse.class;
			case 74:
			case 75:
				return ReplyListResponse.class;
			// Id 0 is a real entry here, so zero does not mean "no id": it parses as
			// SkittlesResponse, as 31 does.
			case 0:
			case 31:
				return SkittlesResponse.class;
			case 81:
			case 82:
				return SkittlesListResponse.class;
			// Six consecutive ids, 55 to 60, all share the list page shape.
			case 55:
			case 56:
			case 57:
			case 58:
			case 59:
			case 60:
				return ListPageResponse.class;
			case 61:
				return PublicMessageResponse.class;
			case 88:
				return PhoneModelResponse.class;
			case 89:
				return RomVersionResponse.class;
			// Any id not listed, negative ones included, falls through to null.
			default:
				return null;
		}
	}
}
