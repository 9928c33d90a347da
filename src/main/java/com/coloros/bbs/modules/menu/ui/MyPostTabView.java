/*
 * Builds one pull-to-refresh list tab that shows either the user's own posts or their replies,
 * fills it from a parsed response, and opens a tapped row in PostContentActivity. Call
 * setRefreshListener before createTabView, because the listener is only attached when the view is
 * inflated. After that, responses come in through initTabView: its flag picks post or reply
 * handling, and its post state picks replace (1) or append (2). The adapters are created on the
 * first response and kept. onItemClick reads the list that belongs to the flag passed last. A tap
 * on the reload button goes to the OnReloadListener after the button is hidden.
 */
package com.coloros.bbs.modules.menu.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MyReplyBean;
import com.coloros.bbs.modules.bean.MySelfPostListBean;
import com.coloros.bbs.modules.bean.response.MyReplyPostResponse;
import com.coloros.bbs.modules.bean.response.MySelfPostBeanResponse;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPostTabView implements AdapterView.OnItemClickListener, View.OnClickListener {
    private PullToRefreshListView mListView;
    private MyPostListAdapter myPostAdapter;
    private LinearLayout mReloadBtn;
    private OnReloadListener onReloadListener = null;
    private LinearLayout mNoDataTipsLayout;
    private TextView mNoDataTipsText;
    private List<MySelfPostListBean> myPostLists;
    /**
     * The reply adapter stores this list object itself rather than a copy. Later clear and addAll
     * calls here therefore show up there after notifyDataSetChanged.
     */
    private List<MyReplyBean> myReplyList;
    private MyReplyPostListAdapter myReplyPostAdapter;
    /**
     * Set by initTabView. onItemClick uses it to choose which list a tapped position indexes; any
     * value other than MY_POSTLIST_FLAG means replies.
     */
    private int currentTabView;
    /**
     * Starts at 1 (replace mode), and this class never changes it, so getCurrentPostState reports
     * 1.
     */
    private int currentPostState = 1;
    private LayoutInflater mInflater;
    private Context mContext;
    private Handler mHandler;
    public static final String CURRENT_TAB = "current_tab";
    /**
     * MyReplyPostListAdapter sends this to the shared handler whenever its loading footer row is
     * drawn, to ask for the next page.
     */
    public static final int MSG_NEXT_PAGE = 100;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;

    public static final int MY_POSTLIST_FLAG = 1;
    public static final int MY_REPLY_FLAG = 2;

    public MyPostTabView(Context context, Handler handler) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        myPostLists = new ArrayList<MySelfPostListBean>();
        myReplyList = new ArrayList<MyReplyBean>();
        mHandler = handler;
    }

    /**
     * Inflates the tab and wires its views. The list starts with pull gestures disabled.
     * refreshListener is read only here, so setting it after this call has no effect on this view.
     */
    public View createTabView(int flag) {
        View tabView = mInflater.inflate(R.layout.view_menu_common_layout, null);
        mListView = (PullToRefreshListView) tabView.findViewById(R.id.common_list_lv);
        mListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mListView.setOnRefreshListener(refreshListener);
        mListView.setOnItemClickListener(this);
        mReloadBtn = (LinearLayout) tabView.findViewById(R.id.relaod_btn);
        mNoDataTipsLayout = (LinearLayout) tabView.findViewById(R.id.no_data_tips_layout);
        mNoDataTipsText = (TextView) tabView.findViewById(R.id.no_data_tips_text);
        mReloadBtn.setOnClickListener(this);
        return tabView;
    }

    /**
     * tempList starts empty but takes whatever getList returns, which may be null. State 1 clears
     * the list and shows the no-data tips when the page is null or empty. State 2 appends a
     * non-null page. Any other state leaves the list alone, but the adapter is still refreshed.
     */
    private void initMyPostList(JavaBean bean, int postState, int flag) {
        MySelfPostBeanResponse response = (MySelfPostBeanResponse) bean;
        List<MySelfPostListBean> tempList = new ArrayList<MySelfPostListBean>();
        if (response != null && response.getVariables() != null) {
            tempList = response.getVariables().getList();
        }
        switch (postState) {
            case 1:
                myPostLists.clear();
                if (null != tempList && tempList.size() > 0) {
                    myPostLists.addAll(tempList);
                } else {
                    mNoDataTipsText.setText(R.string.tips_no_publish);
                    showNoDataTips(flag);
                }
                break;
            case 2:
                if (null != tempList) {
                    myPostLists.addAll(tempList);
                }
                break;
        }
        // The adapter is created and attached once, on the first response, so the list view has no
        // adapter until then.
        if (myPostAdapter == null) {
            myPostAdapter = new MyPostListAdapter(mContext, mHandler);
            mListView.setAdapter(myPostAdapter);
        }
        if (tempList != null) {
            // A page shorter than 50 is taken as the last one, and the adapter's more-data flag is
            // cleared; for example, 37 items clears it while 50 keeps it. This class never sets
            // the flag back to true.
            if (tempList.size() < 50) {
                myPostAdapter.setFlag(false);
            }
            myPostAdapter.setMyPostList(myPostLists);
            myPostAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flow as initMyPostList, but for reply beans with their own list and adapter. The
     * last-page threshold here is 20.
     */
    private void initMyReplyPostList(JavaBean bean, int postState, int flag) {
        MyReplyPostResponse response = (MyReplyPostResponse) bean;
        List<MyReplyBean> tempList = new ArrayList<MyReplyBean>();
        if (response != null && response.getVariables() != null) {
            tempList = response.getVariables().getList();
        }
        switch (postState) {
            case 1:
                myReplyList.clear();
                if (null != tempList && tempList.size() > 0) {
                    myReplyList.addAll(tempList);
                } else {
                    mNoDataTipsText.setText(R.string.tips_no_publish);
                    showNoDataTips(flag);
                }
                break;
            case 2:
                if (null != tempList) {
                    myReplyList.addAll(tempList);
                }
                break;
        }
        if (myReplyPostAdapter == null) {
            myReplyPostAdapter = new MyReplyPostListAdapter(mContext, mHandler);
            mListView.setAdapter(myReplyPostAdapter);
        }
        if (tempList != null) {
            // For example, a page of 19 replies clears the footer flag, while exactly 20 keeps the
            // loading footer so one more page is asked for.
            if (tempList.size() < 20) {
                myReplyPostAdapter.setFlag(false);
            }
            myReplyPostAdapter.setMyReplyPostList(myReplyList);
            myReplyPostAdapter.notifyDataSetChanged();
        }
    }

    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setReLoadListener(OnReloadListener onReLoadListener) {
        this.onReloadListener = onReLoadListener;
    }

    public PullToRefreshListView getListView() {
        return mListView;
    }

    public int getCurrentPostState() {
        return currentPostState;
    }

    /**
     * Any flag other than MY_POSTLIST_FLAG returns the reply count.
     */
    public int getListSize(int flag) {
        return flag == MY_POSTLIST_FLAG ? myPostLists.size() : myReplyList.size();
    }

    /**
     * Records the flag before loading so that later taps index the matching list. A flag that is
     * neither constant is recorded but loads nothing.
     */
    public void initTabView(JavaBean bean, int msgId, int postState, int flag) {
        currentTabView = flag;
        switch (flag) {
            case MY_POSTLIST_FLAG:
                initMyPostList(bean, postState, MY_POSTLIST_FLAG);
                break;
            case MY_REPLY_FLAG:
                initMyReplyPostList(bean, postState, MY_REPLY_FLAG);
                break;
        }
    }

    /**
     * Hides both the reload button and the list before showing the tips. A flag that matches
     * neither case keeps whatever text the tips view already holds.
     */
    public void showNoDataTips(int flag) {
        mReloadBtn.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mNoDataTipsLayout.setVisibility(View.VISIBLE);
        switch (flag) {
            case MY_POSTLIST_FLAG:
                mNoDataTipsText.setText(R.string.tips_no_publish);
                break;
            case MY_REPLY_FLAG:
                mNoDataTipsText.setText(R.string.tips_no_reply);
                break;
        }
    }

    /**
     * Shown when loading fails. Tapping the button hides it again and calls
     * onReloadListener.reload().
     */
    public void showReloadView() {
        mReloadBtn.setVisibility(View.VISIBLE);
        mNoDataTipsLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * ItemClick listener for the list view
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentTabView == MY_POSTLIST_FLAG) {
            // Positions are shifted down by one, so list position 1 maps to the first bean in the
            // list.
            MySelfPostListBean bean = myPostLists.get(position - 1);
            toContentPage(bean.getTid(), bean.getSubject(), bean.getReplies(), bean.getAuthorid());
        } else {
            MyReplyBean replyBean = myReplyList.get(position - 1);
            toContentPage(replyBean.getTid(), replyBean.getSubject(), replyBean.getReplies(), replyBean.getAuthorid());
        }
    }

    /**
     * When offline, it only shows a toast. Otherwise it opens the post with fixed extras marking
     * the source as "post_from_mypost" and the favourite state as the string "false". The
     * transition cast requires mContext to be an Activity.
     */
    private void toContentPage(String tid, String subject, String commNum, String authorid) {
        if (!NetworkUtil.isOnline(mContext)) {
            Toast.makeText(mContext, R.string.common_nonet, Toast.LENGTH_SHORT).show();
        } else {
            Intent i = new Intent(mContext, PostContentActivity.class);
            i.putExtra("tid", tid);
            i.putExtra("post_subject", subject);
            i.putExtra("post_comment_num", commNum);
            i.putExtra("post_from", "post_from_mypost");
            i.putExtra("post_has_fav", "false");
            i.putExtra("post_authorid", authorid);
            mContext.startActivity(i);
            ((Activity)mContext).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaod_btn:
                mReloadBtn.setVisibility(View.GONE);
                // onReloadListener is null until setReLoadListener is called, so it must be set
                // before the button can be tapped.
                onReloadListener.reload();
                break;
        }
    }

    /**
     * Implemented by the hosting screen to fetch data again after a failed load.
     */
    public interface OnReloadListener {
        void reload();
    }
}
