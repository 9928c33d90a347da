/*
 * Backs an expandable list of feedback modules (groups) and their child modules, and marks with an
 * indicator the one child whose fid equals selectedFid. Child rows, and the group whose fid is
 * "0", get click listeners that change selectedFid, call notifyDataSetChanged so every visible
 * indicator is redrawn, and then post to the handler. Other groups have their listener removed and
 * are made non-clickable. The module list is held by reference, so its group and child counts come
 * straight from it.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.FeedbackChildModuleBean;
import com.coloros.bbs.modules.bean.FeedbackModuleBean;
import com.coloros.bbs.modules.main.ui.BuglistTabView;

import java.util.ArrayList;

/**
 * Two-level module filter. Tapping a child selects its fid and sends MSG_BUG_MODEL_SELECTED with
 * that fid. Tapping the group whose fid is "0" clears the selection and sends
 * MSG_BUG_MODEL_SELECT_ALL.
 */
public class ModuleFilterAdapter extends BaseExpandableListAdapter {
	
	/**
	 * 选中的FID
	 */
	private String selectedFid;
	private LayoutInflater inflater;
	private Handler handler;
	/**
	 * Read directly by getGroupCount, so it must not be null once the list is shown.
	 */
	private ArrayList<FeedbackModuleBean> moduleList;
	
	public ModuleFilterAdapter(Context context, Handler handler,
			ArrayList<FeedbackModuleBean> list) {
		this.inflater = LayoutInflater.from(context);
		this.handler = handler;
		this.moduleList = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}
	
	/**
	 * Holds the name and indicator views for both group rows and child rows.
	 */
	private class ViewHolder{
		public TextView name;
		public ImageView indicator;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder childHolder;
		// The child is looked up on every bind and captured as final for the click listener below.
		final FeedbackChildModuleBean child = moduleList.get(groupPosition)
				.getChild().get(childPosition);

		if (null==view) {
			childHolder = new ViewHolder();
			view = inflater.inflate(R.layout.view_module_filter_child_item, null);
			childHolder.name = (TextView) view.findViewById(R.id.child_name);
			childHolder.indicator = (ImageView) view.findViewById(R.id.child_indicator);
			view.setTag(childHolder);
		}else {
			childHolder = (ViewHolder) view.getTag();
		}
		
		childHolder.name.setText(child.getName());
		// equals is called on the child fid, so a null selectedFid matches no child. INVISIBLE
		// keeps the indicator's space, so names stay aligned.
		if(child.getFid().equals(selectedFid)){
			childHolder.indicator.setVisibility(View.VISIBLE);
		}else {
			childHolder.indicator.setVisibility(View.INVISIBLE);
		}
	
		// The listener is replaced on every bind, so a recycled row selects the child it now
		// shows.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectedFid = child.getFid();
				// The redraw comes before the message, so the indicator moves to the tapped child
				// at once.
				notifyDataSetChanged();
				Message msg = new Message();
				msg.what = BuglistTabView.MSG_BUG_MODEL_SELECTED;
				// The selected fid travels to the handler as the message's obj, as a String.
				msg.obj = selectedFid;
				handler.sendMessage(msg);
			}
		});
		
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		ArrayList<FeedbackChildModuleBean> children = moduleList.get(
				groupPosition).getChild();
		// A group with a null child list reports 0 children instead of failing.
		if (null != children) {
			count = children.size();
		}
		return count;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return moduleList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view = convertView;
		ViewHolder groupHolder;
		final FeedbackModuleBean group = moduleList.get(groupPosition);

		if (null==view) {
			groupHolder = new ViewHolder();
			view = inflater.inflate(R.layout.view_module_filter_group_item,  null);
			groupHolder.name = (TextView) view.findViewById(R.id.module_filter_group_name);
			groupHolder.indicator = (ImageView) view.findViewById(R.id.module_filter_group_indicator);
			view.setTag(groupHolder);
		}else {
			groupHolder = (ViewHolder) view.getTag();
		}
	
		groupHolder.name.setText(group.getName());
		// The list passes isExpanded on every bind, so the open and closed images follow the
		// group's current state.
		if (isExpanded) {
			groupHolder.indicator.setImageResource(R.drawable.child_open);
		}else {
			groupHolder.indicator.setImageResource(R.drawable.child_close);
		}
		
		// The literal comes first, so a null group fid simply does not match.
		if ("0".equals(group.getFid())) {
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					selectedFid = null;
					notifyDataSetChanged();
					handler.sendEmptyMessage(BuglistTabView.MSG_BUG_MODEL_SELECT_ALL);
				}
			});
		} else {
			// A recycled group view may still carry the listener from the "0" group, so it is
			// cleared here.
			view.setOnClickListener(null);
			view.setClickable(false);
		}
		
		return view;
	}

	@Override
	public boolean hasStableIds() {
		// Returns false because every id method here returns 0.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// All children are selectable, but the selection itself is made by each row's own click
		// listener.
		return true;
	}

}
