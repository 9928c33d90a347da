/*
 * Expandable list adapter that shows each FeedbackModuleBean as a group row with an open or closed
 * indicator, and the entries of its getChild() list as child rows with a name. Rows are recycled
 * through view holders stored as the view tag. getGroup and getChild return null and every id is
 * 0, so a click handler must look items up in the same list by position.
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
import com.coloros.bbs.modules.bean.FeedbackChildModuleBean;
import com.coloros.bbs.modules.bean.FeedbackModuleBean;

import java.util.ArrayList;

public class PostBugModuleAdapter extends BaseExpandableListAdapter
{
	private LayoutInflater inflater;
	private ArrayList<FeedbackModuleBean> moduleList;

	public PostBugModuleAdapter(Context context,
			ArrayList<FeedbackModuleBean> list)
	{
		this.inflater = LayoutInflater.from(context);
		// The list is held by reference, not copied, so removing children from it after
		// construction changes what the adapter reports.
		this.moduleList = list;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition)
	{
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition)
	{
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent)
	{
		ChildViewHolder childHolder;
		// The child is read before convertView is checked; the list view asks only for positions
		// below getChildrenCount, so a group whose child list is null is never reached here.
		FeedbackChildModuleBean child = moduleList.get(groupPosition)
				.getChild().get(childPosition);
		if (convertView == null)
		{
			childHolder = new ChildViewHolder();
			convertView = inflater.inflate(
					R.layout.view_module_filter_child_item, null);
			childHolder.name = (TextView) convertView
					.findViewById(R.id.child_name);
			childHolder.indicator = (ImageView) convertView
					.findViewById(R.id.child_indicator);
			// Storing the holder as the tag lets a recycled row skip the findViewById lookups; a
			// recycled view must come from this same layout.
			convertView.setTag(childHolder);
		} else
		{
			childHolder = (ChildViewHolder) convertView.getTag();
		}
		childHolder.name.setText(child
				.getName());
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition)
	{
		ArrayList<FeedbackChildModuleBean> childList = moduleList.get(
				groupPosition).getChild();
		// A group with no child list reports zero children instead of throwing.
		return childList == null ? 0 : childList.size();
	}

	@Override
	public Object getGroup(int groupPosition)
	{
		return null;
	}

	@Override
	public int getGroupCount()
	{
		return moduleList.size();
	}

	@Override
	public long getGroupId(int groupPosition)
	{
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent)
	{
		GroupViewHolder groupHolder;
		FeedbackModuleBean group = moduleList.get(groupPosition);
		if (convertView == null)
		{
			groupHolder = new GroupViewHolder();
			convertView = inflater.inflate(
					R.layout.view_module_filter_group_item, null);
			groupHolder.name = (TextView) convertView
					.findViewById(R.id.module_filter_group_name);
			groupHolder.indicator = (ImageView) convertView
					.findViewById(R.id.module_filter_group_indicator);
			convertView.setTag(groupHolder);
		} else
		{
			groupHolder = (GroupViewHolder) convertView.getTag();
		}
		groupHolder.name.setText(group.getName());
		// The indicator is set on every bind, because a recycled row may carry the other state.
		if (isExpanded)
		{
			groupHolder.indicator.setImageResource(R.drawable.child_open);
		} else
		{
			groupHolder.indicator.setImageResource(R.drawable.child_close);
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds()
	{
		// Returning false fits the constant ids returned above.
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition)
	{
		// Children must be selectable, or child click listeners are not called.
		return true;
	}

	private class GroupViewHolder
	{
		public ImageView indicator;
		public TextView name;
	}

	private class ChildViewHolder
	{
		public TextView name;
		public ImageView indicator;
	}
}
