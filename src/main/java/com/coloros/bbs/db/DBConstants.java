/*
 * Names shared by the SQLite helper and DBHandle: the database file, the schema version, the table
 * names and the column keys.
 */
package com.coloros.bbs.db;

public class DBConstants {
    protected static final String DATABASE_NAME = "colorosbbs.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops and recreates all
     * three tables.
     */
    protected static final int INIT_VERSION = 3;// 数据库版本
    protected static final String ID = "id";
    protected static final String TABLE_NAME = "search_history_tb";
    protected static final String HISTORY_ID = "h_id";
    protected static final String HISTORY_NAME = "h_name";
    protected static final String TABLE_READ_HISTORY = "read_history";
    protected static final String TABLE_BLOG_NAME = "blog_tb";

    /**
     * Blog columns, also used as the map keys that insertComment reads and getBeforeBlog fills.
     */
    public static final String BLOG_FID = "fid";
    public static final String BLOG_TITLE = "title";
    public static final String BLOG_MODE_NAME = "m_name";
    public static final String BLOG_CONTENT = "content";
    public static final String BLOG_IMGURI = "img_uri";
    public static final String BLOG_F_MODE = "f_name";
}
