/*
 * Builds and drives one tab page that lists either private messages or reply and comment notices
 * in a single pull-to-refresh list. It switches between a message adapter and a shared reply
 * adapter by tab flag. The owner sets the refresh and reload listeners, calls createTabView, and
 * then passes each server response to initTabView with a post state of 1 to replace the list or 2
 * to append a page. Each response updates currentPage and totalPage, which decide whether the
 * adapter footer keeps asking for more. Reply items are marked read from a history map loaded on a
 * background thread and on tap, which stores the id and opens the post.
 */
package com.coloros.bbs.modules.menu.ui;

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
import com.coloros.bbs.db.DBHandle;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.NewsBean;
import com.coloros.bbs.modules.bean.NoteListBean;
import com.coloros.bbs.modules.bean.response.NewsResponse;
import com.coloros.bbs.modules.bean.response.NoteListBeanResponse;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MyNewsTabView implements View.OnClickListener,AdapterView.OnItemClickListener {

    private LayoutInflater mInflater;
    private Context mContext;
    private Handler mHandler;
    private LinearLayout mNoDataTipsLayout;
    private LinearLayout mReloadBtn;
    private TextView mNoDataTipsText;
    /**
     * currentPage and totalPage hold the server's page strings; the footer flag is their
     * inequality, so "3" and "3" stop further loading.
     */
    private String currentPage;
    private PullToRefreshListView mListView;
    private MyNewsAdapter myNewsAdapter;
    private String totalPage;
    /**
     * Read by createTabView, so it must be set before that call to reach the list.
     */
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener;
    /**
     * Shared by the reply and comment tabs; both fill it and both bind it through
     * mCommonReplyAdapter.
     */
    private List<NoteListBean> noteList = null;
    private CommonReplyNewsAdapter mCommonReplyAdapter;
    private List<NewsBean> myNewsList;
    /**
     * Starts at 1, the refresh state, and is returned as is by getCurrentPostState.
     */
    private int currentPostState = 1;
    private OnReloadListener onReloadListener = null;
    public final static int NEWS_FLAG = 1;
    public final static int REPLY_FLAG = 2;
    public final static int COMMENT_FLAG = 3;
    /**
     * Stays 0 until initTabView runs, which makes hasSize return false.
     */
    private int currentTab = 0;
    
    /**
     * Orders notices newest first by numeric dateline: 200 against 100 returns -1, so 200 sorts
     * ahead. A non-numeric dateline throws NumberFormatException.
     */
    private Comparator<NoteListBean> comparator = new  Comparator<NoteListBean>(){
        @Override
        public int compare(NoteListBean lhs, NoteListBean rhs) {

            long ltime = Long.parseLong(lhs.getDateline());
            long rtime = Long.parseLong(rhs.getDateline());
            if (ltime > rtime) {
                return -1;
            }
            
            
            return ltime == rtime ? 0 : 1;
        }
        
    };
    /**
     * Filled by startHistoryQuery's thread; until that finishes it is null and no reply is marked
     * read from history.
     */
    private HashMap<String, String> readHistoryMap;
    private DBHandle db;

    public MyNewsTabView(Context context, Handler handler) {
        super();
        this.mContext = context;
        this.mHandler = handler;
        mInflater = LayoutInflater.from(mContext);
        noteList = new ArrayList<NoteListBean>();
        db = DBHandle.getInstance(mContext);
    }

    /**
     * Requires setRefreshListener beforehand, and starts the read-history load each time a tab
     * view is built.
     */
    public View createTabView() {
        View tabView = mInflater.inflate(R.layout.view_menu_common_layout, null);

        mListView = (PullToRefreshListView) tabView.findViewById(R.id.common_list_lv);
        mListView.setOnRefreshListener(refreshListener);
        mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        mNoDataTipsLayout = (LinearLayout) tabView.findViewById(R.id.no_data_tips_layout);
        mNoDataTipsText = (TextView) tabView.findViewById(R.id.no_data_tips_text);
        mReloadBtn = (LinearLayout) tabView.findViewById(R.id.relaod_btn);
        mReloadBtn.setOnClickListener(this);
        startHistoryQuery();
        return tabView;
    }
    
    private void startHistoryQuery() {
        // Runs the database read off the calling thread. The result is only assigned to the field,
        // with no callback, so it takes effect on the next list fill.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                readHistoryMap = db.getReadHistory();
            }
        }).start();
    }

    /**
     * Any failure inside, such as a failed cast, a null field or an unparsable count, is caught
     * and printed, leaving the view as it stood.
     */
    private void initNewsList(JavaBean bean, int postState, int tabFlag) {
        try {
            NewsResponse response = (NewsResponse) bean;
            List<NewsBean> tempList = response.getVariables().getList();

            if (tempList != null) {
                // An empty or null page shows the no-data tips and returns before myNewsList
                // changes, so earlier rows stay in the adapter.
                if (tempList.size() == 0) {
                    showNoDataTips(tabFlag);
                    return;
                }
            } else {
                showNoDataTips(tabFlag);
                return;
            }

            if (myNewsList == null) {
                myNewsList = new ArrayList<NewsBean>();
            }

            // 1：刷新，2：加载更多
            switch (postState) {
                case 1:
                    myNewsList.clear();
                    if (tempList != null) {

                        for (int i = 0; i < tempList.size(); i++) {
                            // Only entries whose isnew is "1" are kept: with 5 entries of which 2
                            // are new, 2 rows are added.
                            if (tempList.get(i).getIsnew().equals("1")) {
                                myNewsList.add(tempList.get(i));
                            }
                        }
                    }
                    break;
                case 2:
                    if (tempList != null) {
                        for (int i = 0; i < tempList.size(); i++) {
                            if (tempList.get(i).getIsnew().equals("1")) {
                                myNewsList.add(tempList.get(i));
                            }
                        }
                    }

                    break;
                default:
                    break;
            }

            // If every entry was filtered out, the list is empty and the no-data tips show
            // instead.
            if (myNewsList.size() == 0) {
                showNoDataTips(tabFlag);
                return;
            }

            // The adapter is created once, with the member username of that first response; later
            // pages only swap its list.
            if (myNewsAdapter == null) {
                myNewsAdapter = new MyNewsAdapter(mContext, mHandler, response.getVariables()
                        .getMember_username());
                mListView.setAdapter(myNewsAdapter);
            }
            myNewsAdapter.setNewsList(myNewsList);
            myNewsAdapter.notifyDataSetChanged();
            currentPage = response.getVariables().getPage();
            // count and perpage arrive as strings; parseInt and getTotalPage turn them into the
            // page count.
            getTotalPage(Integer.parseInt(response.getVariables().getCount()),
                    Integer.parseInt(response.getVariables().getPerpage()));

            // More pages remain while the page just loaded differs from the last page.
            myNewsAdapter.setFlag(!currentPage.equals(totalPage));

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    
    /**
     * Unlike initNewsList, nothing here is caught, so a failed cast or an unparsable dateline or
     * count propagates to the caller.
     */
    private void initCommonReplyList(JavaBean bean, int postState, int tabFlag) {
        NoteListBeanResponse response = (NoteListBeanResponse) bean;
        
        Map<String, NoteListBean> tempMap = response.getVariables().getList();
        
        if(tempMap != null) {
            if (tempMap.size() == 0) {
                showNoDataTips(tabFlag);
                return;
            }
        } else {
            showNoDataTips(tabFlag);
            return;
        }
        
        List<NoteListBean> tempList = new ArrayList<NoteListBean>();
        // Map entries come in the map's own order, so items are copied, marked read when their id
        // is in the history map, then sorted.
        Iterator<Map.Entry<String, NoteListBean>> it = tempMap.entrySet().iterator();
        while(it.hasNext()) {
            Map.Entry<String, NoteListBean> entry = it.next();
            NoteListBean nb = entry.getValue();
            if (readHistoryMap != null && readHistoryMap.containsKey(nb.getId())){
                nb.setHasRead(true);
            }
            
            tempList.add(nb);
        }

        Collections.sort(tempList, comparator);

        switch (postState) {
            case 1:
                // State 1 replaces the shared noteList. State 2 appends the sorted page after the
                // existing rows, so newest-first order holds within each page.
                noteList.clear();
                if (tempList != null) {
                    noteList.addAll(tempList);
                }

                break;
            case 2:
                if (tempList != null) {
                    noteList.addAll(tempList);
                }

                break;
            default:
                break;
        }

        // Created once and shared by the reply and comment tabs; later calls only update its list.
        if (mCommonReplyAdapter == null) {
            mCommonReplyAdapter = new CommonReplyNewsAdapter(mContext, mHandler);
            mListView.setAdapter(mCommonReplyAdapter);
        }
        mCommonReplyAdapter.setNoteList(noteList);
        mCommonReplyAdapter.notifyDataSetChanged();
        currentPage = response.getVariables().getPage();
        getTotalPage(Integer.parseInt(response.getVariables().getCount()),
                Integer.parseInt(response.getVariables().getPerpage()));

        mCommonReplyAdapter.setFlag(!currentPage.equals(totalPage));


    }

    public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<ListView> refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setReLoadListener(OnReloadListener onReLoadListener) {
        onReloadListener = onReLoadListener;
    }

    public PullToRefreshListView getListView() {
        return mListView;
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

    
    /**
     * Reports whether the list for currentTab holds any row; reply and comment both check
     * noteList, and an unknown tab gives false.
     */
    public boolean hasSize() {
        boolean ret = false;
        switch (currentTab) {
            case NEWS_FLAG:
                if (myNewsList != null) {
                    if (myNewsList.size() > 0) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
                break;
            case REPLY_FLAG:
                if (noteList != null) {
                    if (noteList.size() > 0) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
                break;
            case COMMENT_FLAG:
                if (noteList != null) {
                    if (noteList.size() > 0) {
                        ret = true;
                    } else {
                        ret = false;
                    }
                }
                break;
            default:
                break;
        }
        return ret;
    }

    /**
     * Rounds up: count 25 with pageSize 10 leaves 5, so 2 + 1 gives "3", while count 20 gives "2".
     * A pageSize of 0 throws ArithmeticException.
     */
    private void getTotalPage(int count, int pageSize) {
        if (count % pageSize == 0) {
            totalPage = String.valueOf(count / pageSize);
        } else {
            totalPage = String.valueOf(count / pageSize + 1);
        }
    }

    /**
     * Resets visibility to the list before dispatching, so a fill that finds no data hides the
     * list again.
     */
    public void initTabView(JavaBean bean, int msgId, int postState,int currentTab) {
        this.currentTab = currentTab;
        mListView.setVisibility(View.VISIBLE);
        mReloadBtn.setVisibility(View.GONE);
        mNoDataTipsLayout.setVisibility(View.GONE);

        switch (currentTab) {
            case NEWS_FLAG:
                initNewsList(bean, postState,NEWS_FLAG);
                break;
            case REPLY_FLAG:
                // The item listener is attached only for the reply and comment tabs, whose rows
                // are notices that open a post.
                mListView.setOnItemClickListener(this);
                initCommonReplyList(bean, postState,REPLY_FLAG);
                break;
            case COMMENT_FLAG:
                mListView.setOnItemClickListener(this);
                initCommonReplyList(bean, postState,COMMENT_FLAG);
                break;

            default:
                break;
        }
    }

    /**
     * Hides the list and the reload button and picks the empty-state text by tab; an unknown flag
     * leaves the previous text.
     */
    public void showNoDataTips(int tabFlag) {
        mReloadBtn.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        mNoDataTipsLayout.setVisibility(View.VISIBLE);

        switch (tabFlag) {
            case NEWS_FLAG:
                mNoDataTipsText.setText(R.string.news_no_news);
                break;
            case REPLY_FLAG:
                mNoDataTipsText.setText(R.string.news_no_reply);
                break;
            case COMMENT_FLAG:
                mNoDataTipsText.setText(R.string.news_no_comment);
                break;

            default:
                break;
        }
    }

    /**
     * Shows only the reload button, hiding both the list and the tips.
     */
    public void showReloadView() {
        mReloadBtn.setVisibility(View.VISIBLE);
        mNoDataTipsLayout.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    public interface OnReloadListener {
        public void reload();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relaod_btn:
                mReloadBtn.setVisibility(View.GONE);
                // The button hides itself before calling back; setReLoadListener must have been
                // called first.
                onReloadListener.reload();
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one ahead of noteList indexes: position 1 maps to index 0.
        NoteListBean bean = noteList.get(position - 1);
        // Marks an item read once: setting the flag, storing the history and redrawing happen only
        // on the first tap of an item.
        if (!bean.isHasRead()) {
            //标记已读
            bean.setHasRead(true);
            
            db.insertReadHistory(bean.getId());
            mCommonReplyAdapter.notifyDataSetChanged();
        }
        
        // Opens the post with the notice text as subject and a fixed comment count of "1".
        toContentPage(bean.getTid(), bean.getNote(), "1",bean.getAuthorid());
    }

    private void toContentPage(String tid, String subject, String commNum,String authorid) {
        // With no network, only a toast shows and no screen opens.
        if (!NetworkUtil.isOnline(mContext)) {
            Toast.makeText(mContext,R.string.common_nonet, Toast.LENGTH_SHORT).show();
        } else {
            // post_from and post_has_fav are fixed values for this entry point.
            Intent intent = new Intent(mContext, PostContentActivity.class);
            intent.putExtra("tid", tid);
            intent.putExtra("post_subject",subject);
            intent.putExtra("post_comment_num", commNum);
            intent.putExtra("post_from", "post_from_mypost");
            intent.putExtra("post_has_fav","false");
            intent.putExtra("post_authorid", authorid);
            mContext.startActivity(intent);
        }
    }

}
