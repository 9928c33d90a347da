/*
 * Lists forum entities as one TextView per row; tapping a row passes that forum's fid to the
 * listener given to setOnForumSelectedListener. setForums only swaps the list, so the caller must
 * notify the adapter for the rows to change. A null list gives no rows.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.model.entity.ForumEntity;

import java.util.List;

/**
 * The forums of a forum picker (the write sheet's post and feedback pickers, the feedback list's
 * section picker), one name a row; a tap tells the listener the forum's fid.
 */
public class ForumAdapter extends BaseAdapter {
	private final LayoutInflater inflater;
	private List<ForumEntity> forums;
	private OnForumSelectedListener listener;

	public interface OnForumSelectedListener {
		void onSubForumSelected(String fid);
	}

	public ForumAdapter(Context context, List<ForumEntity> forums) {
		this.inflater = LayoutInflater.from(context);
		this.forums = forums;
	}

	public void setOnForumSelectedListener(OnForumSelectedListener listener) {
		this.listener = listener;
	}

	public void setForums(List<ForumEntity> forums) {
		this.forums = forums;
	}

	@Override
	public int getCount() {
		return forums == null ? 0 : forums.size();
	}

	@Override
	public Object getItem(int position) {
		return forums.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs view_forum_item's root to be a TextView; a reused row is taken as is.
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.view_forum_item, parent, false));
		final ForumEntity forum = forums.get(position);
		view.setText(forum.getName());
		// The listener is set on the row at every bind and captures this position's forum, so a
		// reused row reports the forum it now shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a listener a tap does nothing; the field is read at tap time, so a
				// listener set after binding still gets it.
				if (listener != null) {
					listener.onSubForumSelected(forum.getFid());
				}
			}
		});
		return view;
	}
}
