/*
 * Shows a private conversation with one member and lets the reader send them a reply. onCreateView
 * reads the member id from the arguments, builds an HTTP agent that calls back into this fragment,
 * and requests the conversation. RequestCallBack handles two answers. The conversation answer (29)
 * creates or refills the list adapter. The send answer (36) clears the reply box and requests the
 * conversation again. Every request carries the "auth" and "saltkey" values from PreferencesDB,
 * and a send also carries "formhash".
 */
package com.coloros.bbs.modules.main.ui;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.response.NewsResponse;
import com.coloros.bbs.modules.menu.controller.NewsRequest;
import com.coloros.bbs.modules.menu.ui.MyNewsDetailAdapter;
import com.coloros.bbs.modules.postcenter.controller.PostReplyOrCommentRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Private talk with the member named by the "extra_user_id" argument (opened in
 * MutualFragmentActivity from a member's page): the conversation and a reply box, shown through the
 * private message views, request (29) and send (36) of the message screen.
 */
public class PrivateTalkFragment extends Fragment implements UICallBackInterface, View.OnClickListener {
	private String userId;
	private PreferencesDB prefs;
	private HttpTransAgent agent;
	private PullToRefreshListView listView;
	private MyNewsDetailAdapter adapter;
	private EditText replyEdit;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_news_detail, container, false);
		userId = getArguments().getString("extra_user_id");
		prefs = PreferencesDB.getInstance(getActivity());
		agent = new HttpTransAgent(getActivity(), this);
		// The agent is told not to show its progress display for these requests.
		agent.isShowProgress = false;
		listView = (PullToRefreshListView) view.findViewById(R.id.news_detail_list_lv);
		// Pull-to-refresh is off, so the list reloads only after a reply is sent.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		((TextView) view.findViewById(R.id.news_username)).setText(getArguments().getString("title"));
		replyEdit = (EditText) view.findViewById(R.id.reply_edtContent);
		view.findViewById(R.id.reply_ibtnSend).setEnabled(true);
		view.findViewById(R.id.reply_ibtnSend).setOnClickListener(this);
		loadConversation();
		return view;
	}

	private void loadConversation() {
		// Always asks for page 1 of the conversation with userId.
		new NewsRequest(getActivity()).getNewsDetial(agent, prefs.getValue("auth"), prefs.getValue("saltkey"), 1, userId);
	}

	@Override
	public void onClick(View v) {
		String message = replyEdit.getText().toString();
		// Empty or whitespace-only input sends nothing. Any other input is sent untrimmed.
		if (message.trim().length() == 0) {
			return;
		}
		try {
			// The text goes out URL-encoded as UTF-8. Java always supports UTF-8, so the catch
			// branch does not run in practice.
			message = URLEncoder.encode(message, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		new PostReplyOrCommentRequest().sendMessageReply(agent, prefs.getValue("formhash"), userId, message,
				prefs.getValue("auth"), prefs.getValue("saltkey"));
	}

	@Override
	public void RequestCallBack(JavaBean response, int msgId, boolean fromNetwork) {
		// An answer can arrive after the fragment has left its activity. Returning here keeps the
		// code from touching views that are gone.
		if (getActivity() == null) {
			return;
		}
		if (msgId == 29 && response instanceof NewsResponse && ((NewsResponse) response).getVariables() != null) {
			// The adapter is created on the first conversation answer, using the signed-in
			// member's name. Later answers only replace its list.
			if (adapter == null) {
				adapter = new MyNewsDetailAdapter(getActivity(), prefs.getValue("member_username"));
				listView.getRefreshableView().setAdapter(adapter);
			}
			adapter.setNewsList(((NewsResponse) response).getVariables().getList());
			adapter.notifyDataSetChanged();
		} else if (msgId == 36 && fromNetwork) {
			replyEdit.setText(null);
			loadConversation();
		}
	}

	/**
	 * Errors are ignored, so a failed send leaves the typed text in the box.
	 */
	@Override
	public void RequestError(int errorFlag, String error) {
	}
}
