package com.coloros.bbs.common.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.coloros.bbs.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Grid of emote images, in the iteration order of the map's values (drawable ids), which
 * EmoteInputView relies on to map a position back to its key.
 */
public class EmoteAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Integer> mEmotes;

	public EmoteAdapter(Context context, Map<String, Integer> emotes) {
		mInflater = LayoutInflater.from(context);
		mEmotes = new ArrayList<Integer>(emotes.values());
	}

	@Override
	public int getCount() {
		return mEmotes.size();
	}

	@Override
	public Object getItem(int position) {
		return mEmotes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_emote, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.emote_item_image)).setImageResource(mEmotes.get(position));
		return convertView;
	}
}
