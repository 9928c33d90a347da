/*
 * A list adapter that shows ROM versions as rows with version text, size text, a log link and a
 * download area. setPostList must be called before the list asks for its size, because getCount
 * reads romList directly. Rows are reused through a ViewHolder stored as the view tag. Clicks on
 * either the log or the download view go to one ClickListener, which picks its action by view id,
 * and both paths open BrowserActivity with a "url" extra.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.RomVersionBean;
import com.coloros.bbs.modules.main.BrowserActivity;
import com.coloros.bbs.util.NetworkUtil;

import java.util.List;

public class RomVerAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<RomVersionBean> romList;

    public RomVerAdapter(Context ctx) {
        mContext = ctx;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * The list is kept by reference, not copied, and is what every row reads; a null list makes
     * getCount throw.
     */
    public void setPostList(List<RomVersionBean> list) {
        romList = list;
    }

    public int getCount() {
        return romList.size();
    }

    public Object getItem(int position) {
        return romList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * The Wi-Fi check only shows a warning; the browser is opened whether or not the device is on
     * Wi-Fi.
     */
    private void downloadRom(String url) {
        if (!NetworkUtil.isWifi(mContext)) {
            Toast.makeText(mContext, R.string.rom_wifi_tips,
                    Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent(mContext, BrowserActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * A null convertView means a new row: it is inflated and its child views are cached in a
     * holder set as the tag, while a reused row takes its holder back from the tag.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.view_rom_ist_item, null);
            holder.mVerInfo = (TextView) convertView.findViewById(R.id.rom_ver);
            holder.mVerSize = (TextView) convertView.findViewById(R.id.rom_size);
            holder.mVerLog = (TextView) convertView.findViewById(R.id.rom_log);
            holder.mToDownload = (LinearLayout) convertView.findViewById(R.id.rom_download);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String ver = mContext.getString(R.string.rom_ver_list_info,romList.get(position).getRom_version());
        String size = mContext.getString(R.string.rom_ver_size_info,romList.get(position).getFile_size_alias());
        holder.mVerInfo.setText(ver);
        holder.mVerSize.setText(size);
        // New listeners are made on every bind, so a reused row always acts on the bean at its
        // current position rather than the one it showed before.
        holder.mVerLog.setOnClickListener(new ClickListener(romList.get(position)));
        holder.mToDownload.setOnClickListener(new ClickListener(romList.get(position)));
        return convertView;
    }

    class ClickListener implements View.OnClickListener {
        private RomVersionBean bean;
        public ClickListener(RomVersionBean b) {
            bean = b;
        }
        /**
         * The log view opens the bean's upgrade url directly; the download view goes through
         * downloadRom with the file url, which adds the Wi-Fi warning.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rom_log:
                   Intent intent = new Intent(mContext, BrowserActivity.class);
                   intent.putExtra("url", bean.getUpgrade_url());
                   mContext.startActivity(intent);
                   break;
                case R.id.rom_download:
                   downloadRom(bean.getFile_url());
                   break;
                default:
                   break;
            }
        }
    }

    class ViewHolder {
        TextView mVerInfo;
        TextView mVerSize;
        TextView mVerLog;
        LinearLayout mToDownload;
    }
}
