/*
 * Builds and drives a post-list tab: a pull-to-refresh list with an optional header row of
 * sub-forum buttons, and a reload button shown after a failure. The owner sets the refresh
 * listener, and the sub-forums through setNavigationValue, before createPostListView, which wires
 * both into the views. initPostListView merges each response page into one postLists that the
 * adapter shows, records paging values and the state, and can send a handler message. Tapping a
 * sub-forum highlights it and reports its fid to GetChildListener; getChildFid returns the fid of
 * the last tapped one.
 */
package com.coloros.bbs.modules.main.ui;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.coloros.bbs.R;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.modules.bean.ForumNavBean;
import com.coloros.bbs.modules.bean.ForumSquareNavBean;
import com.coloros.bbs.modules.bean.PostInfoBean;
import com.coloros.bbs.modules.bean.response.TabPostListBeanResponse;
import com.coloros.bbs.modules.main.HomeFragment;
import com.coloros.bbs.modules.postcenter.ui.PostListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PostTabView implements View.OnClickListener {

    private View childView;
    private PullToRefreshListView mPostListView;
    private LinearLayout mReloadBtn;
    private PostListAdapter mPostAdapter = null;


    /**
     * Both maps are replaced by new empty HashMaps on every load, so counts stored before a load
     * do not carry over.
     */
    public Map<String, Integer> postViewNumTempMap;//临时存放浏览数
    public Map<String, Integer> postCommNumTempMap;//临时存放评论数

    private Context mContext;
    private LayoutInflater mInflater;
    private Handler mHandler;

    private List<PostInfoBean> postLists;
    private List<TextView> mChildViews;
    private List<ImageView> mViews;

    /**
     * Page values taken from the last response; both are null until the first load.
     */
    private String currentPage;
    private String totalPage;
    private int currentPostState = HomeFragment.POST_ALL;

    /**
     * Number of sub-forum buttons, including the sort entry inserted at index 0.
     */
    private int child_size = 0;
    /**
     * Index of the last tapped sub-forum button. It starts at 0, the sort entry.
     */
    private int location;

    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    private GetChildListener getChildListener;

    private OnReloadPostListener onReloadListener = null;

    private List<ForumSquareNavBean> squareModels;

    public PostTabView(Context context, Handler handler) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mHandler = handler;

        postLists = new ArrayList<PostInfoBean>();
        mChildViews = new ArrayList<TextView>();
        mViews = new ArrayList<ImageView>();

    }	

    /**
     * The refresh listener must already be set, because createListView passes its current value.
     * The sub-forum row is built only when more than one sub-forum was set.
     */
    public  View createPostListView() {
        View postView = mInflater.inflate(R.layout.view_home_list, null);
        mPostListView = createListView(postView);

        childView = mInflater.inflate(R.layout.view_child_layout, null);
        mPostListView.getRefreshableView().addHeaderView(childView);

        mPostAdapter = new PostListAdapter(mContext, mHandler);

        mPostListView.setAdapter(mPostAdapter);

        mReloadBtn = (LinearLayout) postView.findViewById(R.id.relaod_btn);
        mReloadBtn.setOnClickListener(this);

        if (squareModels != null && squareModels.size() > 1) {
            initChildView(squareModels);
        }


        return postView;
    }

    public boolean hasPostList() {
        return postLists.size() >= 1;
    }

    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setChildListener(GetChildListener listener) {
        this.getChildListener = listener;
    }

    public PostListAdapter getAdapter() {
        return mPostAdapter;
    }

    public void setReLoadListener(OnReloadPostListener onReLoadListener) {
        this.onReloadListener = onReLoadListener;
    }

    public PullToRefreshListView getListView() {
        return mPostListView;
    }

    public String getCurrentPage() {
        return currentPage;
    }

    public String getTotalPage() {
        return totalPage;
    }

    public int getCurrentPostState() {
        return currentPostState;
    }

    public int getListSize() {
        return postLists.size();
    }

    private PullToRefreshListView createListView(View view) {

        PullToRefreshListView listView = (PullToRefreshListView) view.findViewById(R.id.postlist_lv);
        // Refresh is allowed only by pulling down from the top; more pages come from the owner
        // using the paging values.
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.setOnRefreshListener(refreshListener);

        return listView;
    }

    /**
     * HomeFragment.HIDDEN_REFRESH_BAR is sent only when toHideRefreshBar is true. The state is stored after the
     * list has been updated.
     */
    public void initPostListView(TabPostListBeanResponse response, int postState, boolean toHideRefreshBar) {
        if (mPostListView != null && mPostListView.getVisibility() == View.GONE) {
            mPostListView.setVisibility(View.VISIBLE);
            mReloadBtn.setVisibility(View.GONE);
        }

        initValue(response, postState);

        if (mHandler != null && toHideRefreshBar) {
            mHandler.sendEmptyMessage(HomeFragment.HIDDEN_REFRESH_BAR);
        }

        currentPostState = postState;
    }

    public void setNavigationValue(ForumNavBean currentNavBean){
        // Clears the previous list, then stores the list returned by getForums. initChildView
        // later inserts the sort entry into that stored list.
        if (squareModels != null && squareModels.size() > 0) {
            squareModels.clear();
        }
        this.squareModels = currentNavBean.getForums();
    }

    private void initValue(TabPostListBeanResponse response, int postState) {
        List<PostInfoBean> tempList = response.getVariables().getForum_threadlist();
        // A page with fewer than 20 posts, or none, sets the adapter flag to false; a full page
        // sets it to true.
        mPostAdapter.setFlag(tempList != null && tempList.size() >= 20);
        // the first-page states replace the list, the next-page states append to it
        switch (postState) {
            case HomeFragment.POST_ALL:
                postLists.clear();
                if (tempList != null) {
                    postLists.addAll(tempList);
                }
                break;
            case HomeFragment.POST_CHILD:
                postLists.clear();
                if (tempList != null) {
                    postLists.addAll(tempList);
                }
                break;
            case HomeFragment.POST_PAGE_ALL:
            case HomeFragment.POST_PAGE_CHILD:
                if (tempList != null) {
                    postLists.addAll(tempList);
                }
                break;
            default:
                break;
        }
        // The maps are renewed before the adapter gets the list, so the rows show no stale counts.
        setViewAndCommNum();
        mPostAdapter.setPostList(postLists, "");
        mPostAdapter.notifyDataSetChanged();

        // Paging values are read after the list is updated, so the getters return them only once
        // the data is shown.
        currentPage = response.getVariables().getPage();
        totalPage = response.getVariables().getTotalpage();
    }

    private void setViewAndCommNum() {
        postViewNumTempMap = new HashMap<String, Integer>();
        postCommNumTempMap = new HashMap<String, Integer>();
        mPostAdapter.setPostTempViewNum(postViewNumTempMap);
        mPostAdapter.setPostTempCommNum(postCommNumTempMap);
    }

    private void initChildView(List<ForumSquareNavBean> childLists) {
        // A sort entry with a null fid is put at index 0, so squareModels indexes match button
        // indexes, and tapping it reports a null fid.
        ForumSquareNavBean bean = new ForumSquareNavBean();
        bean.setFid(null);
        bean.setName(mContext.getString(R.string.post_list_sort));
        childLists.add(0, bean);

        childView.setBackgroundResource(R.drawable.post_content_bg);
        LinearLayout childParentLayout = (LinearLayout) childView
                .findViewById(R.id.child_parent_layout);
        childView.findViewById(R.id.child_parent_layout_bg).setVisibility(View.VISIBLE);
        childParentLayout.removeAllViews();

        int width = mContext.getResources().getDimensionPixelSize(R.dimen.square_nav_tab_width);
        int height = mContext.getResources().getDimensionPixelSize(R.dimen.square_nav_tab_height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);

        mChildViews.clear();
        mViews.clear();
        child_size = childLists.size();
        // The first and last buttons use their own layouts. Example: with 4 entries, 0 is first, 3
        // is last, and 1 and 2 are middle.
        for (int i = 0; i < child_size; i++) {
            View view = null;
            if (i == 0) {
                view = mInflater.inflate(R.layout.view_child_item_first, null);
            } else if (i == child_size - 1) {
                view = mInflater.inflate(R.layout.view_child_item_end, null);
            } else {
                view = mInflater.inflate(R.layout.view_child_item, null);
            }

            TextView child = (TextView) view.findViewById(R.id.child_name);
            ImageView childImg = (ImageView) view.findViewById(R.id.child_img);
            view.setLayoutParams(params);
            mChildViews.add(child);
            child.setText(childLists.get(i).getName());

            childImg.setOnClickListener(new ChildClick(i));

            childParentLayout.addView(view, i);
            // mChildViews and mViews are filled in the same order, which setItemSelected relies
            // on.
            mViews.add(childImg);
        }

        setItemSelected(0);
    }

    /**
     * Stores the tapped index in location, so getChildFid returns the same fid later.
     * getChildListener is called without a null check, so setChildListener must come before any
     * tap.
     */
    class ChildClick implements View.OnClickListener {
        private int position;

        public ChildClick(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            location = position;
            setItemSelected(location);
            String fid = null;
            if (squareModels != null && squareModels.size() > 0) {
                fid = squareModels.get(location).getFid();
            }
            getChildListener.getChildByFid(fid);
        }

    }

    public interface GetChildListener {
        public void getChildByFid(String fid);
    }

    public String getChildFid() {
        // Before any tap, location is 0, so this returns the sort entry's null fid.
        return squareModels != null && squareModels.size() > 0 ? squareModels.get(location).getFid()
                : null;
    }

    private void setItemSelected(int position) {
        // The chosen button gets white text and the selected background, and every other button
        // gets the default text colour and background.
        for (int i = 0; i < child_size; i++) {
            if (i == position) {
                mChildViews.get(i).setTextColor(mContext.getResources().getColor(R.color.white));
                mViews.get(i).setBackgroundResource(R.drawable.tab_child_bg_selected);
            } else {
                mChildViews.get(i).setTextColor(mContext.getResources().getColor(R.color.grenn));
                mViews.get(i).setBackgroundResource(R.drawable.tab_child_bg);
            }
        }
    }

    public void showReloadView() {
        // Has no effect before createPostListView has created the views.
        if (mPostListView != null && mReloadBtn != null) {
            Log.i("=PostTabView=", "showReloadView");
            mPostListView.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaod_btn:
                mReloadBtn.setVisibility(View.GONE);
                // The listener is called without a null check, so setReLoadListener must be called
                // before the reload button can be tapped.
                onReloadListener.reloadPostList();
                break;

            default:
                break;
        }
    }

    public static interface OnReloadPostListener {
        public void reloadPostList();
    }

}
