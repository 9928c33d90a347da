package com.coloros.bbs.modules.postcenter.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ExpandableListView;

import com.coloros.bbs.ForumTestCase;
import com.coloros.bbs.R;
import com.coloros.bbs.ReadingPages;
import com.coloros.bbs.common.view.PopupWindowManager;
import com.coloros.bbs.modules.main.MainActivity;

import org.robolectric.Robolectric;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import forum.stub.ForumStore;

/** The writing screens as the program opens them, and pictures in the phone's media store. */
public class WritingPages {

	/** The thread page as the thread lists open it (extra tid), with its replies loaded. */
	public static PostContentActivity threadPage(ForumStore.Thread t) throws Exception {
		PostContentActivity page = Robolectric.buildActivity(PostContentActivity.class, new Intent().putExtra("tid", t.tid)).setup().get();
		pageLoaded(page);
		ForumTestCase.waitFor(() -> page.findViewById(R.id.comment_nodata_tips).getVisibility() == View.VISIBLE
				|| page.findViewById(R.id.comment_text) != null);
		return page;
	}

	/** The thread page's WebView finished loading its page (Robolectric's WebView loads nothing): the page asks for its replies. */
	public static void pageLoaded(PostContentActivity page) {
		WebView web = page.findViewById(R.id.post_content);
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
	}

	/** The list row (a child of the list) that shows the text. */
	public static View row(View root, String text) {
		View v = ForumTestCase.withText(root, text);
		while (!(v.getParent() instanceof AbsListView)) {
			v = (View) v.getParent();
		}
		return v;
	}

	/** Taps the home screen's tab with this name. */
	public static void openTab(MainActivity main, String name) {
		ReadingPages.tab(main, name);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The screen that the home screen's publish button opens on the current tab. */
	public static <T extends Activity> T publish(MainActivity main, Class<T> screen) {
		main.findViewById(R.id.home_publish_btn).performClick();
		return ForumTestCase.opened(main, screen);
	}

	/** Taps the first visible view showing the text (or the nearest parent that takes clicks). */
	public static void clickText(View root, String text) {
		View v = ForumTestCase.withText(root, text);
		while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
			v = (View) v.getParent();
		}
		v.performClick();
	}

	/** Picks child row `child` of group `group` in the open module or forum popup. */
	public static void pickInPopup(int group, int child) {
		ExpandableListView list = PopupWindowManager.mChooseModeWindow.getContentView().findViewById(R.id.choose_model_lv);
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0);
	}

	/** A picture file in a camera folder, the one picture of the phone's media store. */
	public static File picture(String name) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/" + name);
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", file);
		Robolectric.setupContentProvider(Pictures.class, android.provider.MediaStore.AUTHORITY);
		Pictures.paths.add(file.getPath());
		return file;
	}

	/** The media store's pictures (the files that the picker lists). */
	public static class Pictures extends ContentProvider {
		static final List<String> paths = new ArrayList<>();

		@Override
		public boolean onCreate() {
			paths.clear();
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] {android.provider.MediaStore.MediaColumns.DATA});
			paths.forEach(path -> cursor.addRow(new Object[] {path}));
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Hands the screen what the picker returns for this file, as ChooseImageActivity does (result code 1, the path as data). */
	public static void picked(Activity screen, Intent pickerIntent, File file) {
		shadowOf(screen).receiveResult(pickerIntent, 1, new Intent().setData(Uri.parse(file.getPath())));
	}
}
