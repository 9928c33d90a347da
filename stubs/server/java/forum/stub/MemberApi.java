/*
 * Part of the forum stand-in (see ForumServer): the member's own pages (my threads and replies, favourites, messages and notes).
 */
package forum.stub;

class MemberApi implements ForumServer.Api {
	private final ForumStore store;

	MemberApi(ForumStore store) {
		this.store = store;
	}

	@Override
	public Object answer(ForumServer.Request r) {
		switch (r.get("module")) {
			default:
				return null;
		}
	}
}
