/*
 * Reads and writes the app's SQLite tables through one shared ColorOSSqlitHelper: search history,
 * read history, and one saved blog draft per fid. Each public method first calls open(), which
 * reconnects when no connection exists or the last one was closed, so a close() at the end of one
 * call does not break the next. insert, delete and delPostContent leave the connection open. The
 * others close it when done, getReadHistory only when its query returned a cursor. Most methods
 * catch and print failures and return -1, an empty collection or nothing.
 */
package com.coloros.bbs.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.coloros.bbs.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DBHandle {
    private static final String TAG = DBHandle.class.getSimpleName();
    private ColorOSSqlitHelper mDBHelper;
    private SQLiteDatabase db = null;
    private Context context;
    private static DBHandle instance = null;

    public DBHandle(Context context) {
        this.context = context;
    }

    public synchronized static DBHandle getInstance(Context context) {
        if (instance == null) {
            instance = new DBHandle(context);
        }
        return instance;
    }

    private synchronized void open() {
        // Reconnects when no database or helper has been obtained yet, or when close() shut the
        // previous connection; otherwise the open connection is reused.
        if (db == null || mDBHelper == null || (db != null && (!db.isOpen()))) {
            try {
                mDBHelper = ColorOSSqlitHelper.getInstance(context);
                db = mDBHelper.getWritableDatabase();
            } catch (Exception x) {
                LogUtil.e(TAG, x.getMessage());
                // If opening for writing throws, this falls back to getReadableDatabase; an
                // exception from that call reaches the calling method.
                db = mDBHelper.getReadableDatabase();
            }
        }
    }

    /**
     * Closes the database and the helper together. db must be non-null, so open() has to have run
     * first.
     */
    private synchronized void close() {
        if (db.isOpen()) {
            db.close();
            mDBHelper.close();
        }
    }

    /**
     * 搜索历史
     */
    public synchronized long insert(String str) {
        // -1 is also SQLiteDatabase.insert's own failure value, so both failure paths look the
        // same to callers.
        long rowId = -1;
        try {
            open();
            ContentValues values = new ContentValues();
            values.put(DBConstants.HISTORY_NAME, str);
            // h_id is an INTEGER PRIMARY KEY, so SQLite assigns it, usually one above the largest
            // existing id, and getHistrory relies on that order. A repeated string gets a new row.
            rowId = db.insert(DBConstants.TABLE_NAME, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return rowId;
    }

    /**
     * Clears search history by dropping and recreating the table rather than deleting rows, which
     * also restarts the ids. The connection is left open afterwards.
     */
    public synchronized void delete() {
        try {
            open();
            db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_NAME);
            StringBuffer sql = new StringBuffer();
            sql.append("create table ").append(DBConstants.TABLE_NAME).append("( ").append(DBConstants.HISTORY_ID)
                    .append(" INTEGER PRIMARY KEY ,").append(DBConstants.HISTORY_NAME).append(" TEXT , ").append(" TEXT")
                    .append(" );");
            Log.i("create table sql", sql.toString());
            db.execSQL(sql.toString());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public synchronized ArrayList<String> getHistrory() {
        Cursor cursor = null;
        ArrayList<String> list = new ArrayList<String>();
        try {
            open();
            // Descending id gives newest first: after inserting "a", "b", "c" with ids 1, 2, 3,
            // the list is [c, b, a].
            String sql = "select *  from " + DBConstants.TABLE_NAME + " order by " + DBConstants.HISTORY_ID + " desc";
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex(DBConstants.HISTORY_NAME));
                list.add(str);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return list;
    }

    /**
     * 保存評論內容
     */
    public long insertComment(Map<String, String> map) {
        // Keeps one draft per fid: rows for the fid are deleted, then the map's values are
        // inserted. A key missing from the map stores NULL in that column. Returns the new row id,
        // or -1.
        long rowId = -1;
        try {
            open();
            try {
                // A failed delete is only printed, so the insert still runs.
                delPostContent(map.get(DBConstants.BLOG_FID));
            } catch (Exception e) {
                e.printStackTrace();
            }
            ContentValues cv = new ContentValues();
            cv.put(DBConstants.BLOG_FID, map.get(DBConstants.BLOG_FID));
            cv.put(DBConstants.BLOG_TITLE, map.get(DBConstants.BLOG_TITLE));
            cv.put(DBConstants.BLOG_MODE_NAME, map.get(DBConstants.BLOG_MODE_NAME));
            cv.put(DBConstants.BLOG_CONTENT, map.get(DBConstants.BLOG_CONTENT));
            cv.put(DBConstants.BLOG_IMGURI, map.get(DBConstants.BLOG_IMGURI));
            cv.put(DBConstants.BLOG_F_MODE, map.get(DBConstants.BLOG_F_MODE));
            rowId = db.insert(DBConstants.TABLE_BLOG_NAME, "id", cv);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }
        return rowId;
    }

    /**
     * 查找草稿
     *
     * @return HashMap
     */
    public Map<String, String> getBeforeBlog(String fid) {
        // Returns an empty map when no draft exists. If several rows share the fid, each row
        // overwrites the same keys, so the last row read wins.
        Map<String, String> map = new HashMap<String, String>();
        Cursor cursor = null;
        try {
            open();
            String sql = "select * from " + DBConstants.TABLE_BLOG_NAME + " where " + DBConstants.BLOG_FID + " = ?";
            cursor = db.rawQuery(sql, new String[]{fid});
            while (cursor.moveToNext()) {
                String _fid = cursor.getString(cursor.getColumnIndex(DBConstants.BLOG_FID));
                String title = cursor.getString(cursor.getColumnIndex(DBConstants.BLOG_TITLE));
                String m_name = cursor.getString(cursor.getColumnIndex(DBConstants.BLOG_MODE_NAME));
                String content = cursor.getString(cursor.getColumnIndex(DBConstants.BLOG_CONTENT));
                String img_uri = cursor.getString(cursor.getColumnIndex(DBConstants.BLOG_IMGURI));
                String f_name = cursor.getString(cursor.getColumnIndex(DBConstants.BLOG_F_MODE));
                map.put(DBConstants.BLOG_FID, _fid);
                map.put(DBConstants.BLOG_TITLE, title);
                map.put(DBConstants.BLOG_MODE_NAME, m_name);
                map.put(DBConstants.BLOG_CONTENT, content);
                map.put(DBConstants.BLOG_IMGURI, img_uri);
                map.put(DBConstants.BLOG_F_MODE, f_name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            close();
        }
        return map;
    }

    /**
     * Returns true when at least one row was deleted. Exceptions reach the caller and the
     * connection stays open, so insertComment wraps the call and closes the connection afterwards.
     */
    public boolean delPostContent(String fid) {
        open();
        String where = DBConstants.BLOG_FID + " = ? ";
        return db.delete(DBConstants.TABLE_BLOG_NAME, where, new String[]{fid}) > 0;
    }

    /**
     * Returns the stored read-history ids as keys with null values, so callers test membership
     * with containsKey. An empty table or a failed query gives an empty map.
     */
    public HashMap<String, String> getReadHistory() {
        Cursor cursor = null;
        HashMap<String, String> map = new HashMap<String, String>();
        try {
            open();
            String sql = "select * from " + DBConstants.TABLE_READ_HISTORY;
            cursor = db.rawQuery(sql, null);
            while (cursor.moveToNext()) {
                String str = cursor.getString(cursor.getColumnIndex(DBConstants.HISTORY_ID));
                map.put(str, null);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
                close();
            }
        }
        return map;
    }

    /**
     * 阅读历史
     */
    public long insertReadHistory(String str) {
        // Records an id as read and returns its row id. Because the id is the primary key,
        // inserting the same id twice fails the second time and returns -1 without adding a row.
        long rowId = -1;
        open();
        try {
            ContentValues values = new ContentValues();
            values.put(DBConstants.HISTORY_ID, str);
            rowId = db.insert(DBConstants.TABLE_READ_HISTORY, null, values);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            close();
        }

        return rowId;

    }
}
