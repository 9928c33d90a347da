/*
 * Creates and upgrades the app's SQLite database of three tables: search history, read history and
 * saved blog drafts. getInstance hands out one shared helper. onCreate builds every table, and
 * onUpgrade drops all three and calls onCreate again, so any version change discards every stored
 * row.
 */
package com.coloros.bbs.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ColorOSSqlitHelper extends SQLiteOpenHelper {

    /**
     * Blog draft schema. Its column names must match the BLOG_* constants in DBConstants, which
     * DBHandle uses both as column names and as map keys.
     */
    private final String CREATE_BLOG_TABLE_SQL = "create table if not exists blog_tb(" + "id integer primary key autoincrement," +
            "fid text," + "title text,m_name text,content text,img_uri text,f_name text" + ");";
    private static ColorOSSqlitHelper instance;
    private Context context;

    public ColorOSSqlitHelper(Context context) {
        super(context, DBConstants.DATABASE_NAME, null, DBConstants.INIT_VERSION);
        this.context = context;
    }

    /**
     * Lazily creates one helper and keeps the first context passed; contexts given on later calls
     * are ignored.
     */
    public static ColorOSSqlitHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ColorOSSqlitHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuffer sql = new StringBuffer();
        sql.append("create table if not exists ").append(DBConstants.TABLE_NAME).append("( ").append(DBConstants.HISTORY_ID)
                .append(" INTEGER PRIMARY KEY ,").append(DBConstants.HISTORY_NAME).append(" TEXT , ").append(" TEXT").append(" );");
        db.execSQL(sql.toString());

        StringBuffer sqlReadHistory = new StringBuffer();
        sqlReadHistory.append("create table if not exists ").append(DBConstants.TABLE_READ_HISTORY).append("( ").append(DBConstants.HISTORY_ID)
                .append(" INTEGER PRIMARY KEY ,").append(DBConstants.HISTORY_NAME).append(" TEXT);");
        db.execSQL(sqlReadHistory.toString());

        createBlogTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The drops must come before onCreate because onCreate only runs create-if-not-exists
        // statements and would otherwise keep the old tables unchanged.
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_NAME);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_READ_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + DBConstants.TABLE_BLOG_NAME);
        onCreate(db);
    }

    public void createBlogTable(SQLiteDatabase db) {
        db.execSQL(CREATE_BLOG_TABLE_SQL);
    }
}
