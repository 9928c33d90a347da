package com.coloros.bbs.base;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.coloros.bbs.db.DBHandle;
import com.coloros.bbs.modules.model.entity.SearchKeyword;

import java.util.List;

/**
 * A tab page with the forum search: the keywords that the init data recommends are offered in the
 * search screen's list (the keywords that PostSearchActivity shows and searches on a tap).
 */
public class BaseSearchFragment extends Fragment {
	private List<SearchKeyword> searchKeywords;

	public void setSearchKeywords(List<SearchKeyword> keywords) {
		searchKeywords = keywords;
		// A page that is not attached yet offers them when it is.
		if (getActivity() != null) {
			offerSearchKeywords(getActivity());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (searchKeywords != null) {
			offerSearchKeywords(activity);
		}
	}

	private void offerSearchKeywords(Activity activity) {
		DBHandle db = DBHandle.getInstance(activity);
		List<String> offered = db.getHistrory();
		for (SearchKeyword keyword : searchKeywords) {
			if (!TextUtils.isEmpty(keyword.getKeyword()) && !offered.contains(keyword.getKeyword())) {
				db.insert(keyword.getKeyword());
				offered.add(keyword.getKeyword());
			}
		}
		searchKeywords = null;
	}
}
