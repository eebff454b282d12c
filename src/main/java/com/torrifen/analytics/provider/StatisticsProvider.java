/*
 * Stores per-event click counts in one SQLite table and exposes that table through a content
 * provider. A static UriMatcher maps the collection URI and its numeric-id form to codes. Each
 * CRUD method switches on that code to pick the table, then uses the DatabaseHelper created in
 * onCreate to open the database on first use. Query, insert, update and delete accept only the
 * collection URI, while getType also answers for the id form. Writes call notifyChange so that
 * cursors returned by query can learn the data changed.
 */
package com.torrifen.analytics.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

/**
 * 记录统计信息的ContentProvider
 */
public class StatisticsProvider extends ContentProvider {

    /**
     * 点击事件
     */
    private static final String CLICK_EVENT_TABLE = "click_event";

    /** the database version */
    private static final int DATABASE_VERSION = 1;

    /** 数据库名称 */
    private static final String DATABASE_NAME = "statistics.db";

    /**Provider的URI */
    public static final String AUTHORITY = "com.hk.analytics.provider.statisticsprovider";

    /**
     * MIME type that getType returns for the whole collection; the item variant below is returned
     * for the id form of the URI.
     */
    private static final String CLICK_EVENT_TYPE = "vnd.android.cursor" +
            ".dir/"+ CLICK_EVENT_TABLE;

    private static final String CLICK_EVENT_ITEM_TYPE = "vnd.android.cursor" +
            ".item/"+ CLICK_EVENT_TABLE;

    /** 数据集合的URI定义 */
    public static Uri CLICK_EVENT_URI = Uri.parse("content://" +
            AUTHORITY + "/" + CLICK_EVENT_TABLE);


    /**
     * Codes returned by sUriMatcher; an unmatched URI yields NO_MATCH, which every method rejects
     * with IllegalArgumentException.
     */
    private static final int CLICK_EVENT_CODE = 1;
    private static final int CLICK_EVENT_ID_CODE = 2;

    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, CLICK_EVENT_TABLE, CLICK_EVENT_CODE);
        // "#" matches any numeric path segment, so click_event/7 maps to CLICK_EVENT_ID_CODE.
        sUriMatcher.addURI(AUTHORITY, CLICK_EVENT_TABLE + "/#", CLICK_EVENT_ID_CODE);
    }

    /**
     * 数据列定义
     */
    public static class CLICK_EVENT_COLUMNS {
        /**
         * 主键
         */
        public static final String _ID = "_id";

        /**
         * 实体ID
         */
        public static final String EVENT_ID = "event_id";

        /**
         * 实体标题
         */
        public static final String EVENT_NAME = "event_name";

        /**
         * 点击次数
         */
        public static final String CLICK_COUNT = "click_count";


        /**
         * _id is declared integer primary key, so SQLite assigns it on insert when the values omit
         * it. IF NOT EXISTS makes a repeated call leave an existing table alone.
         */
        public static void createTable(SQLiteDatabase db){
            StringBuilder sql = new StringBuilder();
            sql.append("CREATE TABLE IF NOT EXISTS ").append(CLICK_EVENT_TABLE).append("(")
                    .append(_ID).append(" integer primary key,")
                    .append(EVENT_ID).append(" text,")
                    .append(EVENT_NAME).append(" text,")
                    .append(CLICK_COUNT).append(" integer ").append(");");
            db.execSQL(sql.toString());
        }

        public static void dropTable(SQLiteDatabase db){
            db.execSQL("DROP TABLE IF EXISTS " + CLICK_EVENT_TABLE);
        }
    }


    /**
     * we use this helper to open the database
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // The stored schema version is compared with DATABASE_VERSION to decide whether
            // onCreate or onUpgrade runs when the database is first opened.
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            CLICK_EVENT_COLUMNS.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,
                              int newVersion) {
            // An upgrade discards every stored count, because the table is dropped and then
            // recreated empty.
            CLICK_EVENT_COLUMNS.dropTable(db);
            CLICK_EVENT_COLUMNS.createTable(db);
        }
    }

    /**
     * Assigned in onCreate, so every other method relies on onCreate having run first.
     */
    private DatabaseHelper mDbHelper;


    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int count = -1;
        String tablename = "";

        switch (sUriMatcher.match(uri)) {
            case CLICK_EVENT_CODE :     // 点击事件集合URI
                tablename = CLICK_EVENT_TABLE;
                break;

            default :
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        if (!"".equals(tablename)) {
            SQLiteDatabase database = mDbHelper.getWritableDatabase();
            // A null selection deletes every row; count is the number of rows removed.
            count = database.delete(tablename, selection, selectionArgs);

            if (count >= 0) {
                // The notification URI carries the deleted count as its last segment, so deleting
                // 3 rows notifies click_event/3.
                Uri resultUri = ContentUris.withAppendedId(uri, count);
                getContext().getContentResolver()
                        .notifyChange(resultUri, null);
            }
        }
        return count;
    }


    @Override
    public String getType(Uri uri) {
        String type = null;

        switch (sUriMatcher.match(uri)) {
            case CLICK_EVENT_CODE:
                type = CLICK_EVENT_TYPE;
                break;

            case CLICK_EVENT_ID_CODE:
                type = CLICK_EVENT_ITEM_TYPE;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri resultUri = null;
        String tablename = "";

        switch (sUriMatcher.match(uri)) {
            case CLICK_EVENT_CODE:     // 点击事件集合URI
                tablename = CLICK_EVENT_TABLE;
                break;

            default :
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // Null values skip the insert entirely, and the method returns null.
        if (!"".equals(tablename) && values != null) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            long rowId = db.insert(tablename, null, values);

            // SQLiteDatabase.insert returns -1 on failure, so only a real row id builds a result
            // URI (row 12 gives click_event/12). On failure the method returns null and sends no
            // notification.
            if (rowId >= 0) {
                resultUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(resultUri, null);
            }
        }


        return resultUri;
    }

    @Override
    public boolean onCreate() {
        // The helper opens the database file only on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection,
                        String selection, String[] selectionArgs, String sortOrder) {

        Cursor cr = null;
        String tablename = "";

        switch (sUriMatcher.match(uri)) {
            case CLICK_EVENT_CODE:     // 点击事件集合URI
                tablename = CLICK_EVENT_TABLE;
                break;

            default :
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        // The builder only names the table; projection, selection and sortOrder pass straight
        // through, and groupBy and having are null.
        SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
        querybuilder.setTables(tablename);

        cr = querybuilder.query(mDbHelper.getReadableDatabase(),
                projection, selection, selectionArgs, null, null, sortOrder);

        if (null != cr) {
            // Ties the cursor to the request URI, so notifyChange from the write methods reaches
            // it.
            cr.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cr;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {

        int count = -1;
        String tablename = "";

        switch (sUriMatcher.match(uri)) {
            case CLICK_EVENT_CODE:     // 点击事件集合URI
                tablename = CLICK_EVENT_TABLE;
                break;

            default :
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        if (!"".equals(tablename) && values != null) {
            SQLiteDatabase database = mDbHelper.getWritableDatabase();
            // Null values return -1 without touching the database. Otherwise count is the number
            // of rows changed, and the notification URI has that count appended, as in delete.
            count = database.update(tablename, values, selection, selectionArgs);

            if (count >= 0) {
                Uri resultUri = ContentUris.withAppendedId(uri, count);
                getContext().getContentResolver().notifyChange(resultUri, null);
            }
        }
        return count;
    }
}
