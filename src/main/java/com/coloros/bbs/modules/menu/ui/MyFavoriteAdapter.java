/*
 * Lists favourite threads, each row showing its title and saved time plus a delete area. Tapping
 * that area records the row position and opens a confirmation dialog. Only the positive button
 * passes that position to the listener set through setOnDelClickListener. The adapter has no list
 * until setFavList is called.
 */
package com.coloros.bbs.modules.menu.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.FavoriteListBean;
import com.coloros.bbs.modules.main.MyFavorFragment;
import com.coloros.bbs.util.Utils;

import java.util.List;

public class MyFavoriteAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * Must be set through setFavList before the list calls getCount, which reads its size.
	 */
	private List<FavoriteListBean> postList;
	private MyFavorFragment.OnDelClickListener delListener;
	
	public MyFavoriteAdapter(Context cxt){
		this.context = cxt;
	}
	
	@Override
	public int getCount() {
		return postList.size();
	}
	
	@Override
	public Object getItem(int position) {
		return postList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public void setFavList(List<FavoriteListBean> postList){
		this.postList = postList;
	}
	
	public void setOnDelClickListener(MyFavorFragment.OnDelClickListener delListener){
		this.delListener = delListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.view_myfav_item, null);
			holder.mSubject = (TextView)convertView.findViewById(R.id.fav_subject);
			holder.mDateTime = (TextView)convertView.findViewById(R.id.fav_dataline);
			holder.mDelBtn = (LinearLayout)convertView.findViewById(R.id.fav_del);
			convertView.setTag(holder);
		} else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.mSubject.setText(postList.get(position).getTitle());
		// dateline is whole seconds as text; times 1000 gives milliseconds, formatted into the
		// my_fav_time string.
		holder.mDateTime.setText(context.getString(R.string.my_fav_time,Utils.getTime(Long.parseLong(postList.get(position).getDateline()) * 1000)));
		// The listener is reset on every bind, so a recycled row uses its current position, not
		// the one it first showed.
		holder.mDelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				location = position;
				delFavPostDialog().show();
			}
		});
		return convertView;
	}
	
	/**
	 * Shared by all rows: it holds the last tapped position, which the dialog's positive button
	 * reads.
	 */
	private int location;
	
	public Dialog delFavPostDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getString(R.string.my_fav_del_title))
		.setMessage(context.getString(R.string.my_fav_del_tips))
		.setPositiveButton(context.getString(R.string.common_ok), onClickListener)
		.setNegativeButton(context.getString(R.string.common_cancel), onClickListener);
		return builder.create();
	}

	DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			if(which == DialogInterface.BUTTON_POSITIVE){
				// With no listener set, confirming does nothing; the cancel button never acts.
				if(delListener != null){
					delListener.delFavPost(location);
				}
			}
		}
	};
	
	class ViewHolder{
		TextView mSubject;
		TextView mDateTime;
		LinearLayout mDelBtn;
	}
}
