/*
 * Backs an expandable list of forum groups, finding each group's children by looking up the
 * group's fid in the children map on every call. Counts, child items and child rows all go through
 * getChildren, and rows are reused through convertView. Ids are plain positions, with hasStableIds
 * false.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.ChildModelInfoBean;

import java.util.List;
import java.util.Map;

/**
 * Forum picker: groups, and under each the list that children holds for the group's fid (none when
 * there is no such key). Uses the rows of PostBugModuleAdapter, which shares the same popup.
 */
public class ChildModeAdapter extends BaseExpandableListAdapter {

	private LayoutInflater mInflater;
	private List<ChildModelInfoBean> mGroups;
	/**
	 * Keyed by a group's fid; the list and map are kept as given, not copied, so changes to them
	 * show once the adapter is notified.
	 */
	private Map<String, List<ChildModelInfoBean>> mChildren;

	public ChildModeAdapter(Context context, List<ChildModelInfoBean> groups,
			Map<String, List<ChildModelInfoBean>> children) {
		mInflater = LayoutInflater.from(context);
		mGroups = groups;
		mChildren = children;
	}

	private List<ChildModelInfoBean> getChildren(int groupPosition) {
		// Example: a group whose fid is "36" gets mChildren.get("36"); a fid that is not a key
		// gives null.
		return mChildren.get(mGroups.get(groupPosition).getFid());
	}

	@Override
	public int getGroupCount() {
		return mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ChildModelInfoBean> children = getChildren(groupPosition);
		// Turning a missing key into zero children means the list never asks getChild or
		// getChildView for that group.
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return getChildren(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are just positions; since hasStableIds is false the list does not rely on them
		// across data changes.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// attachToRoot false: the parent only supplies layout params and the list adds the row
			// itself.
			convertView = mInflater.inflate(R.layout.view_module_filter_group_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.module_filter_group_name)).setText(mGroups.get(groupPosition)
				.getName());
		((ImageView) convertView.findViewById(R.id.module_filter_group_indicator))
				.setImageResource(isExpanded ? R.drawable.child_open : R.drawable.child_close);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_module_filter_child_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.child_name)).setText(getChildren(groupPosition).get(childPosition)
				.getName());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child can be tapped, which the list's child click listener needs.
		return true;
	}
}
