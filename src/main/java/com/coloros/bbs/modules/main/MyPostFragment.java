/*
 * Shows the user's own posts and replies as two ViewPager tabs, each backed by a MyPostTabView
 * that owns that tab's list. Requests go through MyPostList for the tab named in currentTab, and
 * RequestCallBack sends msgId 18 replies to the posts tab and msgId 24 replies to the replies tab.
 * Paging starts in the tab views: they post MyPostTabView.MSG_NEXT_PAGE to the shared mHandler,
 * which calls requestMore to advance the current tab's page counter. Switching tabs through
 * updateData changes the title and loads page 1 when that tab's list is empty. setMenu has to run
 * before onCreateView so the tab strip receives the sliding menu.
 */
package com.coloros.bbs.modules.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.coloros.bbs.common.view.ColorScrollTabs;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.main.desktop.SlidingMenu;
import com.coloros.bbs.modules.main.ui.ColorOSPagerAdapter;
import com.coloros.bbs.modules.menu.controller.MyPostList;
import com.coloros.bbs.modules.menu.ui.MyPostTabView;
import com.coloros.bbs.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

public class MyPostFragment extends Fragment implements ColorScrollTabs.ViewPagerListener, UICallBackInterface,
    PullToRefreshBase.OnRefreshListener2<ListView>, View.OnClickListener, MyPostTabView.OnReloadListener{

  private ViewPager mPostListViewPager;
  private ColorScrollTabs mPostListScrollingTabs;

  private Button mBackBtn;
  private ImageView mRightBtn;
  private MarqueeText mTitle;

  /**
   * Managers for the posts tab and the replies tab; getPostTabManager picks one of them from a tab
   * constant.
   */
  private MyPostTabView myPostManager;
  private MyPostTabView myReplyManager;

  private MyPostList postRequest;
  private HttpTransAgent mHttpAgent;

  /**
   * Per-tab page counters. Each holds the last page asked for.
   */
  private int myPostPage = 1;
  private int myReplyPage = 1;
  /**
   * String resources for the tab labels, indexed by pager position: 0 is posts and 1 is replies.
   */
  private int[] tabs = new int[] {
      R.string.mypost_tab_post, R.string.mypost_tab_reply
  };

  private List<View> views = new ArrayList<View>();
  private LayoutInflater inflater = null;
  private PreferencesDB shared;
  private ColorOSPagerAdapter myPostlistPageAdapter = null;
  private String auth = null;
  private String saltkey = null;
  /**
   * Holds POST_ALL for the posts tab or POST_PAGE_ALL for the replies tab. The same constants also
   * tell initTabView whether a reply is a first page or a later one.
   */
  private int currentTab = POST_ALL;
  private SlidingMenu slidingMenu;

  public static final int POST_ALL = 1;
  public static final int POST_PAGE_ALL = 2;
  /**
   * True when that tab's last request was for a page after 1; RequestCallBack reads these flags.
   */
  private boolean isMyPostPage;
  private boolean isReplyPage;

  public static final int HIDDEN_REFRESH_BAR = 1;
  public static final int HIDDEN_REFRESH_LAST = 2;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.activity_mypostlist, null);
    this.inflater = inflater;
    // Both tab views share mHandler, so their messages are handled below against whichever tab is
    // current.
    myPostManager = new MyPostTabView(this.getActivity(), mHandler);
    myReplyManager = new MyPostTabView(this.getActivity(), mHandler);
    myPostManager.setRefreshListener(this);
    myReplyManager.setRefreshListener(this);
    myPostManager.setReLoadListener(this);
    myReplyManager.setReLoadListener(this);
    postRequest = new MyPostList(this.getActivity());
    mHttpAgent = new HttpTransAgent(getActivity(), this);
    shared = PreferencesDB.getInstance(this.getActivity());
    auth = shared.getValue("auth");
    saltkey = shared.getValue("saltkey");
    findViewById(view);
    initPostListView(view);
    // currentTab is still POST_ALL at this point, so the first request is for posts; the replies
    // tab loads through updateData when its list is empty.
    requestMyPostList(1);
    // The account screen's "my replies" row asks for the replies tab.
    if ("2".equals(getActivity().getIntent().getStringExtra(MyPostTabView.CURRENT_TAB))) {
      mPostListViewPager.setCurrentItem(1);
    }
    return view;
  }


  private void findViewById(View view) {
    mBackBtn = (Button) view.findViewById(R.id.post_title_left_btn);
    mRightBtn = (ImageView) view.findViewById(R.id.post_title_right_btn);
    mTitle = (MarqueeText) view.findViewById(R.id.post_title_text);

    mRightBtn.setVisibility(View.GONE);
    mTitle.setText(R.string.menu_my_post);
    mBackBtn.setOnClickListener(this);
  }

  private void initPostListView(View view) {
    mPostListViewPager = (ViewPager) view.findViewById(R.id.mypost_vp);
    mPostListScrollingTabs = (ColorScrollTabs) view.findViewById(R.id.mypost_tab_layout);

    // The view order must match tabs[], with posts at index 0 and replies at index 1.
    views.add(myPostManager.createTabView(POST_ALL));
    views.add(myReplyManager.createTabView(POST_PAGE_ALL));

    myPostlistPageAdapter = new ColorOSPagerAdapter(views);
    mPostListViewPager.setAdapter(myPostlistPageAdapter);

    mPostListScrollingTabs.setGravity(Gravity.CENTER_HORIZONTAL, R.drawable.home_tabs_bg);
    // slidingMenu is null here unless setMenu was called earlier.
    mPostListScrollingTabs.setMenu(slidingMenu);
    mPostListScrollingTabs.setViewPager(mPostListViewPager);
    mPostListScrollingTabs.setTabAdapter(mTabAdapter);
    mPostListScrollingTabs.setViewPagerListener(this);
    if (currentTab == POST_ALL){
      mPostListViewPager.setCurrentItem(0);
    } else {
      mPostListViewPager.setCurrentItem(1);
    }
  }

  private void requestMyPostList(int page) {
    if (currentTab == POST_ALL) {
      // Example: requestMyPostList(3) on the posts tab sets isMyPostPage to true and myPostPage to
      // 3, while page 1 resets them to false and 1.
      isMyPostPage = page > 1;
      myPostPage = page;
      mHttpAgent.isShowProgress = false;
      postRequest.queryPostListByUserRequest(mHttpAgent, auth, saltkey, page);
    } else {
      isReplyPage = page > 1;
      myReplyPage = page;
      postRequest.queryPostListByReply(mHttpAgent, auth, saltkey, page);
    }
  }

  @Override
  public void updateData(int position) {
    String text;
    if (position == 0) {
      text = getString(R.string.mypost_tab_post);
    } else {
      text = getString(R.string.mypost_tab_reply);
    }
    mTitle.setText(text);
    currentTab = position == 0 ? POST_ALL : POST_PAGE_ALL;
    // Checks the newly selected tab's own list, so switching back to a tab that is already loaded
    // sends no request.
    if (getPostTabManager(currentTab).getListSize(currentTab) == 0) {
      requestMyPostList(1);
    }
  }

  ColorScrollTabs.TabAdapter mTabAdapter = new ColorScrollTabs.TabAdapter() {

    @Override
    public View getView(int position) {
      // inflater is set in onCreateView, so tabs can only be built after that.
      LinearLayout tabLayout = (LinearLayout) inflater
          .inflate(R.layout.tabs_common, null);
      if (position < tabs.length) {
        TextView tab = (TextView) tabLayout.findViewById(R.id.tabs);
        tab.setText(getString(tabs[position]));
      }
      return tabLayout;
    }

    @Override
    public View getSeparator() {
      View view = new ImageView(getActivity());
      // A zero-size separator, so no visible gap appears between the tabs.
      LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, 0);
      view.setLayoutParams(params);
      view.setBackgroundColor(Color.WHITE);
      return view;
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
        // Reloads whichever tab is current, starting again from page 1.
        requestMyPostList(1);
        break;
      default:
        break;
    }
  }

  /**
   * Both pull callbacks are empty. Loading more runs through MyPostTabView.MSG_NEXT_PAGE instead.
   */
  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
  }

  /**
   * Increments the current tab's counter before requesting, so myPostPage 2 asks for page 3.
   */
  private void requestMore() {
    if (!NetworkUtil.isOnline(getActivity())) {
      Toast.makeText(getActivity(), R.string.common_nonet, Toast.LENGTH_SHORT).show();
      // When offline, only the refresh bar is closed and the page counter is left unchanged.
      mHandler.sendEmptyMessage(HIDDEN_REFRESH_BAR);
    } else {
      mHttpAgent.isShowProgress = false;
      if (currentTab == POST_ALL) {
        isMyPostPage = true;
        requestMyPostList(++myPostPage);
      } else {
        isReplyPage = true;
        requestMyPostList(++myReplyPage);
      }
    }
  }

  @SuppressLint("HandlerLeak")
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch(msg.what) {
      case HIDDEN_REFRESH_BAR:
        // Acts on whichever tab is current when the message is handled, which is not necessarily
        // the tab that sent it.
        getPostTabManager(currentTab).getListView().onRefreshComplete();
        break;
      case HIDDEN_REFRESH_LAST:
        getPostTabManager(currentTab).getListView().setTextInLastPage();
        break;
      case MyPostTabView.MSG_NEXT_PAGE:
        requestMore();
        break;
      default:
        break;
      }
    }
  };

  @Override
  public void RequestCallBack(JavaBean bean, int msgId, boolean success) {
    switch (msgId) {
    case 18:
      // msgId 18 fills the posts tab and 24 the replies tab. The third argument becomes
      // POST_PAGE_ALL when that tab last asked for more, and the last argument names the tab.
      myPostManager.initTabView(bean, msgId, isMyPostPage ? POST_PAGE_ALL : POST_ALL, POST_ALL);
      break;
    case 24:
      myReplyManager.initTabView(bean, msgId, isReplyPage ? POST_PAGE_ALL : POST_ALL, POST_PAGE_ALL);
      break;
    default:
      break;
    }
  }

  @Override
  public void RequestError(int errorFlag, String errorMsg) {
    // An exception while showing the toast or the reload view is printed and dropped.
    try {
      Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();
      // Error flag 5 shows only the toast; any other flag switches the current tab to its reload
      // view.
      if (errorFlag != 5) {
        getPostTabManager(currentTab).showReloadView();
      }
    } catch (Exception err){
      err.printStackTrace();
    }
  }

  /**
   * Any value other than POST_ALL returns the replies manager.
   */
  private MyPostTabView getPostTabManager(int tab) {
    MyPostTabView manager;
    if (tab == POST_ALL) {
      manager = myPostManager;
    } else {
      manager = myReplyManager;
    }
    return manager;
  }

  @Override
  public void reload() {
    // Both tabs reload from page 1.
    switch (currentTab) {
    case POST_ALL:
    case POST_PAGE_ALL:
      requestMyPostList(1);
      break;
    default:
      break;
    }
  }

  public void setMenu(SlidingMenu menu) {
    slidingMenu = menu;
  }

}
