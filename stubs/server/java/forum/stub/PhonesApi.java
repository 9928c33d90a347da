/*
 * Part of the forum stand-in (see ForumServer): the phones, ROM and phone_info requests.
 */
package forum.stub;

class PhonesApi implements ForumServer.Api {
	private final ForumStore store;

	PhonesApi(ForumStore store) {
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
