package com.coloros.bbs.modules.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Works the lists of the member's own pages as a person would. */
public class MemberPages {

	/** Scrolls the list to its end and lets it lay out (binding a footer row asks for the next page). */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** The lists under the view, in layout order. */
	public static List<ListView> lists(View view) {
		List<ListView> lists = new ArrayList<>();
		if (view instanceof ListView) {
			lists.add((ListView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lists.addAll(lists(((ViewGroup) view).getChildAt(i)));
			}
		}
		return lists;
	}
}
