package com.coloros.bbs.modules.main;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;


import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import forum.stub.ForumStore;

/** Starts the app as its launcher does and seeds the member's own pages in the stand-in's store. */
public class MemberPages {

	public static ForumStore.Pm pm(ForumStore store, ForumStore.Member from, ForumStore.Member to, String text, long dateline) {
		ForumStore.Pm p = new ForumStore.Pm();
		p.id = store.nextId();
		p.fromuid = from.uid;
		p.touid = to.uid;
		p.message = text;
		p.dateline = dateline;
		store.pms.add(p);
		return p;
	}

	/** A note for the thread's author: from wrote a reply ("post") or a comment ("pcomment") on it. */
	public static ForumStore.Note note(ForumStore store, ForumStore.Member from, String type, ForumStore.Thread t, String text, long dateline) {
		ForumStore.Note n = new ForumStore.Note();
		n.id = store.nextId();
		n.uid = t.authorid;
		n.type = type;
		n.tid = t.tid;
		n.note = text;
		n.authorid = from.uid;
		n.dateline = dateline;
		store.notes.add(n);
		return n;
	}

	public static ForumStore.Favorite favorite(ForumStore store, ForumStore.Member m, ForumStore.Thread t, long dateline) {
		ForumStore.Favorite f = new ForumStore.Favorite();
		f.favid = store.nextId();
		f.uid = m.uid;
		f.tid = t.tid;
		f.dateline = dateline;
		store.favorites.add(f);
		return f;
	}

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
