/*
 * Follows a private conversation from MainActivity's message menu into NewsDetailActivity. The
 * conversation loads in pages starting from the newest messages, and a second page comes from a
 * pull-up. A reply is then sent, and a direct NewsRequest made as member2 shows the reply as new.
 * The seed is 21 alternating messages between member1 and member2, plus one older message from
 * member3.
 */
package com.coloros.bbs.modules.menu.ui;

import static com.coloros.bbs.ReadingPages.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.NewsBean;
import com.coloros.bbs.modules.bean.response.NewsResponse;
import com.coloros.bbs.modules.main.MainActivity;
import com.coloros.bbs.modules.menu.controller.NewsRequest;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import forum.stub.ForumStore;

public class NewsDetailActivityTest extends ForumTestCase {

	@Test
	public void aConversationPagesAndTakesAReply() throws Exception {
		ForumStore store = server.store;
		ForumStore.Member me = store.memberByName("member1");
		ForumStore.Member other = store.memberByName("member2");
		long now = ForumStore.now();
		// 21 messages (two pages) with member2, the newest conversation; an older one with member3
		for (int i = 0; i <= 20; i++) {
			store.addPm(i % 2 == 0 ? other : me, (i % 2 == 0 ? me : other).uid, "Line " + i, now - 3600 + i * 60);
		}
		// This message is two hours old, older than every Line, so member3's conversation sorts
		// below member2's.
		store.addPm(store.memberByName("member3"), me.uid, "Older", now - 7200);
		loginAs(server, me);
		MainActivity main = startMain();
		main.findViewById(R.id.menu_news_btn).performClick();
		waitFor(() -> texts(main.findViewById(R.id.content_layout)).containsAll(List.of("member2", "member3")));
		// the first row, clicked after the second was drawn
		((View) withText(main.findViewById(R.id.content_layout), "member2").getParent().getParent()).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		NewsDetailActivity detail = Robolectric.buildActivity(NewsDetailActivity.class, intent).setup().get();
		assertEquals("Conversation with member2", ((TextView) detail.findViewById(R.id.news_username)).getText().toString());
		assertEquals("21 messages", ((TextView) detail.findViewById(R.id.news_number)).getText().toString());
		ListView list = lists(detail.findViewById(R.id.news_detail_list_lv)).get(0);
		// The first page gives one row more than its 20 messages.
		waitFor(() -> list.getCount() == 1 + 20);
		assertTrue(texts(list).containsAll(List.of("member2", "Line 0", "Me", "Line 1")));
		// Calling the pull-up callback directly loads the one remaining message.
		detail.onPullUpToRefresh(null);
		waitFor(() -> list.getCount() == 1 + 21);

		EditText box = detail.findViewById(R.id.reply_edtContent);
		Button send = detail.findViewById(R.id.reply_ibtnSend);
		// an empty reply can't be sent
		assertFalse(send.isEnabled());
		box.setText("See you");
		send.performClick();
		// The sent reply adds one more row.
		waitFor(() -> list.getCount() == 1 + 22);
		scrollToEnd(list);
		assertTrue(texts(list).containsAll(List.of("Line 20", "See you")));
		assertFalse(send.isEnabled());
		// The reply is the last message stored, from member1 to member2.
		ForumStore.Pm sent = store.pms.get(store.pms.size() - 1);
		assertEquals(List.of(me.uid, other.uid, "See you"), List.of(sent.fromuid, sent.touid, sent.message));

		// member2's messages now show the conversation as new, with the reply
		String auth = store.login(other);
		NewsResponse[] answer = new NewsResponse[1];
		// The callback keeps the response in a one-element array so the lambda below can read it;
		// RequestError does nothing, so a failed request leaves the array empty and the wait is
		// never met.
		new NewsRequest(detail).getNews(new HttpTransAgent(detail, new UICallBackInterface() {
			public void RequestCallBack(JavaBean bean, int msgId, boolean isShowLoading) {
				answer[0] = (NewsResponse) bean;
			}

			public void RequestError(int errorFlag, String message) {
			}
		}), auth, store.saltkeys.get(auth), 1);
		waitFor(() -> answer[0] != null);
		NewsBean row = answer[0].getVariables().getList().get(0);
		// The first row of member2's list is the conversation with member1, marked new and showing
		// the reply.
		assertEquals(List.of("1", "member1", "See you"), List.of(row.getIsnew(), row.getMsgfrom(), row.getMessage()));
	}
}
