package com.coloros.bbs.modules.postcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.ChatItemBean;
import com.coloros.bbs.modules.data.entity.CommentEntity;
import com.coloros.bbs.modules.data.entity.ReplyEntity;
import com.coloros.bbs.modules.model.entity.PageItem;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * The replies of a thread (PostDetailActivity): each row shows its author, text, newest comments,
 * comment count and rating. While more pages exist, a loading row follows the last reply and asks
 * the handler for the next page (message 101, arg1 0). A tap on the comment count asks the
 * listener to comment on the reply; the rating opens the rating screen (result 7) and "all
 * comments" the comment list (result 9).
 * It is also the base of the thread lists of a member's page (PostListAdapter), whose rows are
 * PageItems: getItems, setItems and setFinished.
 */
public class PostAdapter extends BaseAdapter {
	private static final int TYPE_REPLY = 0;
	private static final int TYPE_PROGRESS = 1;
	static final int RATE_RESULT = 7;
	static final int ALL_COMMENTS_RESULT = 9;

	private Context context;
	private LayoutInflater inflater;
	private Handler handler;
	private Listener listener;
	private List<ReplyEntity> replies;
	private List<PageItem> pageItems;
	private boolean finished = true;
	private boolean bugList;
	/** The next page has been asked for and not arrived yet. */
	private boolean pageRequested;

	public interface Listener {
		void onCommentClick(ReplyEntity reply, WeakReference<View> viewRef);
	}

	protected PostAdapter() {
	}

	public PostAdapter(Context context, Handler handler, Listener listener) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.listener = listener;
	}

	public void setFinal(boolean finished) {
		this.finished = finished;
	}

	public void setFinished(boolean finished) {
		setFinal(finished);
	}

	public void setData(List<ReplyEntity> replies) {
		this.replies = replies;
		pageRequested = false;
	}

	/** The rows of a member's thread list; PostListAdapter shows them. */
	public List<PageItem> getItems() {
		return pageItems;
	}

	public void setItems(List<PageItem> items) {
		pageItems = items;
	}

	/** Feedback threads are not rated. */
	public void setBugList(boolean bugList) {
		this.bugList = bugList;
	}

	@Override
	public int getCount() {
		int size = replies == null ? 0 : replies.size();
		return size > 0 && !finished ? size + 1 : size;
	}

	@Override
	public Object getItem(int position) {
		return position < replies.size() ? replies.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return position == replies.size() ? TYPE_PROGRESS : TYPE_REPLY;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (getItemViewType(position) == TYPE_PROGRESS) {
			if (!pageRequested) {
				pageRequested = true;
				handler.sendMessage(handler.obtainMessage(101, 0, 0));
			}
			return convertView != null ? convertView : inflater.inflate(R.layout.view_progress, parent, false);
		}
		View view = convertView != null ? convertView : inflater.inflate(R.layout.view_post_reply_item, parent, false);
		final ReplyEntity reply = replies.get(position);
		((TextView) view.findViewById(R.id.reply_author)).setText(reply.getAuthor());
		((TextView) view.findViewById(R.id.reply_message)).setText(reply.getMessage());
		((TextView) view.findViewById(R.id.reply_dateline)).setText(reply.getDateline());
		updateComments(view, reply);
		updateRate(view, reply.getRateTimes(), reply.getRate(), reply.getPid());
		final WeakReference<View> viewRef = new WeakReference<View>(view);
		view.findViewById(R.id.reply_comment_count).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onCommentClick(reply, viewRef);
			}
		});
		view.findViewById(R.id.reply_all_comments).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openAllComments(reply);
			}
		});
		return view;
	}

	/** Shows the reply's comments and its comment count in its row (null when the row is off screen). */
	public void updateComments(View view, ReplyEntity reply) {
		if (view == null) {
			return;
		}
		LinearLayout commentsView = (LinearLayout) view.findViewById(R.id.reply_comments);
		commentsView.removeAllViews();
		List<CommentEntity> comments = reply.getComments();
		int shown = comments == null ? 0 : comments.size();
		for (int i = 0; i < shown; i++) {
			TextView commentView = new TextView(context);
			commentView.setText(comments.get(i).getAuthor() + ": " + comments.get(i).getComment());
			commentsView.addView(commentView);
		}
		updateCommentNumber(view, parseInt(reply.getCommentNumber()));
		view.findViewById(R.id.reply_all_comments).setVisibility(
				parseInt(reply.getCommentNumber()) > shown ? View.VISIBLE : View.GONE);
	}

	public void updateCommentNumber(View view, int number) {
		if (view != null) {
			((TextView) view.findViewById(R.id.reply_comment_count)).setText(
					context.getString(R.string.post_reply_comment_count, String.valueOf(number)));
		}
	}

	/** Shows the candy the reply was rated; a tap opens the rating screen for the reply. */
	public void updateRate(View view, String rateTimes, String rate, final String pid) {
		if (view == null) {
			return;
		}
		TextView rateView = (TextView) view.findViewById(R.id.reply_rate);
		rateView.setVisibility(bugList ? View.GONE : View.VISIBLE);
		rateView.setText(parseInt(rate) != 0 ? context.getString(R.string.post_reply_candy, rate)
				: context.getString(R.string.post_reply_rate));
		rateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, PostContentScoreActivity.class);
				intent.putExtra("tid", ((Activity) context).getIntent().getStringExtra("tid"));
				intent.putExtra("pid", pid);
				((Activity) context).startActivityForResult(intent, RATE_RESULT);
			}
		});
	}

	private void openAllComments(ReplyEntity reply) {
		ChatItemBean post = new ChatItemBean();
		post.setTid(((Activity) context).getIntent().getStringExtra("tid"));
		post.setPid(reply.getPid());
		post.setAuthor(reply.getAuthor());
		post.setDateline(reply.getDateline());
		post.setMessage(reply.getMessage());
		Intent intent = new Intent(context, PostCommentListActivity.class);
		intent.putExtra("post", post);
		((Activity) context).startActivityForResult(intent, ALL_COMMENTS_RESULT);
	}

	private static int parseInt(String value) {
		try {
			return Integer.parseInt(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
