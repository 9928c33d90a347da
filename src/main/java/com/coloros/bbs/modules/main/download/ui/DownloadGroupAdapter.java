package com.coloros.bbs.modules.main.download.ui;

import android.text.format.Formatter;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.coloros.bbs.R;

import java.util.List;

/**
 * The two groups of the download list: 0 the downloads in progress, 1 the finished ones. A long press
 * on a row opens it: its delete button shows until the next touch, scroll or back key closes it.
 */
public class DownloadGroupAdapter extends BaseExpandableListAdapter implements
		AdapterView.OnItemLongClickListener, View.OnClickListener {

	private final DownloadListActivity activity;
	private final LayoutInflater inflater;
	private final LifecycleHelper lifecycleHelper;
	private SparseArray<List<DownloadInfo>> data;
	private ExpandableListView listView;
	/** The download whose row is open, or -1; the delete button shown in that row. */
	private long openId = -1;
	private View openButton;

	public DownloadGroupAdapter(DownloadListActivity activity) {
		this.activity = activity;
		inflater = LayoutInflater.from(activity);
		lifecycleHelper = new LifecycleHelper(activity, this);
	}

	public LifecycleHelper getLifecycleHelper() {
		return lifecycleHelper;
	}

	public void setListView(ExpandableListView listView) {
		this.listView = listView;
		listView.setOnItemLongClickListener(this);
	}

	public void setData(SparseArray<List<DownloadInfo>> data) {
		this.data = data;
		notifyDataSetChanged();
		lifecycleHelper.onDataLoaded();
	}

	/** The file of the download, or null when the list does not hold it. */
	public String getPath(long id) {
		for (int group = 0; data != null && group < data.size(); group++) {
			for (DownloadInfo item : data.get(group)) {
				if (item.id == id) {
					return item.path;
				}
			}
		}
		return null;
	}

	/** Closes the open row, with a fade when animated (so that the touch that closes it can still tap its button); false when none was open. */
	public boolean closeOpenItem(boolean animate) {
		if (openId == -1) {
			return false;
		}
		openId = -1;
		if (animate && openButton != null) {
			openButton.animate().alpha(0).setDuration(300).withEndAction(new Runnable() {
				@Override
				public void run() {
					notifyDataSetChanged();
				}
			});
		} else {
			notifyDataSetChanged();
		}
		openButton = null;
		return true;
	}

	@Override
	public int getGroupCount() {
		// both groups show while either holds a download; with none the activity shows its empty view
		return data == null || (data.get(0).isEmpty() && data.get(1).isEmpty()) ? 0 : 2;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return data.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return data.get(groupPosition);
	}

	@Override
	public DownloadInfo getChild(int groupPosition, int childPosition) {
		return data.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).id;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView view = (TextView) (convertView != null ? convertView
				: inflater.inflate(R.layout.download_group_item, parent, false));
		view.setText(activity.getString(groupPosition == 0 ? R.string.download_group_downloading
				: R.string.download_group_downloaded, getChildrenCount(groupPosition)));
		return view;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		DownloadItem view = (DownloadItem) (convertView != null ? convertView
				: inflater.inflate(R.layout.download_child_item, parent, false));
		DownloadInfo info = getChild(groupPosition, childPosition);
		view.setDownloadInfo(info);
		((TextView) view.findViewById(R.id.download_title)).setText(info.title);
		((TextView) view.findViewById(R.id.download_status)).setText(statusText(info));
		View delete = view.findViewById(R.id.download_delete);
		delete.setOnClickListener(this);
		delete.setAlpha(1);
		delete.setVisibility(info.id == openId ? View.VISIBLE : View.GONE);
		if (info.id == openId) {
			openButton = delete;
		}
		return view;
	}

	private String statusText(DownloadInfo info) {
		switch (info.status) {
		case 8:
			return Formatter.formatFileSize(activity, info.total);
		case 16:
			return activity.getString(R.string.download_status_failed);
		case 4:
			return activity.getString(info.reason == 2 ? R.string.download_status_waiting_network
					: R.string.download_status_paused);
		case 2:
			if (info.total > 0) {
				return info.current * 100 / info.total + "%";
			}
			return Formatter.formatFileSize(activity, info.current);
		default:
			return activity.getString(R.string.download_status_pending);
		}
	}

	/** A long press opens the row of a download. */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		long packed = listView.getExpandableListPosition(position);
		if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
			return false;
		}
		openId = getChild(ExpandableListView.getPackedPositionGroup(packed),
				ExpandableListView.getPackedPositionChild(packed)).id;
		notifyDataSetChanged();
		return true;
	}

	/** The delete button of the open row. */
	@Override
	public void onClick(View v) {
		activity.handleGroupOptions(3, ((DownloadItem) v.getParent()).getDownloadInfo().id);
	}
}
