/*
 * Exposes one SQLite table through one content URI. A UriMatcher accepts only that URI, and every
 * operation checks it before touching the database, which the helper opens lazily. Inserts,
 * updates and deletes notify observers on the table URI, and query registers that same URI on its
 * cursor, so open cursors learn of changes. On upgrade the table is dropped and rebuilt with only
 * the built-in rows.
 */
package com.torrifen.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.torrifen.utils.Env;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Content provider over the "lightapp" table behind the home-page icon grid. The built-in entries
 * are read from the asset lightapp/lightapps.json when the database is created.
 */
public class DcbBroProvider extends ContentProvider {

    /**
     * Also the host of LIGHTAPP_URI, and the only authority that sUriMatcher accepts.
     */
    public static final String AUTHORITY = "torrifen.browser.provider.dcbbroprovider";

    private static final String LIGHTAPP_TABLE = "lightapp";

    public static final Uri LIGHTAPP_URI = Uri.parse("content://" + AUTHORITY + "/" + LIGHTAPP_TABLE);

    private static final String DATABASE_NAME = "dcbbro.db";

    /**
     * Raising this runs onUpgrade, which drops the table and loses the rows users added.
     */
    private static final int DATABASE_VERSION = 1;

    private static final int LIGHTAPP_CODE = 1;

    /**
     * With NO_MATCH, an unregistered URI matches as -1, which checkUri rejects.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // Only the bare table path is registered, so a row URI such as LIGHTAPP_URI/5 does not
        // match and is rejected.
        sUriMatcher.addURI(AUTHORITY, LIGHTAPP_TABLE, LIGHTAPP_CODE);
    }

    /**
     * Column names shared by createTable, the built-in insert and DcbBroProviderWrapper's reads
     * and writes.
     */
    public static class LIGHTAPP_COLUMNS {
        public static final String _ID = "_id";
        public static final String ID = "id";
        public static final String TITLE = "title";
        public static final String LINK = "link";
        public static final String ICON = "icon";
        public static final String ISADDBYUSER = "isAddByUser";
        public static final String ISDESKTOP = "isDeskTop";
        public static final String SITEINDEX = "siteIndex";
        public static final String ISDELABLED = "isDelAbled";
        public static final String ISDELEDBYUSER = "isDeledByUser";
        public static final String PAGE = "page";
        public static final String ISNEW = "isNew";

        public static void createTable(SQLiteDatabase db) {
            // Flags are stored as integer 0 or 1, since SQLite has no boolean type; IF NOT EXISTS
            // makes a repeated call harmless.
            db.execSQL("CREATE TABLE IF NOT EXISTS " + LIGHTAPP_TABLE + "("
                    + _ID + " integer primary key autoincrement," + ID + " text," + TITLE + " text,"
                    + LINK + " text," + ICON + " text," + ISADDBYUSER + " integer," + ISDESKTOP + " integer,"
                    + SITEINDEX + " integer," + ISDELABLED + " integer," + ISDELEDBYUSER + " integer,"
                    + PAGE + " integer," + ISNEW + " integer);");
        }

        public static void dropTable(SQLiteDatabase db) {
            db.execSQL("DROP TABLE IF EXISTS " + LIGHTAPP_TABLE);
        }
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        /**
         * Kept so onCreate, which receives only a database, can read the asset.
         */
        private final Context mContext;

        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            mContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            LIGHTAPP_COLUMNS.createTable(db);
            // Runs inside the helper's create transaction, in the same step that creates the
            // table.
            insertBuiltIns(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            LIGHTAPP_COLUMNS.dropTable(db);
            // Rebuilding through onCreate restores only the asset rows.
            onCreate(db);
        }

        // Each entry of the asset is {id, title, link, icon}; they go on the desktop in file order.
        private void insertBuiltIns(SQLiteDatabase db) {
            try {
                JSONArray array = new JSONArray(Env.getStringFromAssets(mContext, "lightapp/lightapps.json"));
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ContentValues cv = new ContentValues();
                    cv.put(LIGHTAPP_COLUMNS.ID, obj.getString("id"));
                    cv.put(LIGHTAPP_COLUMNS.TITLE, obj.getString("title"));
                    cv.put(LIGHTAPP_COLUMNS.LINK, obj.getString("link"));
                    cv.put(LIGHTAPP_COLUMNS.ICON, obj.getString("icon"));
                    cv.put(LIGHTAPP_COLUMNS.ISADDBYUSER, 0);
                    // Every built-in starts on the desktop.
                    cv.put(LIGHTAPP_COLUMNS.ISDESKTOP, 1);
                    // Site indexes follow file position starting at 1; for example, the third
                    // entry gets 3.
                    cv.put(LIGHTAPP_COLUMNS.SITEINDEX, i + 1);
                    // Built-ins are marked deletable, not deleted, on page 0 and not new.
                    cv.put(LIGHTAPP_COLUMNS.ISDELABLED, 1);
                    cv.put(LIGHTAPP_COLUMNS.ISDELEDBYUSER, 0);
                    cv.put(LIGHTAPP_COLUMNS.PAGE, 0);
                    cv.put(LIGHTAPP_COLUMNS.ISNEW, 0);
                    db.insert(LIGHTAPP_TABLE, null, cv);
                }
            } catch (Exception e) {
                // A bad entry stops the loop there; rows inserted before it remain, and the table
                // still exists.
                e.printStackTrace();
            }
        }
    }

    /**
     * Created in onCreate, while the database itself opens only on the first get*Database call.
     */
    private DatabaseHelper mDbHelper;

    private static void checkUri(Uri uri) {
        if (sUriMatcher.match(uri) != LIGHTAPP_CODE) {
            // Thrown for any other URI, including a row URI.
            throw new IllegalArgumentException("Unknown URI" + uri);
        }
    }

    @Override
    public boolean onCreate() {
        mDbHelper = new DatabaseHelper(getContext());
        // Returning true reports the provider as loaded, even though no disk work has happened
        // yet.
        return true;
    }

    @Override
    public String getType(Uri uri) {
        checkUri(uri);
        // Always the directory type, since only the table URI is accepted.
        return "vnd.android.cursor.dir/" + LIGHTAPP_TABLE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        checkUri(uri);
        // Selection and sortOrder pass straight to SQLite, so callers may filter and sort on any
        // column.
        Cursor cr = mDbHelper.getReadableDatabase().query(LIGHTAPP_TABLE, projection, selection,
                selectionArgs, null, null, sortOrder);
        // Lets this cursor's observers hear the notifyChange calls made below for the same URI.
        cr.setNotificationUri(getContext().getContentResolver(), uri);
        return cr;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        checkUri(uri);
        long rowId = mDbHelper.getWritableDatabase().insert(LIGHTAPP_TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure; then no change is signalled and null is
        // returned.
        if (rowId < 0) {
            return null;
        }
        Uri rowUri = ContentUris.withAppendedId(uri, rowId);
        // Notifies on the table URI rather than the row URI, matching what query registers.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        checkUri(uri);
        // A null selection deletes every row, and observers are notified even when count is 0.
        int count = mDbHelper.getWritableDatabase().delete(LIGHTAPP_TABLE, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        checkUri(uri);
        // Observers are notified even when no row changed.
        int count = mDbHelper.getWritableDatabase().update(LIGHTAPP_TABLE, values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
