/*
 * Part of the forum stand-in (see ForumServer): the account requests (login, register, password, avatar, daily sign-in).
 */
package forum.stub;

class AccountApi implements ForumServer.Api {
	private final ForumStore store;

	AccountApi(ForumStore store) {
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
