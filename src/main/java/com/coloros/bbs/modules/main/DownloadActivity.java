/*
 * Lists in-progress and finished downloads in two separate ListViews. In-progress entries come
 * from the static DownloadState.downloading map. Finished entries are JSON DownloadInfo records
 * read from a private SharedPreferences file. bindListView builds a fresh DownloadListAdapter for
 * each list, hides a list that has no rows, and shows the no-data view when both lists are hidden.
 * While the activity is resumed with downloads in progress, refreshTask is posted to the handler
 * after two seconds; onPause, onStop and onDestroy remove it. The adapter's downloading flag
 * decides whether a row shows a percentage or an open button.
 */
package com.coloros.bbs.modules.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.view.DownloadState;
import com.coloros.bbs.modules.model.DownloadInfo;
import com.coloros.bbs.util.DisplayUtils;
import com.coloros.bbs.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DownloadActivity extends BaseActivity{

    private ListView downloadingList;
    private ListView downloadedList;
    private LinearLayout noDataView;
    private SharedPreferences prefs;
    /**
     * Created when the activity is constructed, so it posts to the main thread's looper;
     * refreshTask runs there and may touch views.
     */
    Handler handler = new Handler();
    private Runnable refreshTask = new RefreshTask(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);

        // Finished downloads are read from the file named by DownloadState.PREFS_NAME; every entry
        // is re-read on each bindListView call.
        prefs = getSharedPreferences(DownloadState.PREFS_NAME, Context.MODE_PRIVATE);
        initViews();
    }

    private void initViews() {
        downloadingList = (ListView) findViewById(R.id.lst_downloading);
        downloadedList = (ListView) findViewById(R.id.lst_download);
        noDataView = (LinearLayout) findViewById(R.id.no_data_view);
        bindListView();
    }

    /**
     * Rebuilds both lists from scratch on each call, so it can run again while the activity is
     * shown; each call replaces the adapters rather than updating them.
     */
    final void bindListView(){
        DownloadListAdapter adapterDownloading = new DownloadListAdapter(this);
        if(DownloadState.downloading != null && DownloadState.downloading.size() > 0){
            // Copies the map's values into a new list, so later changes to the map do not reach
            // the adapter until the next rebind; row order follows the map's iteration order.
            adapterDownloading.items = new ArrayList(DownloadState.downloading.values());
        }
        Logger.i("DownloadActivity","bindListView -- downloading size = " + 
                (adapterDownloading.items == null ? 0 : adapterDownloading.items.size()));
        if(adapterDownloading.items != null && adapterDownloading.items.size()>0){
            downloadingList.setVisibility(View.VISIBLE);
            adapterDownloading.downloading = true;
            // A ListView keeps its header views across setAdapter, so the header is added only
            // once even when bindListView runs repeatedly.
            if(downloadingList.getHeaderViewsCount() == 0){
                downloadingList.addHeaderView(createHeaderView(getString(R.string.rom_downloading_record)));
            }
            downloadingList.setAdapter(adapterDownloading);
        }else {
            downloadingList.setVisibility(View.GONE);
        }

        DownloadListAdapter adapterDownloaded = new DownloadListAdapter(this);
        if(prefs.getAll().size()>0){
            List<DownloadInfo> downedInfos = new ArrayList<DownloadInfo>();
            List<String> prefsKeys = new ArrayList(prefs.getAll().keySet());
            for(String key : prefsKeys){
                // Matches the marker anywhere in the key, not only as a prefix; entries whose key
                // lacks it are not treated as downloads.
                if(key.indexOf("notifiy_")!=-1){
                    // An entry that is not a string or not valid JSON throws here; it is skipped
                    // and the remaining entries still load.
                    try {
                        DownloadInfo downedInfo = JSON.parseObject(prefs.getString(key, ""), DownloadInfo.class);
                        downedInfos.add(downedInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Orders by DownloadInfo's own compareTo, so DownloadInfo must implement Comparable.
            Collections.sort(downedInfos);
            adapterDownloaded.items = downedInfos;
        }
        Logger.i("DownloadActivity","bindListView -- downloaded size = "+ 
                (adapterDownloaded.items == null ? 0 : adapterDownloaded.items.size()));
        if(adapterDownloaded.items != null && adapterDownloaded.items.size()>0){
            adapterDownloaded.downloading = false;
            if(downloadedList.getHeaderViewsCount() == 0){
                downloadedList.addHeaderView(createHeaderView(getString(R.string.rom_downloaded)));
            }
            downloadedList.setVisibility(View.VISIBLE);
            downloadedList.setAdapter(adapterDownloaded);
        }else {
            downloadedList.setVisibility(View.GONE);
        }
        // The empty-state view is shown only when both lists ended up GONE in this pass.
        if(downloadingList.getVisibility() == View.GONE && downloadedList.getVisibility() == View.GONE){
            noDataView.setVisibility(View.VISIBLE);
            TextView textView = (TextView) findViewById(R.id.no_data_tips_text);
            textView.setText(R.string.no_rom_download_record);
        }
    }

    /**
     * Builds a bottom-aligned list header with fixed height and padding. It uses
     * AbsListView.LayoutParams because ListView requires that type for header views.
     */
    private View createHeaderView(String title){
        TextView view = new TextView(this);
        Resources res = this.getResources();
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setHeight(res.getDimensionPixelSize(R.dimen.view_post_title_height));
        view.setPadding(res.getDimensionPixelSize(R.dimen.M9), 0, 0, res.getDimensionPixelSize(R.dimen.M4));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,res.getDimension(R.dimen.TD04));
        view.setTextColor(ContextCompat.getColor(this,R.color.C18));
        view.setText(title);
        view.setGravity(Gravity.BOTTOM);
        view.setBackground(ContextCompat.getDrawable(this, R.drawable.color_listitem_backgroud_head_normal));
        return view;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Schedules a single run two seconds after resume, and only when downloads were in
        // progress at that moment.
        if(DownloadState.downloading != null && DownloadState.downloading.size() > 0){
            handler.postDelayed(refreshTask,2000);
        }
    }

    @Override
    protected void onPause() {
        // Cancelling here and again in onStop and onDestroy is harmless, since removing an absent
        // callback does nothing; it keeps the task from running while the activity is not in the
        // foreground.
        handler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(refreshTask);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    /**
     * Serves one list of DownloadInfo rows. items starts as an empty list, and bindListView
     * replaces it before the adapter is attached.
     */
    class DownloadListAdapter extends BaseAdapter {
        Context context;
        private LayoutInflater inflater;
        private List<DownloadInfo> items;
        private boolean downloading = true;

        public DownloadListAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList();
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows instead of throwing.
            return items == null ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so an id changes when the list is reordered or rebuilt.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            DownloadItemHolder holder;
            DownloadInfo info = items.get(position);
            if(info != null){
                // View-holder reuse: a new row is inflated and its child views cached in the tag;
                // a recycled row is looked up again through its tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.view_download_item, parent, false);
                    holder = new DownloadItemHolder();
                    holder.fileName = (TextView) convertView.findViewById(R.id.download_filename);
                    holder.progress = (TextView) convertView.findViewById(R.id.download_progress);
                    holder.openButton = (Button) convertView.findViewById(R.id.rom_open);
                    convertView.setTag(holder);
                } else {
                    holder = (DownloadItemHolder) convertView.getTag();
                }

                holder.fileName.setText(info.getFilename());
                if(this.downloading){
                    holder.progress.setVisibility( View.VISIBLE );
                    // Multiplies before dividing, so small fractions survive the conversion. For
                    // example, progress 512 of size 2048 gives 512*100/2048 = 25, shown as "25%".
                    int progress = (int) (info.getProgress() * 100 / info.getSize());
                    holder.progress.setText(progress+"%");
                    holder.openButton.setVisibility( View.GONE );
                }else {
                    holder.progress.setVisibility( View.GONE );
                    // The comparison is case-sensitive and expects the extension with its leading
                    // dot; only files ending in ".apk" get a visible open button.
                    if(!DisplayUtils.getFileExtension(info.getFilename()).equals(".apk")){
                        holder.openButton.setVisibility( View.GONE );
                    }else {
                        holder.openButton.setVisibility( View.VISIBLE );
                        // A new listener is attached on every bind, because a recycled row must
                        // act on the DownloadInfo it currently shows.
                        holder.openButton.setOnClickListener(new ItemAnimationListener(this, info));
                    }
                }
            }

            return convertView;
        }

        class DownloadItemHolder {
            TextView fileName;
            TextView progress;
            Button openButton;
        }
    }
}
