/*
 * Shows the signed-in user's favourite posts in a pull-up list, loading them one page at a time
 * through MyPostList with credentials read from PreferencesDB. onCreateView builds the views and
 * asks for page 1. RequestCallBack handles two replies: the list reply (msgId 17) appends to
 * postList and works out totalPage, and the delete reply (msgId 28) removes the bean kept in
 * favoriteBean. A pull-up compares currentPage + 1 with totalPage and either asks for the next
 * page or marks the list as ended, and mHandler closes the refresh bar. textTips switches between
 * the list and the reload button, and the empty-state tips are shown when postList ends up empty.
 */
package com.coloros.bbs.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshBase;
import com.coloros.bbs.common.pulltorefresh.PullToRefreshListView;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.FavoriteListBean;
import com.coloros.bbs.modules.bean.FavoriteListBeanResponse;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.MessageBean;
import com.coloros.bbs.modules.bean.response.CommonMsgResponse;
import com.coloros.bbs.modules.menu.controller.MyPostList;
import com.coloros.bbs.modules.menu.ui.MyFavoriteAdapter;
import com.coloros.bbs.modules.postcenter.ui.PostContentActivity;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class MyFavorFragment extends Fragment implements UICallBackInterface,
    PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Message codes for mHandler: 1 ends the pull-up refresh animation and 2 shows the list's
   * last-page text.
   */
  public static final int HIDDEN_REFRESH_BAR = 1;
  public static final int HIDDEN_REFRESH_LAST = 2;

  private PullToRefreshListView listview;
  private MyFavoriteAdapter mAdapter = null;

  private MyPostList postRequest;
  private HttpTransAgent mHttpAgent;
  /**
   * Favourites loaded so far, in page order; the same list is handed to the adapter, so adding to
   * or removing from it changes the rows after notifyDataSetChanged.
   */
  private List<FavoriteListBean> postList;

  private Button mBackBtn;
  private ImageView mRightBtn;
  private MarqueeText mTitle;

  private LinearLayout mTipsLayout;
  private TextView mNoData;
  private LinearLayout mReloadBtn;
  private PreferencesDB shared;
  private String auth = null;
  private String saltkey = null;
  private String formhash = null;
  /**
   * Bean whose deletion was requested last; the msgId 28 reply removes this exact object from
   * postList.
   */
  private FavoriteListBean favoriteBean = null;

  /**
   * Set once a page after the first has been requested, so later replies don't attach the adapter
   * again, which would reset the list's scroll position.
   */
  private boolean isPage;
  /**
   * Both hold numbers as strings taken from the server reply, and both stay null until the first
   * list reply arrives.
   */
  private String currentPage;
  private String totalPage;

  /**
   * True after a request error; textTips then hides the list and shows only the reload button.
   */
  private boolean isShowTips;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
          Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_myfavorite, null);
    postRequest = new MyPostList(getActivity());
    mHttpAgent = new HttpTransAgent(getActivity(), this);
    postList = new ArrayList<FavoriteListBean>();
    shared = PreferencesDB.getInstance(getActivity());
    // Credentials are read once when the view is created and reused for every request this
    // fragment sends.
    auth = shared.getValue("auth");
    saltkey = shared.getValue("saltkey");
    formhash = shared.getAuthKey("formhash");
    findViewById(view);
    requestMyFavPost(1);
    return view;
  }


  private void findViewById(View v) {
    listview = (PullToRefreshListView) v.findViewById(R.id.my_fav_list);
    // Only pull-up is enabled, which is why onPullDownToRefresh can stay empty.
    listview.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
    listview.setOnRefreshListener(this);
    listview.setOnItemClickListener(this);

    mAdapter = new MyFavoriteAdapter(getActivity());
    mAdapter.setOnDelClickListener(delListener);

    mReloadBtn = (LinearLayout) v.findViewById(R.id.relaod_btn);
    mBackBtn = (Button) v.findViewById(R.id.post_title_left_btn);
    mRightBtn = (ImageView) v.findViewById(R.id.post_title_right_btn);
    mTitle = (MarqueeText) v.findViewById(R.id.post_title_text);

    mTipsLayout = (LinearLayout) v.findViewById(R.id.no_data_tips_layout);
    mNoData = (TextView) v.findViewById(R.id.no_data_tips_text);

    mRightBtn.setVisibility(View.GONE);
    mTitle.setText(R.string.menu_my_collect);
    mBackBtn.setOnClickListener(this);
    mReloadBtn.setOnClickListener(this);
  }

  /**
   * 请求收藏帖子
   */
  private void requestMyFavPost(int page) {
    mHttpAgent.isShowProgress = false;
    postRequest.queryPostListByCollectRequest(mHttpAgent, auth, saltkey, page);
  }

  /**
   * 删除收藏帖子
   */
  private void requestDelFavPost(int location) {
    // The server is given the bean's favid, and the bean itself is kept so the reply removes that
    // object rather than whatever now sits at this index.
    postRequest.delFavPost(mHttpAgent, auth, saltkey, formhash, postList.get(location).getFavid());
    favoriteBean = postList.get(location);
  }

  @Override
  public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
    if (msgId == 17) {
      FavoriteListBeanResponse response = (FavoriteListBeanResponse) bean;
      List<FavoriteListBean> tempList = response.getVariables().getList();
      if (tempList != null) {
        postList.addAll(tempList);
      }
      mAdapter.setFavList(postList);
      if (!isPage) {
        listview.setAdapter(mAdapter);
      }
      mAdapter.notifyDataSetChanged();
      currentPage = response.getVariables().getPage();
      // count and perpage arrive as strings, and parseInt throws if either is not numeric.
      getTotalPage(Integer.parseInt(response.getVariables().getCount()),
          Integer.parseInt(response.getVariables().getPerpage()));
      // A reply after an error (the reload button) shows the list again.
      isShowTips = false;
      textTips();
      // This runs after textTips because textTips has just made the list visible, and an empty
      // result must replace the list with the no-data tips.
      if (postList.size() == 0) {
        mTipsLayout.setVisibility(View.VISIBLE);
        mNoData.setText(R.string.my_fav_nodata);
        listview.setVisibility(View.GONE);
        mReloadBtn.setVisibility(View.GONE);
      }
      mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
    } else if (msgId == 28) {
      CommonMsgResponse response = (CommonMsgResponse) bean;
      MessageBean message = response.getMessage();
      // Only a "do_success" reply changes anything; any other message leaves postList and the
      // stored count as they are.
      if (message.getMessageval().equals("do_success")) {
        if (favoriteBean != null) {
          postList.remove(favoriteBean);
          mAdapter.notifyDataSetChanged();
          PreferencesDB shared = PreferencesDB.getInstance(getActivity());
          // Keeps the stored favourite count in step with the list, e.g. "5" is saved back as "4".
          int res = Integer.parseInt(shared.getValue0("threadsfav")) - 1;
          shared.save("threadsfav", res + "");
          if (postList.size() == 0) {
            mTipsLayout.setVisibility(View.VISIBLE);
            mNoData.setText(R.string.my_fav_nodata);
            listview.setVisibility(View.GONE);
            mReloadBtn.setVisibility(View.GONE);
          }
        }
      }
    }
  }

  /**
   * 根据数量和每页条数，得到总页数
   *
   * @param count 记录总条数
   * @param perPage 每页显示的记录条数
   */
  private void getTotalPage(int count, int perPage) {
    // Rounds up: count 45 with perPage 20 gives 45 / 20 = 2, plus 1, so "3"; count 40 gives
    // exactly "2"; count 0 gives "0". A perPage of 0 throws ArithmeticException.
    if (count % perPage == 0) {
      totalPage = String.valueOf(count / perPage);
    } else {
      totalPage = String.valueOf(count / perPage + 1);
    }
  }

  @Override
  public void RequestError(int errorFlag, String errorMsg) {
    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
    isShowTips = true;
    textTips();
  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {}

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    if (!NetworkUtil.isOnline(getActivity())) {
      Toast.makeText(getActivity(), R.string.common_nonet, Toast.LENGTH_SHORT).show();
      mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
    } else {
      mHttpAgent.isShowProgress = false;
      // currentPage and totalPage stay null until the first list reply; until then the refresh bar
      // is just closed.
      if (currentPage == null || totalPage == null) {
        mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
        return;
      }
      // Example: currentPage "2" with totalPage "3" requests page 3; currentPage "3" gives 4 > 3,
      // so the last-page text is shown and nothing is sent.
      String pageNum = String.valueOf(Integer.parseInt(currentPage) + 1);
      if (Integer.parseInt(pageNum) > Integer.parseInt(totalPage)) {
        mHandler.sendEmptyMessage(HIDDEN_REFRESH_LAST);
        mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
      } else {
        requestMyFavPost(Integer.parseInt(pageNum));
        isPage = true;
      }
    }
  }

  /**
   * Puts the screen in one of two states: error (reload button only) or normal (list only). In
   * both states the tips layout is hidden.
   */
  private void textTips() {
    if (isShowTips) {
      listview.setVisibility(View.GONE);
      mTipsLayout.setVisibility(View.GONE);
      mReloadBtn.setVisibility(View.VISIBLE);
    } else {
      mReloadBtn.setVisibility(View.GONE);
      mTipsLayout.setVisibility(View.GONE);
      listview.setVisibility(View.VISIBLE);
    }
  }

  @SuppressLint("HandlerLeak")
  Handler mHandler = new Handler() {

    @Override
    public void handleMessage(Message msg) {
      if (msg.what == HIDDEN_REFRESH_BAR) {
        listview.onRefreshComplete();
      } else if (msg.what == HIDDEN_REFRESH_LAST) {
        listview.setTextInLastPage();
      }
    }
  };

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.post_title_left_btn:
        Activity activity = getActivity();
        if (activity != null) {
          if (activity instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();
            mainActivity.popBackToHome();
          } else {
            activity.finish();
          }
        }
        break;
      case R.id.relaod_btn:
        // RequestCallBack appends to postList, so the list is cleared first; without this, page 1
        // would be shown twice.
        postList.clear();
        mAdapter.notifyDataSetChanged();
        requestMyFavPost(1);
        break;
      default:
        break;
    }
  }

  /**
   * 跳转到帖子内容页面
   */
  private void toContentPage(String tid, String subject, String commNum,
      String authorid){
    if (!NetworkUtil.isOnline(getActivity())) {
      Toast.makeText(getActivity(), R.string.common_nonet, Toast.LENGTH_SHORT).show();
    } else {
      Intent intent = new Intent(getActivity(), PostContentActivity.class);
      intent.putExtra("tid", tid);
      intent.putExtra("post_subject", subject);
      intent.putExtra("post_comment_num", commNum);
      intent.putExtra("post_from", "");
      // Every row here is a known favourite, so the post page is told it is already favourited.
      intent.putExtra("post_has_fav", "true");
      intent.putExtra("post_authorid", authorid);
      startActivity(intent);
    }
  }

  OnDelClickListener delListener = new OnDelClickListener() {

    @Override
    public void delFavPost(int location) {
      requestDelFavPost(location);
    }
  };

  /**
   * The adapter calls this with the row index into postList whose delete control was pressed.
   */
  public interface OnDelClickListener{
    public void delFavPost(int location);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Click positions are one ahead of postList indexes: position 1 maps to postList index 0.
    FavoriteListBean bean = postList.get(position - 1);
    toContentPage(bean.getId(), bean.getTitle(), bean.getReplies(), "");
  }
}
