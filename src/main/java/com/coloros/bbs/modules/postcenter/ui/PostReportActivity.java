/*
 * Lets a logged-in user report a forum post. The thread and post ids come from the launching
 * intent, and a grid of checkable report types is built from a string-array resource. The menu's
 * send item posts the report with message id 9. If the user isn't logged in, a toast is shown and
 * login is started, and a non-OK result for request code 10 closes the screen. A report counts as
 * done only when the server's trimmed message equals the localized success string; otherwise the
 * server text is shown and the screen stays open.
 */
package com.coloros.bbs.modules.postcenter.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import color.support.v7.widget.AppCompatCheckBox;

import com.coloros.bbs.R;
import com.coloros.bbs.base.BaseActivity;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.modules.model.response.ApiResponse;
import com.coloros.bbs.modules.main.InitApplication;
import com.coloros.bbs.util.ActivityHelper;
import com.coloros.bbs.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

public class PostReportActivity extends BaseActivity implements ErrorCallback{

    /**
     * Free text typed by the user; in the submitted message it follows messagePrefix.
     */
    private EditText messageInput;

    private String threadId = null;
    private String postId = null;
    /**
     * Goes in front of the typed text in the "message" field when the report is submitted.
     */
    String messagePrefix;
    private RequestManager requestClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_report_layout);

        Intent i = getIntent();
        threadId = i.getStringExtra("tid");
        postId = i.getStringExtra("pid");
        // The activity is both the context and the error callback, so replies reach
        // onRequestSuccess and onRequestError.
        requestClient = new RequestManager(this,this);
        // The login check comes first, but initViews runs either way, so the grid is ready if
        // login succeeds.
        requireLogin();
        initViews();
    }

    private void requireLogin(){
        if (!InitApplication.isLoggedIn()) {
            Toast.makeText(this,R.string.login_no_login,Toast.LENGTH_SHORT).show();
            DisplayUtils.startLogin(this,new ReportLoginListener(this));
        }
    }

    private void initViews(){
        messageInput = (EditText) findViewById(R.id.report_massage);
        GridView typeView = (GridView) findViewById(R.id.report_type);
        String[] types = getResources().getStringArray(R.array.post_report_type);
        ReportTypeAdapter adapter = new ReportTypeAdapter(this,types);
        typeView.setAdapter(adapter);
        typeView.setOnItemClickListener(new ReportTypeClickListener(this,adapter));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.post_submit_menu, menu);
        menu.findItem(R.id.send).setTitle(R.string.submit);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            submitReport();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only request code 10 is handled: any result other than RESULT_OK finishes the activity.
     * Other codes are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10:
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    /**
     * Sends the form fields with message id 9. tid and pid are put as read from the intent, with
     * the post id under the "rid" key. The input isn't checked first, so an empty box still sends
     * the prefix alone.
     */
    private void submitReport() {
        Map<String, String> params = new HashMap<>();
        params.put("formhash", SessionParams.get("formhash"));
        params.put("tid", threadId);
        params.put("rid", postId);
        params.put("rtype", "post");
        params.put("reportsubmit", "true");

        // Example: a prefix of "Ad: " and the input "spam link" give the message "Ad: spam link".
        params.put("message",messagePrefix+messageInput.getText().toString());
        requestClient.post(ApiUrls.REPORT_URL,9,params);

    }

    @Override
    public void onRequestSuccess(@NonNull BaseResponse response, Object tag, int msgId, boolean isFromCache) {
        switch (msgId) {
            case 9:
                ApiResponse apiResponse = (ApiResponse) response;
                String result = getString(R.string.post_report_result_success);
                // Success is found by matching text, not a status code. Any other server message
                // is shown as it is, and the user can submit again.
                if (apiResponse.getMessage().trim().equals(result)) {
                    Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                    // beforeFinish runs before finish so its work happens while the activity is
                    // still open.
                    ActivityHelper.beforeFinish(this);
                    finish();
                } else {
                    Toast.makeText(this, apiResponse.getMessage(), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(int errorCode, int msgId, String errorContent, Object tag) {
        // Every request error only shows errorContent. The screen stays open for another try.
        Toast.makeText(this,errorContent,Toast.LENGTH_SHORT).show();
    }


    /**
     * Adapter for the report-type grid, with one checkbox row per string. Only the row at
     * selectedIndex, which starts at 0, is drawn checked.
     */
    public class ReportTypeAdapter extends BaseAdapter{

        private String[] types;
        private LayoutInflater inflater;
        private int selectedIndex = 0;
        public ReportTypeAdapter(Context context,String[] types){
            this.types = types;
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return types.length;
        }

        @Override
        public Object getItem(int position) {
            return types[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a newly inflated row keeps its views in a ViewHolder tag, so
            // findViewById runs once per row view.
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.post_report_item, parent,false);
                holder.checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.report_type_checkbox);
                holder.divider = convertView.findViewById(R.id.gridview_line);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.checkBox.setText(types[position]);
            // The checked state is set both ways on every bind, because a recycled row may still
            // show the last position's state.
            if (position == selectedIndex) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            // Only the last item hides its divider. Every other row shows it, and this is reset on
            // each bind for the same recycling reason.
            if (position == types.length - 1) {
                holder.divider.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.VISIBLE);
            }

            return convertView;
        }

        /**
         * Only stores the index; rows change when the grid next calls getView.
         */
        public void setSelectedIndex(int index){
            this.selectedIndex = index;
        }

        class ViewHolder{
            AppCompatCheckBox checkBox;
            View divider;
        }
    }
}
