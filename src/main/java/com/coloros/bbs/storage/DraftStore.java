package com.coloros.bbs.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alibaba.fastjson.JSON;
import com.coloros.bbs.db.ColorOSSqlitHelper;
import com.coloros.bbs.db.DBHandle;

import java.util.HashMap;
import java.util.Map;

/**
 * Drafts by forum id: the feedback form's fields (one row per fid in the app's database, the fields
 * as JSON), and the post drafts that DBHandle keeps.
 */
public class DraftStore {
	private static final String TABLE = "feedback_draft";
	private static DraftStore instance;
	private final Context context;

	private DraftStore(Context context) {
		this.context = context;
	}

	public static synchronized DraftStore getInstance(Context context) {
		if (instance == null) {
			instance = new DraftStore(context.getApplicationContext());
		}
		return instance;
	}

	private SQLiteDatabase open() {
		SQLiteDatabase db = ColorOSSqlitHelper.getInstance(context).getWritableDatabase();
		db.execSQL("create table if not exists " + TABLE + " (fid TEXT PRIMARY KEY, data TEXT)");
		return db;
	}

	/** The feedback draft of fid, empty when there is none. */
	public synchronized Map<String, String> getDraft(String fid) {
		Map<String, String> draft = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = open().rawQuery("select data from " + TABLE + " where fid = ?", new String[]{fid});
			if (cursor.moveToFirst()) {
				Map<String, Object> saved = JSON.parseObject(cursor.getString(0));
				for (Map.Entry<String, Object> entry : saved.entrySet()) {
					draft.put(entry.getKey(), entry.getValue() == null ? null : entry.getValue().toString());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return draft;
	}

	/** Saves a feedback draft under its "fid"; the row id, -1 when it failed. */
	public synchronized long saveDraft(Map<String, String> draft) {
		try {
			ContentValues values = new ContentValues();
			values.put("fid", draft.get("fid"));
			values.put("data", JSON.toJSONString(draft));
			return open().replace(TABLE, null, values);
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}

	public synchronized void deleteFeedbackDraft(String fid) {
		try {
			open().delete(TABLE, "fid = ?", new String[]{fid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void deletePostDraft(String fid) {
		DBHandle.getInstance(context).delPostContent(fid);
	}
}
