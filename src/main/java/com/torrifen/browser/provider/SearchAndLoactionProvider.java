/*
 * Stores search keywords with timestamps in one SQLite table and exposes it through a content
 * provider. Each operation matches its URI with sUriMatcher: insert, query, update and delete
 * accept only the collection URI, while getType also recognises the single-item form. All
 * operations share the DatabaseHelper created in onCreate, which opens the database when first
 * asked. Writes notify observers with a URI that has a number appended, and query registers its
 * cursor for those notifications.
 */
package com.torrifen.browser.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

public class SearchAndLoactionProvider extends ContentProvider {

    /**
     * For resolver calls to reach this provider, this must match the authority declared for it in
     * the manifest.
     */
    public static final String AUTHORITY = "torrifen.browser.provider.searchprovider";

    /**
     * Collection URI used by clients; it matches SEARCH_CODE.
     */
    public static Uri SEARCH_URI = Uri.parse("content://" + AUTHORITY
            + "/search");

    private static final String DATABASE_NAME = "location.db";

    private static final int DATABASE_VERSION = 1;

    private static final int SEARCH_CODE = 1;

    private static final int SEARCH_ID_CODE = 2;

    /**
     * Unregistered URIs return NO_MATCH, so every switch below falls into its default branch and
     * throws for them.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(
            UriMatcher.NO_MATCH);

    private static final String SEARCH_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE
            + "/search";

    private static final String SEARCH_TABLE = "search";

    private static final String SEARCH_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE
            + "/search";
    static {
        sUriMatcher.addURI(AUTHORITY, "search", SEARCH_CODE);
        sUriMatcher.addURI(AUTHORITY, "search/#",
                SEARCH_ID_CODE);
    }

    /**
     * Columns of the search keyword table.
     */
    public static class SEARCH_COLUMNS {
        public static final String _ID = "_id";

        public static final String KEYWORD = "keyword";

        public static final String DATE = "date";

        /**
         * Declaring _id as an integer primary key lets SQLite assign the id when an insert omits
         * it, and insert returns that id. IF NOT EXISTS makes a repeated call harmless.
         */
        public static void createTable(SQLiteDatabase db) {
            StringBuilder sb = new StringBuilder();
            sb.append("CREATE TABLE IF NOT EXISTS ");
            sb.append(SEARCH_TABLE).append("(");
            sb.append(_ID).append(" integer primary key,");
            sb.append(KEYWORD).append(" text,");
            sb.append(DATE).append(" long ");

            sb.append(");");
            db.execSQL(sb.toString());
        }

        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + SEARCH_TABLE);
        }
    }

    /**
     * SQLiteOpenHelper to manage the search keyword database.
     * 
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            SEARCH_COLUMNS.createTable(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // On a version change the table is dropped and rebuilt, so every stored keyword is
            // lost.
            SEARCH_COLUMNS.dropTable(db);
            SEARCH_COLUMNS.createTable(db);
        }
    }

    /**
     * Created in onCreate; the database itself is opened on the first get*Database call.
     */
    private DatabaseHelper mDbHelper;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
        case SEARCH_CODE:
            tableName = SEARCH_TABLE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }

        if (!"".equals(tableName)) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            count = db.delete(tableName, selection, selectionArgs);
            if (count >= 0) {
                // The appended number is the row count, not a row id: deleting 3 rows notifies
                // .../search/3.
                Uri changeUri = ContentUris.withAppendedId(uri, count);
                getContext().getContentResolver()
                        .notifyChange(changeUri, null);
                return count;
            }
        }
        // Reached only if the delete count were negative.
        return -1;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        switch (sUriMatcher.match(uri)) {
        case SEARCH_CODE:
            type = SEARCH_TYPE;
            break;
        case SEARCH_ID_CODE:
            type = SEARCH_ITEM_TYPE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
        case SEARCH_CODE:
            tableName = SEARCH_TABLE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        if (!"".equals(tableName) && values != null) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            long rowId = db.insert(tableName, null, values);
            if (rowId >= 0) {
                Uri changeUri = ContentUris.withAppendedId(uri, rowId);
                getContext().getContentResolver().notifyChange(changeUri, null);
                return changeUri;
            }
        }
        return null;
    }

    @Override
    public boolean onCreate() {
        // Only builds the helper; returning true reports that the provider loaded, and no disk
        // work happens here.
        mDbHelper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
        case SEARCH_CODE:
            tableName = SEARCH_TABLE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        SQLiteQueryBuilder querybuilder = new SQLiteQueryBuilder();
        querybuilder.setTables(tableName);
        SQLiteDatabase db = mDbHelper.getReadableDatabase();
        Cursor cr = querybuilder.query(db, projection, selection,
                selectionArgs, null, null, sortOrder);
        if (cr != null) {
            // The cursor observes this URI and its descendants, so it hears about the numbered
            // URIs that insert, update and delete notify.
            cr.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cr;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = 0;
        String tableName = null;
        switch (sUriMatcher.match(uri)) {
        case SEARCH_CODE:
            tableName = SEARCH_TABLE;
            break;
        default:
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
        if (!"".equals(tableName) && values != null) {
            SQLiteDatabase db = mDbHelper.getWritableDatabase();
            count = db.update(tableName, values, selection, selectionArgs);
            if (count >= 0) {
                Uri changeUri = ContentUris.withAppendedId(uri, count);
                getContext().getContentResolver()
                        .notifyChange(changeUri, null);
                return count;
            }
        }
        return -1;
    }
}
