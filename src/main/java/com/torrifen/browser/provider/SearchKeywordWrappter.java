/*
 * Client helper that records and reads search keywords through SearchAndLoactionProvider. insert
 * hands work to a private HandlerThread and returns at once, while updateKeyword,
 * queryInputHistory and clearSearchKeyword run on the caller's thread. updateKeyword refreshes the
 * timestamp of a keyword that already exists, or adds it if it is new. queryInputHistory turns
 * substring matches into suggestion items, newest first.
 */
package com.torrifen.browser.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;

import com.torrifen.browser.bookmarkhistory.UrlSuggestionItem;

import java.util.ArrayList;

public class SearchKeywordWrappter {

	protected final Context mContext;
    protected final ContentResolver mContentResolver;
    protected final Uri mUri;
    protected final Handler mHandler;

    public SearchKeywordWrappter(Context context) {
        mContext = context;
        mContentResolver = context.getContentResolver();
        mUri = SearchAndLoactionProvider.SEARCH_URI;
        // Each wrapper instance starts its own thread, and the Runnables posted to it run one at a
        // time in the order they were posted.
        final HandlerThread t = new HandlerThread("search_keyword_thread");
        t.start();
        mHandler = new Handler(t.getLooper());
    }

    /**
     * Insert a keyword record into ContentProvider on the worker thread.
     * Always returns -1 since the insert runs asynchronously.
     */
    public int insert(final String keyword) {
    	
    	mHandler.post(new Runnable() {
            @Override
            public void run() {
                ContentValues cv = toContentValues(keyword);
                mContentResolver.insert(mUri, cv);
            }
        });
    	return -1;
    }
    
    /**
     * synchronized serialises calls on the same instance. It looks up an exact keyword match and,
     * if found, updates only DATE on the first match's _id; otherwise it inserts a new row. For
     * example, calling it twice with "news" leaves one row whose date is the time of the second
     * call. Exceptions are ignored and the cursor is always closed.
     */
    public synchronized void updateKeyword(String keyword) {
    	String select = SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD + " = ?";
    	Cursor cursor = null;
		try {
				cursor = mContentResolver.query(mUri, null, select, new String[] { keyword }, null);
				if(cursor.moveToFirst()){
					// The id is read with getInt and widened to long, then placed literally into
					// the update selection.
					long id = cursor.getInt(cursor.getColumnIndex(SearchAndLoactionProvider.SEARCH_COLUMNS._ID));
					ContentValues cv = new ContentValues();
					cv.put(SearchAndLoactionProvider.SEARCH_COLUMNS.DATE, System.currentTimeMillis());
					mContentResolver.update(mUri, cv, SearchAndLoactionProvider.SEARCH_COLUMNS._ID + " = " + id, null);
				} else {
					ContentValues cv = new ContentValues();
					cv.put(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD, keyword);
					cv.put(SearchAndLoactionProvider.SEARCH_COLUMNS.DATE, System.currentTimeMillis());
					mContentResolver.insert(mUri, cv);
				}
			} catch (Exception e) {
			} finally {
				if(cursor != null)
					cursor.close();
			}
    }
    
    /**
     * Matches keywords that contain the input anywhere, e.g. "cat" matches "concatenate"; % or _
     * typed by the user act as LIKE wildcards. Returns null, never an empty list, when nothing
     * matches or an exception occurs. Each item carries the typed text and the stored keyword.
     */
    public ArrayList<UrlSuggestionItem> queryInputHistory(String url) {
    	Cursor c = null;
		try {
			ArrayList<UrlSuggestionItem> results = null;
			final String orderBy = SearchAndLoactionProvider.SEARCH_COLUMNS.DATE + " DESC";
			String likePattern = "%"+ url + "%";
			String where = SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD + " LIKE ?";
			c = mContentResolver.query(mUri, null, where, new String[] { likePattern }, orderBy);

			if (c != null && c.moveToFirst()) {
				results = new ArrayList<UrlSuggestionItem>();
				final int urlIndex = c.getColumnIndex(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD);
				do {
					results.add(new UrlSuggestionItem(url, c
							.getString(urlIndex), null,
							4));
				} while (c.moveToNext());
				return results;
			}

		} catch (Exception ex) {
		} finally {
			if (c != null)
				c.close();
		}
		return null;
    }
    
	/**
	 * Deletes every keyword row (null selection); any exception is ignored.
	 */
	public static void clearSearchKeyword(Context context) {
		try{
			context.getContentResolver().delete(SearchAndLoactionProvider.SEARCH_URI, null, null);
		}catch (Exception e){
		}
	}

    /**
     * Builds the values for a keyword record stamped with the current time.
     */
    private ContentValues toContentValues(String keyword) {
        ContentValues cv = new ContentValues();
        cv.put(SearchAndLoactionProvider.SEARCH_COLUMNS.KEYWORD, keyword);
        cv.put(SearchAndLoactionProvider.SEARCH_COLUMNS.DATE, System.currentTimeMillis());
        return cv;
    }
}
