/*
 * Part of the forum stand-in (see ForumServer): the reading requests (navigation, thread lists, ads).
 */
package forum.stub;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.stream.Collectors;

class ReadingApi implements ForumServer.Api {
	private final ForumStore store;

	ReadingApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		switch (r.get("module")) {
			case "forumindex":
				return ForumServer.variables(store.navigation());
			case "threadlist":
				return ForumServer.variables(threadList(r));
			case "ad":
				return ForumServer.variables(store.ads());
			default:
				return null;
		}
	}

	/** threadlist: gid empty = hot list of every forum; gid = a forum with its sub-forums. */
	private JSONObject threadList(ForumServer.Request r) {
		String gid = r.get("gid");
		List<ForumStore.Thread> threads = gid.isEmpty() ? store.hotThreads() : store.threadsOf(gid);
		return ForumServer.page(json(threads), r.getInt("page", 1), "forum_threadlist");
	}

	static List<JSONObject> json(List<ForumStore.Thread> threads) {
		return threads.stream().map(ForumStore.Thread::toJson).collect(Collectors.toList());
	}
}
