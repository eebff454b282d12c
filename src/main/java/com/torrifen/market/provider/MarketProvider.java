/*
 * Exposes two SQLite tables, apk_download and web_download, stored in market.db, through a
 * ContentProvider. setupURI must run first: it fills the static authority, the public table URIs
 * and the shared UriMatcher. Until then no URI matches and every operation throws
 * IllegalArgumentException. query, insert, update and delete accept only whole-table URIs, while
 * getType also knows the "/#" row forms. Each successful write notifies the content resolver, and
 * query binds its cursor to its URI for those notifications. The nested column classes hold the
 * column names and the create and drop SQL that DatabaseHelper runs.
 */
package com.torrifen.market.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class MarketProvider extends ContentProvider {

    /**
     * Set only by setupURI; null until it runs.
     */
    private static String MARKET_AUTHORITY;

    //******************************************** Table name ************************************************//
    private static final String APK_DOWNLOAD_TABLE = "apk_download";

    private static final String WEB_DOWNLOAD_TABLE = "web_download";

    //************************************************** Uri *************************************************//
    public static Uri APK_DOWNLOAD_URI;

    public static Uri WEB_DOWNLOAD_URI;

    //******************************************** Uri matche code *******************************************//
    private static final int APK_DOWNLOAD_CODE = 1;
    /**
     * Row codes 2 and 10 are produced by the matcher, but only getType accepts them; query,
     * insert, update and delete throw on them.
     */
    private static final int APK_DOWNLOAD_ID_CODE = 2;

    private static final int WEB_DOWNLOAD_CODE = 9;
    private static final int WEB_DOWNLOAD_ID_CODE = 10;
    //********************************************** Item type ***********************************************//
    private static final String APK_DOWNLOAD_TYPE = "vnd.android.cursor.dir/apk_download";
    private static final String APK_DOWNLOAD_ITEM_TYPE = "vnd.android.cursor.item/apk_download";

    private static final String WEB_DOWNLOAD_TYPE = "vnd.android.cursor.dir/web_download";
    private static final String WEB_DOWNLOAD_ITEM_TYPE = "vnd.android.cursor.item/web_download";

    //******************************************** UriMatcher ********************************************//
    private static final UriMatcher sURLMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static void setupURI(String authority) {
        MARKET_AUTHORITY = authority;
        APK_DOWNLOAD_URI = Uri.parse("content://" + MARKET_AUTHORITY
                + "/" + APK_DOWNLOAD_TABLE);
        sURLMatcher.addURI(MARKET_AUTHORITY, APK_DOWNLOAD_TABLE, APK_DOWNLOAD_CODE);
        sURLMatcher.addURI(MARKET_AUTHORITY, APK_DOWNLOAD_TABLE + "/#", APK_DOWNLOAD_ID_CODE);

        WEB_DOWNLOAD_URI = Uri.parse("content://" + MARKET_AUTHORITY
                + "/" + WEB_DOWNLOAD_TABLE);
        sURLMatcher.addURI(MARKET_AUTHORITY, WEB_DOWNLOAD_TABLE, WEB_DOWNLOAD_CODE);
        sURLMatcher.addURI(MARKET_AUTHORITY, WEB_DOWNLOAD_TABLE + "/#", WEB_DOWNLOAD_ID_CODE);
    }

    //******************************* SQL Open Helper ********************************************//
    private SQLiteOpenHelper mDatabaseHelper;

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            // Database file market.db at schema version 1; raising the version makes
            // SQLiteOpenHelper call onUpgrade.
            super(context, "market.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            APK_DOWNLOAD_COLUMNS.createTable(db);
            WEB_DOWNLOAD_COLUMNS.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops both tables and recreates them empty, so every stored download row
            // is lost.
            APK_DOWNLOAD_COLUMNS.dropTable(db);
            WEB_DOWNLOAD_COLUMNS.dropTable(db);
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; the database file is opened or created on the first
        // getReadableDatabase or getWritableDatabase call.
        mDatabaseHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder)
            throws IllegalArgumentException {
        int match = sURLMatcher.match(uri);
        // Row URIs fall to default, so a single row is read through the selection, e.g. "_id=?",
        // on the table URI.
        String table = "";
        switch (match) {
            case APK_DOWNLOAD_CODE:
                table = APK_DOWNLOAD_TABLE;
                break;
            case WEB_DOWNLOAD_CODE:
                table = WEB_DOWNLOAD_TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }

        SQLiteQueryBuilder qBuilder = new SQLiteQueryBuilder();
        qBuilder.setTables(table);

        // No grouping or having clause; the caller's projection, selection and sortOrder go
        // straight into the SQL.
        Cursor cr = qBuilder.query(mDatabaseHelper.getReadableDatabase(),
                    projection, selection, selectionArgs, null, null, sortOrder);

        if (cr != null) {
            // Binds the cursor to the requested URI, so that notifyChange calls from insert,
            // update and delete reach observers of this cursor.
            cr.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cr;
    }

    @Override
    public String getType(Uri uri) throws IllegalArgumentException {
        int match = sURLMatcher.match(uri);
        String result = null;
        switch (match) {
            case APK_DOWNLOAD_CODE:
                result = APK_DOWNLOAD_TYPE;
                break;
            case APK_DOWNLOAD_ID_CODE:
                result = APK_DOWNLOAD_ITEM_TYPE;
                break;
            case WEB_DOWNLOAD_CODE:
                result = WEB_DOWNLOAD_TYPE;
                break;
            case WEB_DOWNLOAD_ID_CODE:
                result = WEB_DOWNLOAD_ITEM_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return result;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
            throws IllegalArgumentException, SQLException {
        int match = sURLMatcher.match(uri);
        String table = "";
        switch (match) {
            case APK_DOWNLOAD_CODE:
                table = APK_DOWNLOAD_TABLE;
                break;
            case WEB_DOWNLOAD_CODE:
                table = WEB_DOWNLOAD_TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Null values make insert return null without touching the database.
        if (!"".equals(table) && values != null) {

            Uri ur = null;
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();

            // SQLiteDatabase.insert returns -1 on failure, which skips the notification and yields
            // null. Because _id is an integer primary key, the returned row id equals the new
            // row's _id.
            long rowId = db.insert(table, null, values);
            if (rowId >= 0) {
                ur = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(ur, null);

                return ur;
            }
        }

        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int match = sURLMatcher.match(uri);
        String table = "";
        switch (match) {
            case APK_DOWNLOAD_CODE:
                table = APK_DOWNLOAD_TABLE;
                break;
            case WEB_DOWNLOAD_CODE:
                table = WEB_DOWNLOAD_TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        if (!"".equals(table)) {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            // A null selection deletes every row of the table; the number of deleted rows is
            // returned and the table URI is notified.
            int count = db.delete(table, selection, selectionArgs);
            if (count >= 0) {
                getContext().getContentResolver().notifyChange(uri, null);
                return count;
            }

        }

        return -1;
    }

    @Override
    public int update(Uri uri,
                      ContentValues values, String selection,
                      String[] selectionArgs) {
        int match = sURLMatcher.match(uri);
        String table = "";
        switch (match) {
            case APK_DOWNLOAD_CODE:
                table = APK_DOWNLOAD_TABLE;
                break;
            case WEB_DOWNLOAD_CODE:
                table = WEB_DOWNLOAD_TABLE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // Null values return -1 without touching the database, so -1 here means no update was
        // attempted.
        if (!"".equals(table) && values != null) {
            SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
            int count = db.update(table, values, selection, selectionArgs);
            if (count >= 0) {
                // The table URI is notified even when no row matched and count is 0.
                getContext().getContentResolver().notifyChange(uri,
                        null);
                return count;
            }

        }

        return -1;
    }
    //***************************** DownLoad columns *****************************************//

    /**
     * 下载应用表
     */
    public static class APK_DOWNLOAD_COLUMNS extends BASE_DOWNLOAD_COLUMNS {

        // 包名
        public static final String PACKAGE_NAME = "package_name";

        // 版本号
        public static final String VERSION_CODE = "version_code";

        // 版本名
        public static final String VERSION_NAME = "version_name";

        /**
         * Stored as a text column, unlike the integer ISUPDATE.
         */
        public static final String FLAG = "flag";

        //是否为更新
        public static final String ISUPDATE = "isupdate";

        /**
         * Builds a 21-column CREATE TABLE: _id, all base columns from ID through PATH, then the
         * five app-specific ones. IF NOT EXISTS leaves an existing table unchanged, so a column
         * added here reaches existing databases only through a version bump and onUpgrade.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder strBuld = new StringBuilder();

            // create table
            strBuld.append("CREATE TABLE IF NOT EXISTS ").append(
                    APK_DOWNLOAD_TABLE).append("(");
            strBuld.append("_id").append(" integer primary key,");
            strBuld.append(ID).append(" text,");
            strBuld.append(NAME).append(" text,");
            strBuld.append(TYPE).append(" text,");
            strBuld.append(ICON_URL).append(" text,");
            strBuld.append(DOWNLOAD_URL).append(" text,");
            strBuld.append(SIZE).append(" integer,");
            strBuld.append(STARS).append(" integer,");
            strBuld.append(DOWNLOAD_COUNT).append(" integer,");
            strBuld.append(UPDATE_TIME).append(" text,");
            strBuld.append(AUTHOR).append(" text,");
            strBuld.append(MD5).append(" text,");
            strBuld.append(START_TIME).append(" integer,");
            strBuld.append(DOWNLOAD_STATE).append(" integer,");
            strBuld.append(RANGE).append(" integer,");
            strBuld.append(PATH).append(" text,");
            strBuld.append(PACKAGE_NAME).append(" text,");
            strBuld.append(VERSION_CODE).append(" integer,");
            strBuld.append(VERSION_NAME).append(" text,");
            strBuld.append(FLAG).append(" text,");
            strBuld.append(ISUPDATE).append(" integer ");
            strBuld.append(");");

            db.execSQL(strBuld.toString());
        }

        /**
         * Runs from onUpgrade before createTable; IF EXISTS keeps it from failing when the table
         * was never created.
         */
        public static void dropTable(SQLiteDatabase db) {
            String sql = "DROP TABLE IF EXISTS " + APK_DOWNLOAD_TABLE;
            db.execSQL(sql);
        }
    }

    /**
     * Web download table with nine columns. TYPE, ICON_URL, STARS, DOWNLOAD_COUNT, UPDATE_TIME,
     * AUTHOR and MD5 are inherited as names but have no column here, so writing them through
     * WEB_DOWNLOAD_URI makes SQLite reject the statement.
     */
    public static class WEB_DOWNLOAD_COLUMNS extends BASE_DOWNLOAD_COLUMNS {

        public static void createTable(SQLiteDatabase db) {
            StringBuilder strBuld = new StringBuilder();

            // create table
            strBuld.append("CREATE TABLE IF NOT EXISTS ").append(
                    WEB_DOWNLOAD_TABLE).append("(");
            strBuld.append("_id").append(" integer primary key,");
            strBuld.append(ID).append(" text,");
            strBuld.append(NAME).append(" text,");
            strBuld.append(DOWNLOAD_URL).append(" text,");
            strBuld.append(SIZE).append(" integer,");
            strBuld.append(START_TIME).append(" integer,");
            strBuld.append(DOWNLOAD_STATE).append(" integer,");
            strBuld.append(RANGE).append(" integer,");
            strBuld.append(PATH).append(" text");
            strBuld.append(");");

            db.execSQL(strBuld.toString());
        }

        public static void dropTable(SQLiteDatabase db) {
            String sql = "DROP TABLE IF EXISTS " + WEB_DOWNLOAD_TABLE;
            db.execSQL(sql);
        }
    }

    /**
     * Column names shared by both tables. _ID equals the literal "_id" that both createTable
     * methods declare as the integer primary key, so cursors from query carry the _id column that
     * Android cursor adapters look for.
     */
    public static class BASE_DOWNLOAD_COLUMNS {
        // The key word
        public static final String _ID = "_id";

        // ID
        public static final String ID = "id";

        // 名字
        public static final String NAME = "name";

        // 类型
        public static final String TYPE = "type";

        // 图标的URL
        public static final String ICON_URL = "icon_url";

        // 下载的URL
        public static final String DOWNLOAD_URL = "download_url";

        // 应用大小
        public static final String SIZE = "size";

        // 应用评分
        public static final String STARS = "stars";

        // 下载量
        public static final String DOWNLOAD_COUNT = "download_count";

        // 时间
        public static final String UPDATE_TIME = "update_time";

        // 作者
        public static final String AUTHOR = "author";

        // 校验码
        public static final String MD5 = "md5";

        // 开始下载时刻
        public static final String START_TIME = "start_time";

        // 下载状态
        public static final String DOWNLOAD_STATE = "download_state";

        // 下载的范围
        public static final String RANGE = "range";

        /**
         * 下载路径
         */
        public final static String PATH = "path";
    }
}
