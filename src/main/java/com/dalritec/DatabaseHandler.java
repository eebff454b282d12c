/*
 * Keeps the app's local SQLite store of five tables (browsing history, bookmarks, game entries,
 * user profile rows and saved web view text) and converts between their rows and the pojo item
 * classes. Each method reaches the database through getWritableDatabase, which SQLiteOpenHelper
 * caches; the insert methods close it, so the next call opens the file again. Favicons travel as
 * Bitmaps inside the items and as PNG bytes in BLOB columns, through getBytes on the way in and
 * getBitmap on the way out. Several update methods have no WHERE clause, so they write to every
 * row of their table.
 */
package com.dalritec;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalritec.pojo.BookmarkItem;
import com.dalritec.pojo.GameSingleItem;
import com.dalritec.pojo.HistoryItem;
import com.dalritec.pojo.UserInfoItem;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper runs onCreate the first time the database file is opened, and runs onUpgrade
 * when DATABASE_VERSION is higher than the version stored in the file.
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    private static final String DATABASE_NAME = "Databaseuserinfo";

    // Table names
    private static final String TABLE_HISTORY = "history";
    private static final String TABLE_BOOKMARKS= "bookmarks";
    private static final String TABLE_USERINFO= "userinfo";
    private static final String TABLE_GAME="game";
    private static final String TABLE_WEBVIEWCONTENT="webviewcontent";


    // Column names
    private static final String KEY_ID_HISTORY = "id";
    private static final String KEY_TITLE_HISTORY = "title";
    private static final String KEY_URL_HISTORY = "url";
    private static final String KEY_FAVICON_HISTORY="faviconHistory";
    private static final String KEY_DATE_HISTORY="date";
    private static final String KEY_OPENCOUNT_HISTORY="opencount";


    private static final String KEY_ID = "id";
    private static final String KEY_TITLE = "title";
    private static final String KEY_URL = "url";
    /**
     * Bookmark URLs are kept in a column with a name of its own, separate from the url column of
     * history.
     */
    private static final String KEY_BOOKMARKSURL = "urlbookmarks";
    private static final String KEY_FAVICON = "favicon";

    private static final String KEY_USERID = "id";
    private static final String KEY_USERNAME ="name";
    private static final String KEY_USEREMAIL="email";
    private static final String KEY_USERMOBILE ="mobile";
    private static final String KEY_USERGENDER = "gender";
    private static final String KEY_USERDOB = "dob";
    private static final String KEY_USERPHOTO="photo";
    private static final String KEY_FIREBASEUID="firebaseuid";
    private static final String KEY_DEVICEOS="deviceos";
    private static final String KEY_DEVICEID ="deviceid";
    private static final String KEY_USERCITY = "city";
    private static final String KEY_USERSTATE = "state";
    private static final String KEY_USERCOUNTRY = "country";
    private static final String KEY_USERCOUNTRYCODE= "countrycode";
    private static final String KEY_USERINTERNETPROVIDER = "internetprovider";

    /**
     * The name and url strings here match column names in other tables. Each query names only one
     * table, so the shared strings never appear together in one statement.
     */
    private static final String KEY_ID1="id1";
    private static final String KEY_NAME ="name";
    private static final String KEY_URL1="url";
    private static final String KEY_THUMB ="thumb";

    private static final String KEY_IDWEBVIEW="idwebview";
    private static final String KEY_WEBVIEWDATANORMALMODE ="webviewdatanormalmode";
    private static final String KEY_WEBVIEWDATAINCOGNITO= "webviewdatincognito";



    /**
     * The constructor does not open the database; the file is created or opened on the first
     * getWritableDatabase call.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // LONG is not a SQLite type keyword. SQLite's affinity rules give these date and opencount
        // columns numeric affinity, so whole numbers are stored as integers and sort numerically
        // in the ORDER BY queries below.
        String CREATE_HISTORY_TABLE = "CREATE TABLE " + TABLE_HISTORY + "("
                + KEY_ID_HISTORY + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_TITLE_HISTORY + " TEXT,"
                + KEY_URL_HISTORY + " TEXT,"+ KEY_FAVICON_HISTORY+" BLOB ,"+ KEY_DATE_HISTORY +" LONG, "+ KEY_OPENCOUNT_HISTORY +" LONG )";

        String CREATE_BOOKMARKS_TABLE = "CREATE TABLE " + TABLE_BOOKMARKS + "("
                + KEY_ID_HISTORY + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_TITLE + " TEXT,"
                + KEY_BOOKMARKSURL + " TEXT,"
                + KEY_FAVICON+" BLOB )";

        // Game rows are keyed by id1, but get_All_Recent_Games does not select that column, so the
        // items it builds carry no key.
        String CREATE_GAME_TABLE = "CREATE TABLE " + TABLE_GAME + "("
                + KEY_ID1 + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_NAME + " TEXT,"
                + KEY_URL1 + " TEXT,"+ KEY_THUMB+" TEXT)";

        // deviceid is declared LONG, which gives it numeric affinity. The read methods fetch it
        // with getString, which turns a stored number into its text form.
        String CREATE_USERINFO_TABLE = "CREATE TABLE " + TABLE_USERINFO + "("
                + KEY_USERID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_FIREBASEUID + " TEXT,"
                + KEY_USERPHOTO + " TEXT,"+ KEY_USERNAME+" TEXT,"
                + KEY_USEREMAIL + " TEXT,"+ KEY_USERMOBILE+" TEXT,"+ KEY_USERGENDER+" TEXT,"+ KEY_USERDOB+" TEXT,"+ KEY_DEVICEOS+" TEXT,"
                + KEY_DEVICEID+ " LONG,"+ KEY_USERCITY+" TEXT,"+ KEY_USERSTATE+" TEXT,"+ KEY_USERCOUNTRY+" TEXT,"+ KEY_USERCOUNTRYCODE+" TEXT,"+ KEY_USERINTERNETPROVIDER+" TEXT)";

        String CREATE_WEBVIEWCONTENT_TABLE = "CREATE TABLE " + TABLE_WEBVIEWCONTENT + "("
                + KEY_IDWEBVIEW + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," + KEY_WEBVIEWDATANORMALMODE + " TEXT,"
                + KEY_WEBVIEWDATAINCOGNITO + " TEXT)";


        // SQLiteOpenHelper runs onCreate inside a transaction, so if any of these statements
        // throws, none of the tables are kept.
        db.execSQL(CREATE_HISTORY_TABLE);
        db.execSQL(CREATE_BOOKMARKS_TABLE);
        db.execSQL(CREATE_GAME_TABLE);
        db.execSQL(CREATE_USERINFO_TABLE);
        db.execSQL(CREATE_WEBVIEWCONTENT_TABLE);


    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        // IF EXISTS stops each drop from failing when a table is absent, so the onCreate call that
        // follows always starts with none of these tables.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_BOOKMARKS);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_GAME);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_USERINFO);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_WEBVIEWCONTENT);

        // Create tables again
        onCreate(db);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////
    //FOR WEBVIEW DATA////////////////////////////////////////////////////////////////////////////
    public void insertWebviewData( String nomalmode,String incognitomode) {
        // Every call adds a new row instead of replacing one. The update methods below then
        // rewrite all of these rows alike.
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_WEBVIEWDATANORMALMODE, nomalmode);
            values.put(KEY_WEBVIEWDATAINCOGNITO, incognitomode);


            // Inserting Row
            db.insert(TABLE_WEBVIEWCONTENT, null, values);
            // Closing the connection here means the next getWritableDatabase call reopens the
            // file.
            db.close(); // Closing database connection
        }catch (Exception e){
            // Failures are only printed; the caller gets no signal. db.insert reports SQL errors
            // by returning -1 rather than throwing, and that value is not checked either.
            e.printStackTrace();
        }

    }
    /**
     * With no WHERE clause, every row of the web view table gets the new normal-mode text. On an
     * empty table nothing is written, so insertWebviewData must have run first for the value to be
     * kept.
     */
    public void updateWebviewDataNormal( String nomalmode) {

        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_WEBVIEWCONTENT + " SET " + KEY_WEBVIEWDATANORMALMODE + " = ?" ;
        db.execSQL(updateQuery, new Object[]{nomalmode});
    }
    /**
     * This is the same whole-table update for the incognito column; the normal-mode text stays as
     * it is.
     */
    public void updateWebviewDataIncognito( String incognitomode) {

        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_WEBVIEWCONTENT + " SET " + KEY_WEBVIEWDATAINCOGNITO + " = ?" ;
        db.execSQL(updateQuery, new Object[]{incognitomode});
    }
    /**
     * Returns the normal-mode text of the last row the cursor visits. It returns null when the
     * table is empty or that column is NULL. The query has no ORDER BY, so which row comes last
     * depends on SQLite's scan order.
     */
    public String get_WebviewDataNormalMode(){
        String normalmodedata=null;
        String selectQuery = "SELECT   DISTINCT  "+KEY_IDWEBVIEW+","+KEY_WEBVIEWDATANORMALMODE+" FROM " + TABLE_WEBVIEWCONTENT ;
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        if (cursor.moveToFirst()) {
            do {
                normalmodedata= cursor.getString(cursor.getColumnIndex(KEY_WEBVIEWDATANORMALMODE));


            } while (cursor.moveToNext());
        }
        // Closing the cursor frees its window; the database itself stays open for later calls.
        cursor.close();
        return normalmodedata;
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////
    // HISTORY FUNCTION  ////////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * insert history
     * ***/

    public void insertHistory(HistoryItem historyItem) {
        // Nothing here checks for an existing row with the same URL, so recording one page twice
        // stores two rows. get_Single_History then returns whichever of them its cursor yields
        // last.
        try{

            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_TITLE_HISTORY, historyItem.getTitle());
            values.put(KEY_URL_HISTORY, historyItem.getUrl

                    ());
            // A null favicon becomes a null byte array and is stored as SQL NULL. getBitmap turns
            // it back into a null Bitmap on read.
            values.put(KEY_FAVICON_HISTORY, getBytes(historyItem.getMiconInBitmap()));
            values.put(KEY_DATE_HISTORY, historyItem.getDate());
            values.put(KEY_OPENCOUNT_HISTORY, historyItem.getMopenCount

                    ());

            // Inserting Row
            db.insert(TABLE_HISTORY, null, values);
            db.close(); // Closing database connection
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Changes one row, chosen by id. The values bind in placeholder order: title, date, opencount,
     * then id. For example, with id 7 only row 7 changes, and its URL and favicon stay as they
     * are.
     */
    public void updateTitleDateHistory(long id,String tittle,long date,long opencount) {

        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_HISTORY + " SET " + KEY_TITLE_HISTORY + " = ?,"+ KEY_DATE_HISTORY + " = ?,"+ KEY_OPENCOUNT_HISTORY + " = ? WHERE "+KEY_ID_HISTORY+" = ?" ;
        db.execSQL(updateQuery, new Object[]{tittle, date, opencount, id});

    }
    /**
     * Matches rows by URL, so every history row with that URL gets the new favicon. A null bitmap
     * sets the column to NULL.
     */
    public void updateFaviconHistory(String url,Bitmap favicon){
        // Any exception is dropped without being printed, so a failed favicon update leaves no
        // trace.
        try{
            byte[] faviconBytes = getBytes(favicon);
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put(KEY_FAVICON_HISTORY,faviconBytes);
            db.update(TABLE_HISTORY, cv, KEY_URL_HISTORY + "=?", new String[]{String.valueOf(url)});
            db.close();
        }catch (Exception e){}

    }

    /**
     * Returns null when no row has this URL. When several rows do, each loop pass replaces
     * historyItem, so the last row the cursor yields is the one returned.
     */
    public HistoryItem get_Single_History(String checkurl) {
        HistoryItem historyItem=null;
        String selectQuery = "SELECT   DISTINCT  "+KEY_ID_HISTORY+","+KEY_TITLE_HISTORY+","+KEY_URL_HISTORY+","+KEY_FAVICON_HISTORY+","+KEY_DATE_HISTORY+","+KEY_OPENCOUNT_HISTORY+" FROM " + TABLE_HISTORY + " WHERE "+KEY_URL_HISTORY+"=?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The URL is bound as an argument, so quotes or other SQL characters in it are matched as
        // plain text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(checkurl)});
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                // getInt narrows the id to an int, while updateTitleDateHistory and deleteHistory
                // take a long. Ids therefore make a correct round trip only while they fit in an
                // int.
                historyItem = new HistoryItem(cursor.getInt(cursor.getColumnIndex(KEY_ID_HISTORY)),
                        cursor.getString(cursor.getColumnIndex(KEY_TITLE_HISTORY)), cursor.getString(cursor.getColumnIndex(KEY_URL_HISTORY)),
                        getBitmap(cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON_HISTORY))),
                        cursor.getLong(cursor.getColumnIndex(KEY_DATE_HISTORY)),cursor.getLong(cursor.getColumnIndex(KEY_OPENCOUNT_HISTORY)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return historyItem;
    }
    /**
     * Builds a new list in open-count order; an empty table gives an empty list, never null.
     */
    public List<HistoryItem> get_MOstVisited(int max) {
        List<HistoryItem> listHistory = new ArrayList<>();
        // At most max rows, highest open count first.
        String selectQuery = "SELECT   DISTINCT  "+KEY_ID_HISTORY+","+KEY_TITLE_HISTORY+","+KEY_URL_HISTORY+","+KEY_FAVICON_HISTORY+","+KEY_DATE_HISTORY+","+KEY_OPENCOUNT_HISTORY+" FROM " + TABLE_HISTORY + " ORDER BY "+ KEY_OPENCOUNT_HISTORY +" DESC  LIMIT ?";

        SQLiteDatabase db = this.getWritableDatabase();
        // The row count is bound as a string: a max of 8 becomes '8', which SQLite converts to the
        // integer 8 for LIMIT. A negative max removes the limit entirely.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(max)});
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                HistoryItem historyItem = new HistoryItem(cursor.getInt(cursor.getColumnIndex(KEY_ID_HISTORY)),
                        cursor.getString(cursor.getColumnIndex(KEY_TITLE_HISTORY)), cursor.getString(cursor.getColumnIndex(KEY_URL_HISTORY)),
                        getBitmap(cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON_HISTORY))),
                        cursor.getLong(cursor.getColumnIndex(KEY_DATE_HISTORY)),cursor.getLong(cursor.getColumnIndex(KEY_OPENCOUNT_HISTORY)));

               listHistory.add(historyItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return listHistory;
    }
    /**
     * Maps rows the same way as get_MOstVisited and differs only in the ordering column. Rows with
     * equal dates come back in no defined order.
     */
    public List<HistoryItem> get_All_HISTORY(int maxHistory) {
        List<HistoryItem> listHistory = new ArrayList<>();
        // At most maxHistory rows, newest date first, as the date-grouped history list needs.
        String selectQuery = "SELECT   DISTINCT  "+KEY_ID_HISTORY+","+KEY_TITLE_HISTORY+","+KEY_URL_HISTORY+","+KEY_FAVICON_HISTORY+","+KEY_DATE_HISTORY+","+KEY_OPENCOUNT_HISTORY+" FROM " + TABLE_HISTORY + " ORDER BY "+ KEY_DATE_HISTORY +" DESC  LIMIT ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(maxHistory)});
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                HistoryItem historyItem = new HistoryItem(cursor.getInt(cursor.getColumnIndex(KEY_ID_HISTORY)),
                        cursor.getString(cursor.getColumnIndex(KEY_TITLE_HISTORY)), cursor.getString(cursor.getColumnIndex(KEY_URL_HISTORY)),
                        getBitmap(cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON_HISTORY))),
                        cursor.getLong(cursor.getColumnIndex(KEY_DATE_HISTORY)),cursor.getLong(cursor.getColumnIndex(KEY_OPENCOUNT_HISTORY)));

                listHistory.add(historyItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return listHistory;
    }

    /**
     * The id is spliced in as quoted text. The column's INTEGER affinity converts that text back
     * to a number before comparing, so id 7 matches row 7. An id with no row deletes nothing.
     */
    public void deleteHistory( long id) {

        SQLiteDatabase db = this.getWritableDatabase();
        String delQuery = "DELETE FROM " + TABLE_HISTORY +" WHERE "+KEY_ID_HISTORY+"='"+id+"'" ;
        db.execSQL(delQuery);
    }

    /**
     * Delete all rows of the history table
     * */
    public void clearHistory() {
        // Removes the rows but keeps the table. Because of AUTOINCREMENT, new rows keep numbering
        // after the highest id ever used instead of starting again at 1.
        SQLiteDatabase db = this.getWritableDatabase();
        String delQuery = "DELETE FROM " + TABLE_HISTORY ;
        db.execSQL(delQuery);
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////
    ///BOOKMARKS FUNCTION ////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////////////////////////////////////////////////////////////////
    public void insertBookmark(BookmarkItem bookmarkItem) {
        // As with history, duplicates are not checked, so bookmarking the same URL twice stores
        // two rows.
        try{
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values.put(KEY_TITLE, bookmarkItem.getTitle

                    ());
            values.put(KEY_BOOKMARKSURL, bookmarkItem.getUrl

                    ());
            values.put(KEY_FAVICON, getBytes(bookmarkItem.getIconinBitmap()));

            // Inserting Row
            db.insert(TABLE_BOOKMARKS, null, values);
            db.close(); // Closing database connection
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Returns only the first 20 bookmarks by title, so titles later in the order never appear.
     * Titles compare with SQLite's default BINARY collation, which puts uppercase before
     * lowercase: 'Zoo' sorts before 'apple'.
     */
    public List<BookmarkItem> get_All_BOOMARKS() {
        List<BookmarkItem> listBookmarks = new ArrayList<>();
        String selectQuery = "SELECT   DISTINCT  "+KEY_ID_HISTORY+","+KEY_TITLE+","+KEY_BOOKMARKSURL+","+KEY_FAVICON+" FROM " + TABLE_BOOKMARKS +" ORDER BY "+ KEY_TITLE +" ASC  LIMIT 20";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
           do {
               BookmarkItem bookmarkItem = new BookmarkItem(cursor.getInt(cursor.getColumnIndex(KEY_ID_HISTORY)),
                       cursor.getString(cursor.getColumnIndex(KEY_TITLE)), cursor.getString(cursor.getColumnIndex(KEY_BOOKMARKSURL)),
                       getBitmap(cursor.getBlob(cursor.getColumnIndex(KEY_FAVICON))));

               listBookmarks.add(bookmarkItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return listBookmarks;
    }
    /**
     * Takes an int id, the same type get_All_BOOMARKS reads. An id with no matching row deletes
     * nothing.
     */
    public void deleteBookmarks( int id) {

        SQLiteDatabase db = this.getWritableDatabase();
        String delQuery = "DELETE FROM " + TABLE_BOOKMARKS +" WHERE "+KEY_ID_HISTORY+"='"+id+"'" ;
        db.execSQL(delQuery);
    }

    /**
     * Delete all rows of the bookmarks table
     * */
    public void clearBookmarks() {
        // Empties the bookmarks table; as with history, AUTOINCREMENT keeps new ids past the
        // highest one used.
        SQLiteDatabase db = this.getWritableDatabase();
        String delQuery = "DELETE FROM " + TABLE_BOOKMARKS ;
        db.execSQL(delQuery);
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //GAME TABLE FUNCTION ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    public void insertRecentGame(GameSingleItem game) {
        // Unlike the other insert methods, this one has no try/catch, so an exception from opening
        // the database or building the values reaches the caller.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME,game.getName());
        values.put(KEY_URL1, game.getUrl());
        values.put(KEY_THUMB,game.getThumb());

        // Inserting Row
        db.insert(TABLE_GAME, null, values);
        db.close(); // Closing database connection
    }
    /**
     * Returns at most 20 games ordered by name, not by when they were added. DISTINCT over name,
     * url and thumb merges repeated inserts of the same game into one entry, because id1 is not
     * selected.
     */
    public List<GameSingleItem> get_All_Recent_Games() {
        List<GameSingleItem> games = new ArrayList<>();
        String selectQuery = "SELECT   DISTINCT  "+KEY_NAME+","+KEY_URL1+","+KEY_THUMB+" FROM " + TABLE_GAME + " ORDER BY "+ KEY_NAME +" ASC  LIMIT 20";



        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
           GameSingleItem game = new GameSingleItem(
                   cursor.getString(cursor.getColumnIndex(KEY_NAME)),
                   cursor.getString(cursor.getColumnIndex(KEY_URL1)),cursor.getString(cursor.getColumnIndex(KEY_THUMB)));

            games.add(game);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return games;
    }
    /**
     * Empties the game table; the next id1 continues past the highest value used, because of
     * AUTOINCREMENT.
     */
    public void del_Gametable() {
        SQLiteDatabase db = this.getWritableDatabase();
        String delQuery = "DELETE FROM " + TABLE_GAME ;
        db.execSQL(delQuery);

    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    ////USER INFO FUNCTIONS
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    public void insertUserInfo(UserInfoItem userInfoItem) {

        // Adds a new profile row on each call; it does not overwrite an existing one. Failures are
        // printed and otherwise dropped.
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(KEY_FIREBASEUID, userInfoItem.getMfirebaseUID());
            values.put(KEY_USERPHOTO, userInfoItem.getMphoto());
            values.put(KEY_USERNAME, userInfoItem.getMname());
            values.put(KEY_USEREMAIL, userInfoItem.getMemail());
            values.put(KEY_USERMOBILE, userInfoItem.getMmobile());
            values.put(KEY_USERGENDER, userInfoItem.getMgender());
            values.put(KEY_USERDOB, userInfoItem.getMdob());
            values.put(KEY_DEVICEOS, userInfoItem.getMdeviceOs());
            values.put(KEY_DEVICEID, userInfoItem.getMdeviceId());
            values.put(KEY_USERCITY, userInfoItem.getMcity());
            values.put(KEY_USERSTATE, userInfoItem.getMstate());
            values.put(KEY_USERCOUNTRY, userInfoItem.getMcountry());
            values.put(KEY_USERCOUNTRYCODE, userInfoItem.getMcountrycode());
            values.put(KEY_USERINTERNETPROVIDER, userInfoItem.getMinternetprovider());
            db.insert(TABLE_USERINFO, null, values);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Creates a row that holds only date of birth and gender, with every other column NULL. If a
     * profile row already exists, this adds a second row rather than filling in the first.
     */
    public void insertUserDobGenderInfo(String dob,String gender) {

        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();

            values.put(KEY_USERGENDER, gender);
            values.put(KEY_USERDOB, dob);
            db.insert(TABLE_USERINFO, null, values);
            db.close();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Sets date of birth and gender on every row of the table, binding dob and then gender. An
     * empty table stays empty, so a row must already exist for these values to be kept.
     */
    public void upDateUserDobGenderInfo(String dob,String gender) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_USERINFO +" SET " + KEY_USERDOB + " = ?,"+KEY_USERGENDER+" = ?" ;

        db.execSQL(updateQuery, new Object[]{dob, gender});
    }
    /**
     * Binds the five values in the order the SET list names them (city, state, country name,
     * country code, provider) and writes them to every profile row.
     */
    public void upDateUserLocationInfo(String city,String state,String coutryname,String coutrycode,String internetprovider) {
        SQLiteDatabase db = this.getWritableDatabase();
        String updateQuery = "UPDATE " + TABLE_USERINFO +" SET " + KEY_USERCITY + " = ?,"+KEY_USERSTATE+" = ?,"+
                KEY_USERCOUNTRY+" = ?,"+
                KEY_USERCOUNTRYCODE+" = ?,"+
                KEY_USERINTERNETPROVIDER+" = ?" ;

        db.execSQL(updateQuery, new Object[]{city, state, coutryname, coutrycode, internetprovider});
    }

    /**
     * Rewrites every column except id, gender and dob, on every row. Values set through
     * upDateUserDobGenderInfo therefore survive this refresh.
     */
    public void updateUserInfo(UserInfoItem userInfoItem) {
            SQLiteDatabase db = this.getWritableDatabase();
            String updateQuery = "UPDATE " + TABLE_USERINFO +" SET " + KEY_FIREBASEUID + " = ?,"+KEY_USERPHOTO+" = ?,"+
                    KEY_USERNAME+" = ?,"+
                    KEY_USEREMAIL+" = ?,"+KEY_USERMOBILE+" = ?,"+
                    KEY_DEVICEOS+" = ?,"+KEY_DEVICEID+" = ?,"+
                    KEY_USERCITY+" = ?,"+KEY_USERSTATE+" = ?,"+
                    KEY_USERCOUNTRY+" = ?,"+KEY_USERCOUNTRYCODE+" = ?,"+
                    KEY_USERINTERNETPROVIDER+" = ?" ;
            db.execSQL(updateQuery, new Object[]{userInfoItem.getMfirebaseUID(), userInfoItem.getMphoto(),
                    userInfoItem.getMname(), userInfoItem.getMemail(), userInfoItem.getMmobile(),
                    userInfoItem.getMdeviceOs(), userInfoItem.getMdeviceId(), userInfoItem.getMcity(),
                    userInfoItem.getMstate(), userInfoItem.getMcountry(), userInfoItem.getMcountrycode(),
                    userInfoItem.getMinternetprovider()});
    }

    /**
     * Getting user data from database
     * */
    public UserInfoItem get_UserInfo() {
        // Stays null when the table is empty. Otherwise each loop pass replaces the item, so it
        // ends as the last of the first 20 rows by id: with rows 1 to 3 that is row 3, and with 25
        // rows it is row 20.
        UserInfoItem userInfoItem=null;
        String selectQuery = "SELECT   DISTINCT  "+KEY_USERID+","+
                KEY_FIREBASEUID+","+KEY_USERPHOTO+","+KEY_USERNAME+","+KEY_USEREMAIL+","+KEY_USERMOBILE+","+
                KEY_USERGENDER+","+KEY_USERDOB+","+KEY_DEVICEOS+","+KEY_DEVICEID+","+
                KEY_USERCITY+","+KEY_USERSTATE+","+KEY_USERCOUNTRY+","+KEY_USERCOUNTRYCODE+","+KEY_USERINTERNETPROVIDER+" FROM " + TABLE_USERINFO +" ORDER BY "+ KEY_USERID +" ASC  LIMIT 20";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                userInfoItem = new UserInfoItem(cursor.getInt(cursor.getColumnIndex(KEY_USERID)),
                        cursor.getString(cursor.getColumnIndex(KEY_FIREBASEUID)), cursor.getString(cursor.getColumnIndex(KEY_USERPHOTO)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERNAME)),cursor.getString(cursor.getColumnIndex(KEY_USEREMAIL)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERMOBILE)),cursor.getString(cursor.getColumnIndex(KEY_USERGENDER)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERDOB)),cursor.getString(cursor.getColumnIndex(KEY_DEVICEOS)),
                        cursor.getString(cursor.getColumnIndex(KEY_DEVICEID)),cursor.getString(cursor.getColumnIndex(KEY_USERCITY)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERSTATE)),cursor.getString(cursor.getColumnIndex(KEY_USERCOUNTRY)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERCOUNTRYCODE)),cursor.getString(cursor.getColumnIndex(KEY_USERINTERNETPROVIDER)));

            } while (cursor.moveToNext());
        }
        cursor.close();
        return userInfoItem;
    }
    /**
     * Returns up to 20 profile rows in ascending id order, or an empty list when the table has
     * none.
     */
    public List<UserInfoItem> get_All_USERINFO() {
        List<UserInfoItem> listUserinfo = new ArrayList<>();
        String selectQuery = "SELECT   DISTINCT  "+KEY_USERID+","+
                KEY_FIREBASEUID+","+KEY_USERPHOTO+","+KEY_USERNAME+","+KEY_USEREMAIL+","+KEY_USERMOBILE+","+
                KEY_USERGENDER+","+KEY_USERDOB+","+KEY_DEVICEOS+","+KEY_DEVICEID+","+
                KEY_USERCITY+","+KEY_USERSTATE+","+KEY_USERCOUNTRY+","+KEY_USERCOUNTRYCODE+","+KEY_USERINTERNETPROVIDER+" FROM " + TABLE_USERINFO +" ORDER BY "+ KEY_USERID +" ASC  LIMIT 20";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // Move to first row
        if (cursor.moveToFirst()) {
            do {
                UserInfoItem userInfoItem = new UserInfoItem(cursor.getInt(cursor.getColumnIndex(KEY_USERID)),
                        cursor.getString(cursor.getColumnIndex(KEY_FIREBASEUID)), cursor.getString(cursor.getColumnIndex(KEY_USERPHOTO)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERNAME)),cursor.getString(cursor.getColumnIndex(KEY_USEREMAIL)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERMOBILE)),cursor.getString(cursor.getColumnIndex(KEY_USERGENDER)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERDOB)),cursor.getString(cursor.getColumnIndex(KEY_DEVICEOS)),
                        cursor.getString(cursor.getColumnIndex(KEY_DEVICEID)),cursor.getString(cursor.getColumnIndex(KEY_USERCITY)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERSTATE)),cursor.getString(cursor.getColumnIndex(KEY_USERCOUNTRY)),
                        cursor.getString(cursor.getColumnIndex(KEY_USERCOUNTRYCODE)),cursor.getString(cursor.getColumnIndex(KEY_USERINTERNETPROVIDER)));

                listUserinfo.add(userInfoItem);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return listUserinfo;
    }
    // convert from bitmap to byte array
    public static byte[] getBytes(Bitmap bitmap) {
        // A null bitmap gives null bytes, so the BLOB column stores SQL NULL rather than an empty
        // image.
        byte[] bytes =null;
        if (bitmap != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument of 0 is ignored and the favicon keeps full
            // fidelity.
            bitmap.compress(Bitmap.CompressFormat.PNG, 0, stream);
            bytes = stream.toByteArray();
        }

        return bytes;

    }
    // convert from byte array to bitmap
    public static Bitmap getBitmap(byte[] image) {
        Bitmap bitmap= null;
        if(image!=null){
            // decodeByteArray returns null for data it cannot decode, including a zero-length
            // array. Callers therefore get null both for a missing favicon and for unreadable
            // bytes.
            bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);

        }
        return bitmap;

    }
}
