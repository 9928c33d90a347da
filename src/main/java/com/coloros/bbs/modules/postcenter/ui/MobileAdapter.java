/*
 * Lists phone models from MobileInfoBean entries. Each row shows a name, a product image and
 * today's and total thread counts, and has two tap targets. Tapping the forum area opens
 * PostListActivity for that model's fid, and tapping the download area opens RomDownloadActivity
 * with the bean as an extra. Both paths check the network first and show a short toast when
 * offline. The stored context starts both activities, and for the post list it is also cast to
 * Activity to apply the slide transition.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.image.util.ImageLoader;
import com.coloros.bbs.modules.bean.MobileInfoBean;
import com.coloros.bbs.util.NetworkUtil;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MobileAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private ImageLoader mIamgeLoad;

	/**
	 * Starts empty so getCount and getView work before setMobileList replaces the reference.
	 */
	private List<MobileInfoBean> mobiles = new ArrayList<MobileInfoBean>();
	private Context context;

	public MobileAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		mIamgeLoad = ImageLoader.getInstance(context);
		this.context = context;
	}

	@Override
	public int getCount() {
		return mobiles.size();
	}

	@Override
	public Object getItem(int position) {
		return mobiles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just the position.
		return position;
	}

	public void setMobileList(List<MobileInfoBean> mobiles) {
		this.mobiles = mobiles;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// No holder is used here, so the child views are looked up through Utils.get on every
		// bind.
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.view_mobile_item, null);
		}

		ImageView splitView = Utils.get(convertView, R.id.mobile_split);
		ImageView mobileImg = Utils.get(convertView, R.id.mobile_icon);
		TextView mobileName = Utils.get(convertView, R.id.mobile_name);
		LinearLayout downloadView = Utils
				.get(convertView, R.id.mobile_dowload_rom);
		LinearLayout toFormView = Utils.get(convertView, R.id.mobile_to_form);
		TextView countView = Utils.get(convertView, R.id.mobile_count);

		// Hides the separator on the first row so the list does not start with a divider.
		if (position == 0) {
			splitView.setVisibility(View.GONE);
		} else {
			splitView.setVisibility(View.VISIBLE);
		}

		mobileName.setText(mobiles.get(position).getName());
		mIamgeLoad.DisplayImage(
				mobiles.get(position).getProduct_img(), 
				mobileImg, 
				1, 
				position, 
				0.0F, 
				R.drawable.mobile_list_default);

		String todayLabel = context.getString(R.string.mobile_today_count);
		String todayCount = mobiles.get(position).getThread_count_today();
		String allLabel = context.getString(R.string.mobile_all_count);
		String allCount = mobiles.get(position).getThread_count_all();
		// Example: a today count of "5" and a total of "120" give todayLabel + "5" + two spaces +
		// allLabel + "120".
		String count = todayLabel + todayCount + "  " + allLabel + allCount;

		countView.setText(count);
		// New listeners are made on every bind, so a recycled row always acts on the bean now at
		// this position.
		toFormView.setOnClickListener(new ClickListener(mobiles.get(position)));
		downloadView.setOnClickListener(new ClickListener(mobiles.get(position)));

		return convertView;
	}

	class ClickListener implements View.OnClickListener {

		MobileInfoBean mobile = null;

		public ClickListener(MobileInfoBean mobile) {
			this.mobile = mobile;
		}

		@Override
		public void onClick(View v) {
			// Chooses the action by view id, so any view other than the download area opens the
			// post list.
			if (v.getId() == R.id.mobile_dowload_rom) {
				toRomDowload(mobile);
			} else {
				toPostList(mobile);
			}
		}
	}
	
	private void toPostList(MobileInfoBean mobile){
		if(NetworkUtil.isOnline(context)){
			Intent intent = new Intent(context,PostListActivity.class);
			intent.putExtra("model_flag", "model_mobile");
			intent.putExtra("model_fid", mobile.getFid());
			intent.putExtra("model_name", mobile.getName());
			// The fid becomes the gid query parameter; for example, fid "12" ends the path with
			// "&gid=12".
			intent.putExtra("mobile_url", "/api/mobile/?version=5&module=threadlist&gid=" + mobile.getFid());
			intent.putExtra("page_name", mobile.getName());
			intent.putExtra("model_child", true);
			context.startActivity(intent);
			((Activity) context).overridePendingTransition(R.anim.in_from_right,
					R.anim.out_to_left);
		}else{
			Toast.makeText(context, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show();
		}
	}
	
	
	private void toRomDowload(MobileInfoBean mobile){
		if(NetworkUtil.isOnline(context)){
			Intent intent = new Intent(context,RomDownloadActivity.class);
			// The whole bean is passed under the "model_flag" key, unlike the post list, which
			// passes separate fields.
			intent.putExtra("model_flag", mobile);
			context.startActivity(intent);
		}else{
			Toast.makeText(context, R.string.common_cannot_connect, Toast.LENGTH_SHORT).show();
		}
	}
}
