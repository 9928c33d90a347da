/*
 * Fetches one public message when its view is created and shows its text and send time, or a toast
 * when the answer has no message or the request fails.
 */
package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.api.ApiUrls;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.modules.data.model.PublicMessage;
import com.coloros.bbs.modules.data.model.PublicMessageResponse;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.util.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * One public message, by the "extra_id" argument (its gpmId). Once the forum has sent it (and so
 * counts it as read), the host's result is RESULT_OK.
 */
public class MessageDetailFragment extends Fragment implements ErrorCallback {
	/**
	 * Only one request is sent, so the success callback does not check this id.
	 */
	static final int REQUEST_DETAIL = 61;

	private TextView content;
	private TextView time;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message_detail, container, false);
		content = (TextView) view.findViewById(R.id.message_content);
		time = (TextView) view.findViewById(R.id.message_time);
		Map<String, String> params = new HashMap<String, String>();
		// Without arguments the gpmid parameter is put with a null value rather than left out.
		params.put("gpmid", getArguments() == null ? null : getArguments().getString("extra_id"));
		// The request is sent on every view creation, so a recreated view fetches the message
		// again.
		new RequestManager(getActivity(), this).request(ApiUrls.PUBLIC_MESSAGE_DETAIL, REQUEST_DETAIL, params);
		return view;
	}

	@Override
	public void onRequestSuccess(BaseResponse response, Object tag, int requestId, boolean cache) {
		PublicMessageResponse answer = (PublicMessageResponse) response;
		PublicMessage message = answer.getData();
		Activity activity = getActivity();
		if (message == null) {
			// The activity is null once the fragment is detached, which a late response can meet.
			if (activity != null) {
				Toast.makeText(activity, answer.getMessage(), Toast.LENGTH_SHORT).show();
			}
			return;
		}
		content.setText(message.getMessage());
		// The time is formatted in the device's default time zone.
		time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(DisplayUtils.toMillis(message.getDateline()))));
		if (activity != null) {
			// Only a response carrying a message sets the result; errors and empty answers leave
			// it unchanged.
			activity.setResult(Activity.RESULT_OK);
		}
	}

	@Override
	public void onRequestError(int errorCode, int requestId, String message, Object tag) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), R.string.common_request_error, Toast.LENGTH_SHORT).show();
		}
	}
}
