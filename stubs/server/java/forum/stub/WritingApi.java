/*
 * Part of the forum stand-in (see ForumServer): the writing requests (new thread, reply, comment, score, favourite, uploads, bug reports and the feedback list).
 */
package forum.stub;

class WritingApi implements ForumServer.Api {
	private final ForumStore store;

	WritingApi(ForumStore store) {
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
