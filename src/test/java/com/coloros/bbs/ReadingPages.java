package com.coloros.bbs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;



import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

/** Starts screens as the program does and works their lists as a person would. */
public class ReadingPages {

	/** Lets the screen draw a frame (lists lay out their changed rows), then tells whether the view shows all the texts. */
	public static boolean shows(View view, String... texts) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return ForumTestCase.texts(view).containsAll(Arrays.asList(texts));
	}

	/** Taps the home screen's tab with this name. */
	public static void tab(Activity main, String name) {
		ArrayList<View> found = new ArrayList<>();
		main.findViewById(R.id.stv).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
		((View) found.get(0).getParent()).performClick();
	}

	/** The list that holds the view with this id (a header or a row of it). */
	public static ListView listHolding(View screen, int id) {
		View v = screen.findViewById(id);
		while (!(v instanceof ListView)) {
			v = (View) v.getParent();
		}
		return (ListView) v;
	}

	/** Scrolls the list to its end and lets it lay out (binding the footer row asks for the next page). */
	public static void scrollToEnd(ListView list) {
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	/** Drags the list down to its top, then pulls it further down with a finger and lets go. */
	public static void pullDown(ListView list) {
		View pullList = (View) list.getParent();
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 300, 900, 900};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int gesture = 0; gesture < 2; gesture++) {
			for (int i = 0; i < ys.length; i++) {
				MotionEvent e = MotionEvent.obtain(t, t + i * 50, actions[i], 50, ys[i], 0);
				pullList.dispatchTouchEvent(e);
				e.recycle();
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		}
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
