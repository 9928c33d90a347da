/*
 * Part of the forum stand-in (see ForumServer): the other version's main screen's calls, the session
 * check (checkauth) and the member's notification count (notificationcount). They answer {data}.
 */
package forum.stub;

import com.alibaba.fastjson.JSONObject;

class MainTabsApi implements ForumServer.Api {
	private final ForumStore store;

	MainTabsApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		ForumStore.Member m = store.member(r);
		switch (r.get("module")) {
			case "checkauth":
				// valid while the request carries a session of the store
				return ForumServer.data(m != null, null);
			case "notificationcount":
				return ForumServer.data(m == null ? null : count(m), null);
			default:
				return null;
		}
	}

	/** The member's unread private messages and notes (replies and comments). */
	private JSONObject count(ForumStore.Member m) {
		JSONObject o = new JSONObject(true);
		o.put("total", String.valueOf(store.newPmCount(m) + store.newNoteCount(m, "post") + store.newNoteCount(m, "pcomment")));
		return o;
	}
}
