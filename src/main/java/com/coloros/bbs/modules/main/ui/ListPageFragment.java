package com.coloros.bbs.modules.main.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.coloros.bbs.R;
import com.coloros.bbs.common.net.request.ErrorCallback;
import com.coloros.bbs.common.net.request.RequestManager;
import com.coloros.bbs.modules.data.model.ListPageResponse;
import com.coloros.bbs.modules.model.BaseResponse;
import com.coloros.bbs.storage.AppSettings;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A list that its config's url fills page by page: the first page with the config's first id, the
 * next ones with its more id when the last row is shown, until a page is final or short.
 */
public abstract class ListPageFragment<T> extends Fragment
		implements ErrorCallback, AdapterView.OnItemClickListener, Handler.Callback {
	static final int MSG_LOAD_MORE = 1;

	protected Context context;
	protected Handler handler;
	protected String userId;
	protected ListPageConfig pageConfig;

	private RequestManager requestManager;
	private View emptyView;
	private int page;
	private int loadingPage;

	protected abstract ListPageConfig createListConfig();

	public ListPageAdapter getAdapter() {
		return pageConfig.adapter;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		handler = new Handler(this);
		userId = AppSettings.getInstance(context).getString("member_uid");
		requestManager = new RequestManager(context, this);
		pageConfig = createListConfig();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_list_page, container, false);
		ListView listView = (ListView) view.findViewById(R.id.list_page_list);
		emptyView = view.findViewById(R.id.list_page_empty);
		listView.setAdapter(pageConfig.adapter);
		listView.setOnItemClickListener(this);
		if (pageConfig.adapter.items.isEmpty()) {
			loadPage(1);
		}
		return view;
	}

	private void loadPage(int page) {
		loadingPage = page;
		requestManager.request(pageConfig.url, page == 1 ? pageConfig.firstId : pageConfig.moreId, buildRequestParams(page));
	}

	protected Map<String, String> buildRequestParams(int page) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", String.valueOf(page));
		params.put("pagesize", String.valueOf(pageConfig.pageSize));
		return params;
	}

	@Override
	public void onRequestSuccess(BaseResponse response, Object tag, int requestId, boolean cache) {
		if (requestId != pageConfig.firstId && requestId != pageConfig.moreId) {
			return;
		}
		ListPageResponse.ListPageData data = ((ListPageResponse) response).getData();
		List list = new ArrayList();
		String isFinal = "1";
		if (data != null && data.getList() != null) {
			list = data.getList().toJavaList(itemClass(pageConfig.adapter));
			isFinal = data.getIsFinal();
		}
		onDataLoaded(pageConfig.adapter, list, list.size(), isFinal);
		loadingPage = 0;
	}

	/**
	 * The first page takes the list's place, a next page goes after it; the list is finished when the
	 * page says it is final ("1") or holds less than a page.
	 */
	protected void onDataLoaded(ListPageAdapter adapter, List dataList, int resultCount, String extraData) {
		if (loadingPage == 1) {
			adapter.items.clear();
		}
		adapter.items.addAll(dataList);
		page = loadingPage;
		adapter.finished = "1".equals(extraData) || resultCount < pageConfig.pageSize;
		adapter.notifyDataSetChanged();
		emptyView.setVisibility(adapter.items.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onRequestError(int errorCode, int requestId, String message, Object tag) {
		if (requestId == pageConfig.firstId || requestId == pageConfig.moreId) {
			loadingPage = 0;
			Toast.makeText(context, R.string.common_request_error, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		if (msg.what == MSG_LOAD_MORE && loadingPage == 0 && !pageConfig.adapter.finished) {
			loadPage(page + 1);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		pageConfig.adapter.onItemClick(view, pageConfig.adapter.items.get(position));
	}

	/** The item class that the adapter names in its type argument (the rows' bean). */
	private static Class itemClass(ListPageAdapter adapter) {
		Type type = adapter.getClass().getGenericSuperclass();
		while (!(type instanceof ParameterizedType)) {
			type = ((Class) type).getGenericSuperclass();
		}
		return (Class) ((ParameterizedType) type).getActualTypeArguments()[0];
	}

	/** The list's url, its page size, the request ids of the first and of the next pages, and its adapter. */
	public static class ListPageConfig {
		final String url;
		final int pageSize;
		final int firstId;
		final int moreId;
		final ListPageAdapter adapter;

		public ListPageConfig(String url, int pageSize, int firstId, int moreId, ListPageAdapter adapter) {
			this.url = url;
			this.pageSize = pageSize;
			this.firstId = firstId;
			this.moreId = moreId;
			this.adapter = adapter;
		}
	}

	/** The rows of a ListPageFragment: asks its fragment (through the handler) for the next page when its last row is bound. */
	public abstract static class ListPageAdapter<T> extends BaseAdapter {
		protected final List<T> items = new ArrayList<T>();
		protected final Context context;
		protected final Handler handler;
		boolean finished;

		public ListPageAdapter(Context context, Handler handler) {
			this.context = context;
			this.handler = handler;
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return getItemView(position, convertView, parent);
		}

		protected abstract View getItemView(int position, View convertView, ViewGroup parent);

		protected void bindPosition(int position, View view) {
			if (position == items.size() - 1 && !finished && canLoadMore()) {
				handler.sendEmptyMessage(MSG_LOAD_MORE);
			}
		}

		protected boolean canLoadMore() {
			return true;
		}

		protected void onItemClick(View view, T item) {
		}

		protected void startDetailActivity(Class<?> activity, String backTitle, String fragment, String title, String id) {
			startDetailActivity(activity, backTitle, fragment, title, id, -1);
		}

		/**
		 * Opens the fragment in the activity (MutualFragmentActivity's extras, the id as "extra_id"),
		 * for a result when the request code is not negative.
		 */
		protected void startDetailActivity(Class<?> activity, String backTitle, String fragment, String title, String id,
				int requestCode, String... params) {
			Intent intent = new Intent(context, activity);
			intent.putExtra("fragment", fragment);
			intent.putExtra("title", title);
			intent.putExtra("back_title", backTitle);
			intent.putExtra("extra_id", id);
			if (requestCode >= 0 && context instanceof Activity) {
				((Activity) context).startActivityForResult(intent, requestCode);
			} else {
				context.startActivity(intent);
			}
		}
	}
}
