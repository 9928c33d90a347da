/*
 * Search screen that lists past keywords and sends a post search for a typed or tapped keyword.
 * The search button, the enter action and history taps all go through sendSearch, which records a
 * new keyword in DBHandle and in the in-memory list, then asks MyPostList for page 1 using the
 * stored auth and saltkey. The answer comes back through HttpTransAgent to RequestCallBack. That
 * method opens PostListActivity with the whole response when the response holds threads, and
 * otherwise clears the input. onResume and onPause report to NearMeStatistics.
 */
package com.coloros.bbs.modules.menu.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.base.activity.BaseActivity;
import com.coloros.bbs.common.http.parse.HttpTransAgent;
import com.coloros.bbs.common.http.parse.UICallBackInterface;
import com.coloros.bbs.common.view.MarqueeText;
import com.coloros.bbs.db.DBHandle;
import com.coloros.bbs.db.PreferencesDB;
import com.coloros.bbs.modules.bean.JavaBean;
import com.coloros.bbs.modules.bean.response.HomePostListBeanResponse;
import com.coloros.bbs.modules.menu.controller.MyPostList;
import com.coloros.bbs.modules.postcenter.ui.PostListActivity;
import com.coloros.bbs.util.LogUtil;
import com.oppo.statistics.NearMeStatistics;

import java.util.ArrayList;

public class PostSearchActivity extends BaseActivity implements
        UICallBackInterface, View.OnClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = PostSearchActivity.class.getSimpleName();
    private EditText mSearchWord;
    private TextView mSearchBtn;
    private TextView mClearBtn;
    private Button mBackBtn;
    private ImageView mibtnMore;
    private MarqueeText mTitle;
    private ListView mHistroyList;
    private SearchHistoryAdapter mAdapter;
    private HttpTransAgent handle;
    /**
     * The same list object the adapter shows; sendSearch adds to it, the clear button empties it
     * and onItemClick reads it by position.
     */
    private ArrayList<String> histroys;
    private InputMethodManager inputManager;
    /**
     * Last keyword sent, kept because RequestCallBack receives only the response but needs the
     * keyword for the next screen.
     */
    private String keyword = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_search);
        handle = new HttpTransAgent(this, this);
        findViewById();
        initHistroy();
    }

    private void initHistroy() {
        histroys = DBHandle.getInstance(this).getHistrory();
        // With no history the clear button's own handler runs, deleting stored history and hiding
        // the list and button, and mAdapter stays null.
        if (histroys.size() > 0) {
            mClearBtn.setVisibility(View.VISIBLE);
            mAdapter = new SearchHistoryAdapter(this, histroys);
            mHistroyList.setAdapter(mAdapter);
        } else {
            onClick(mClearBtn);
        }
    }

    private void findViewById() {
        mSearchWord = (EditText) findViewById(R.id.search_word);
        mSearchBtn = (TextView) findViewById(R.id.search_btn);
        mClearBtn = (TextView) findViewById(R.id.search_clean_btn);
        mBackBtn = (Button) findViewById(R.id.post_title_left_btn);
        mTitle = (MarqueeText) findViewById(R.id.post_title_text);
        mibtnMore = (ImageView) findViewById(R.id.post_title_right_btn);
        mHistroyList = (ListView) findViewById(R.id.search_history_list);
        mHistroyList.setOnItemClickListener(this);
        mibtnMore.setVisibility(View.GONE);
        mTitle.setText(R.string.search);
        mSearchBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);
        mClearBtn.setOnClickListener(this);
        // Every editor action is consumed by returning true; only IME_NULL, the action reported
        // for the enter key, starts a search.
        mSearchWord.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                    KeyEvent event) {
                Log.i(TAG, actionId + "");
                if (actionId == EditorInfo.IME_NULL) {
                    sendSearch(mSearchWord.getText().toString());

                }
                return true;
            }
        });
    }

    private void sendSearch(String keyword) {
        this.keyword = keyword;
        // A keyword already present is not stored again; a new one goes to index 0, so the newest
        // sits first in the in-memory list.
        if (histroys != null && !histroys.contains(keyword)) {
            DBHandle.getInstance(this).insert(keyword);
            histroys.add(0, keyword);
        }

        // Only a non-empty keyword reaches the network; an empty one shows a toast instead.
        if (!keyword.equals("")) {
            MyPostList request = new MyPostList(this);
            PreferencesDB shared = PreferencesDB.getInstance(this);
            String auth = shared.getValue("auth");
            String saltkey = shared.getValue("saltkey");
            // Always asks for page 1 of the results, with the session values read fresh from
            // preferences on each search.
            request.getPostListByKeywordRequest(handle, keyword, 1, auth,
                    saltkey);
        } else {
            showToast(getResources().getString(R.string.search_word_null));
        }
    }

    private void showToast(String toastStr) {
        Toast.makeText(PostSearchActivity.this, toastStr, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void RequestCallBack(JavaBean javaBean, int msgId, boolean success) {
        // The cast and getters may throw for another bean type or a null response; the exception
        // is only logged.
        try {
            HomePostListBeanResponse response = (HomePostListBeanResponse) javaBean;
            // success is narrowed here: a missing variables block, a null thread list or an empty
            // one all count as failure, and the last two also show a no-data toast.
            if (response.getVariables() == null) {
                success = false;
            } else {
                if (response.getVariables().getForum_threadlist() == null) {
                    success = false;
                    showToast(getResources()
                            .getString(R.string.search_no_data));
                }else if(response.getVariables().getForum_threadlist().isEmpty()){
                    success = false;
                    showToast(getResources().getString(R.string.search_no_data));
                }
            }

            // Only a successful msgId-15 response opens the list. The whole response bean is
            // passed on so that screen need not fetch it again.
            if (msgId == 15
                    && success) {

                Intent intent = new Intent(PostSearchActivity.this,
                        PostListActivity.class);
                intent.putExtra("model_flag", "model_search");
                intent.putExtra("search_keyword", keyword);
                intent.putExtra("search_response", javaBean);
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(
                            mSearchWord.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                startActivity(intent);
            } else {
                // Every case that does not open the list, including other msgIds, clears the
                // search box.
                mSearchWord.setText("");
            }
        } catch (Exception e) {
            LogUtil.e(TAG,e.getMessage());
        }
    }

    @Override
    public void RequestError(int errorFlag, String errorMsg) {
        String toastStr = null;
        // Only error flags 2, 3 and 4 show a toast; other errors stay silent.
        switch (errorFlag) {
            case 2:
                toastStr = getResources().getString(
                        R.string.common_cannot_connect);
                break;
            case 3:
                toastStr = getResources().getString(R.string.common_param_error);
                break;
            case 4:
                toastStr = getResources().getString(
                        R.string.common_request_error);
                break;
        }
        if (toastStr != null) {
            showToast(toastStr);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isDown = false;
        // Back on key-down finishes the screen and reports the key as handled, so the default back
        // handling does not also run; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            finish();
            isDown = true;
        }else{
            isDown = super.onKeyDown(keyCode, event);
        }
        return isDown;
    }

    @Override
    protected void onResume() {
        super.onResume();
        NearMeStatistics.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        NearMeStatistics.onPause(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.post_title_left_btn:
                if (inputManager != null) {
                    inputManager.hideSoftInputFromWindow(
                            mSearchWord.getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
                finish();
                break;
            case R.id.search_btn:
                sendSearch(mSearchWord.getText().toString());
                break;
            // Deletes all stored keywords, hides the list and the button, and empties the shared
            // list; initHistroy reuses this path when nothing is stored.
            case R.id.search_clean_btn:
                DBHandle.getInstance(this).delete();
                mHistroyList.setVisibility(View.GONE);
                mClearBtn.setVisibility(View.GONE);
                histroys.clear();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
            // Position indexes histroys, the same list the adapter was built from, so the tapped
            // keyword is searched again and, being already present, is not re-added.
            sendSearch(histroys.get(position));
    }

}
