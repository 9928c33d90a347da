/*
 * Backs a paged list of reply notices: each note is a row with its text and time, plus one footer
 * row at the end. The footer is either a loading view or a no-more view. When the footer is drawn
 * while hasMore is true, the adapter posts LOAD_MORE to the owner's Handler, so reaching the
 * bottom triggers the next load. The owner supplies data through setNoteList and ends paging
 * through setFlag.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.modules.bean.NoteListBean;
import com.coloros.bbs.util.StringUtil;
import com.coloros.bbs.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:回复消息列表 Adapter
 **/
public class CommonReplyNewsAdapter extends BaseAdapter{
    /**
     * getViewTypeCount reports these 2 kinds, so the list recycles note rows and footer rows
     * separately.
     */
    public static final int TYPE_VIEW = 0;
    public static final int TYPE_PROGRESS = 1;
    public static final int LOAD_MORE = 100;

    private Context context;
    private List<NoteListBean> noteLists;
    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Starts true, so the first footer draw asks for data even before any notes arrive.
     */
    private boolean hasMore;

    public CommonReplyNewsAdapter(Context cxt, Handler handler) {
        this.context = cxt;
        this.mHandler = handler;
        this.mInflater = LayoutInflater.from(cxt);
        this.noteLists = new ArrayList<>();
        this.hasMore = true;
    }

    public void setFlag(boolean hasMore){
        this.hasMore = hasMore;
    }

    @Override
    public int getCount() {
        // One more than the note count, for the footer: with 3 notes the count is 4, and position
        // 3 is the footer.
        return noteLists.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return noteLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position == noteLists.size() ? TYPE_PROGRESS : TYPE_VIEW;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_VIEW;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    public void setNoteList(List<NoteListBean> noteLists) {
        // Only swaps the reference; the list redraws once the owner calls notifyDataSetChanged.
        this.noteLists = noteLists;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int type = getItemViewType(position);
        HolderView holderView;
        switch (type) {
            case TYPE_VIEW:
                final NoteListBean nb = noteLists.get(position);
                if (convertView == null) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.view_common_news_item, null);
                    holderView = new HolderView();
                    holderView.mSubject = (TextView) convertView.findViewById(R.id.common_news_subject);
                    holderView.mDate = (TextView) convertView.findViewById(R.id.common_news_date);
                    convertView.setTag(holderView);
                } else {
                    holderView = (HolderView) convertView.getTag();
                }
                // Both branches set the colours because a recycled row may still carry the other
                // state.
                if(nb.isHasRead()){
                    holderView.mSubject.setTextColor(context.getResources().getColor(R.color.gray));
                    holderView.mDate.setTextColor(context.getResources().getColor(R.color.gray));
                }else{
                    holderView.mSubject.setTextColor(context.getResources().getColor(R.color.black));
                    holderView.mDate.setTextColor(context.getResources().getColor(R.color.black));
                }
                holderView.mSubject.setText(StringUtil.replaceChart(nb.getNote()));
                // dateline holds whole seconds as text, and times 1000 gives milliseconds:
                // "1500000000" becomes 1500000000000. A non-numeric value throws
                // NumberFormatException.
                holderView.mDate.setText(Utils.getTime(Long.parseLong(nb.getDateline()) * 1000));
                break;
            case TYPE_PROGRESS:
                if (hasMore) {
                    // The footer ignores convertView and is inflated anew. Each draw with hasMore
                    // true sends another LOAD_MORE.
                    convertView = mInflater.inflate(R.layout.view_progress, null);
                    mHandler.sendEmptyMessage(LOAD_MORE);
                } else {
                    convertView = mInflater.inflate(R.layout.view_progress_no_more, null);
                }
                break;
        }
        return convertView;
    }

    class HolderView {
        TextView mSubject;
        TextView mDate;
    }
}
