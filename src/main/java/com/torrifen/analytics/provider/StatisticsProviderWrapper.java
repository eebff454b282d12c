/*
 * Static helpers keep a click counter per event through StatisticsProvider, going through the
 * ContentResolver. Each method binds the event id as an argument to an "event_id = ?" selection.
 * All three methods are synchronized on the class, so the read-then-write in updateClickEvent
 * cannot interleave with another call through this class. Exceptions are caught and logged with
 * Trace, and the methods that return a value return -1 on failure.
 */
package com.torrifen.analytics.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.torrifen.utils.Trace;

/**
 * 记录统计信息ContentProvider的包装类
 *
 */
public class StatisticsProviderWrapper {

    static final String logTag = "StatisticsProviderWrapper:";

    /**
     * 更新一次点击数据
     */
    public synchronized static void updateClickEvent(Context context, String eventId, String eventName) {
        String strWhere = StatisticsProvider.CLICK_EVENT_COLUMNS.EVENT_ID
                + " = ?";
        // String.valueOf turns a null eventId into the text "null", so the lookup then matches
        // that text.
        String[] whereArgs = new String[]{String.valueOf(eventId)};

        Cursor cursor = null;
        try {
            Uri uri = StatisticsProvider.CLICK_EVENT_URI;
            ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(uri, null, strWhere, whereArgs, null);
            // Only the first matching row is used; a stored count of 4 is read, becomes 5, and is
            // written back to that row by its _id.
            if (cursor.moveToFirst()) {
                long rowId = cursor.getInt(cursor
                        .getColumnIndex(StatisticsProvider.CLICK_EVENT_COLUMNS._ID));
                int clickCount = cursor.getInt(cursor
                        .getColumnIndex(StatisticsProvider.CLICK_EVENT_COLUMNS.CLICK_COUNT)) + 1;

                ContentValues updateValues = new ContentValues();
                updateValues.put(StatisticsProvider.CLICK_EVENT_COLUMNS.CLICK_COUNT, clickCount);

                resolver.update(uri, updateValues, StatisticsProvider.CLICK_EVENT_COLUMNS._ID
                        + " = " + rowId, null);
            } else {

                // The cursor is closed here and set to null, so the finally block does not close
                // it a second time.
                cursor.close();
                cursor = null;

                ContentValues values = new ContentValues();
                values.put(StatisticsProvider.CLICK_EVENT_COLUMNS.EVENT_ID, eventId);
                values.put(StatisticsProvider.CLICK_EVENT_COLUMNS.EVENT_NAME, eventName);
                // A first click creates the row with a count of 1.
                values.put(StatisticsProvider.CLICK_EVENT_COLUMNS.CLICK_COUNT, 1);

                resolver.insert(uri, values);
            }
        } catch (Exception e) {
            Trace.e(logTag, "updateClickEvent error", e);

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }
    }

    /**
     * 获取一个事件的点击次数
     *
     * @return -1表明失败
     */
    public synchronized static int queryClickCount(Context context, String eventId) {
        String strWhere = StatisticsProvider.CLICK_EVENT_COLUMNS.EVENT_ID
                + " = ?";
        String[] whereArgs = new String[]{String.valueOf(eventId)};

        Cursor cursor = null;
        try {
            Uri uri = StatisticsProvider.CLICK_EVENT_URI;
            ContentResolver resolver = context.getContentResolver();

            cursor = resolver.query(uri, null, strWhere, whereArgs, null);
            // A missing event falls through to -1, the same value returned on failure.
            if (cursor.moveToFirst()) {
                return cursor.getInt(cursor
                        .getColumnIndex(StatisticsProvider.CLICK_EVENT_COLUMNS.CLICK_COUNT));
            }
        } catch (Exception e) {
            Trace.e(logTag, "queryClickCount error", e);

        } finally {
            if (null != cursor) {
                cursor.close();
            }
        }

        return -1;
    }

    /**
     * 清除一个事件的点击数据
     *
     * @return -1表示失败
     */
    public synchronized static int clearClickData(Context context, String eventId) {
        String whereClause = StatisticsProvider.CLICK_EVENT_COLUMNS.EVENT_ID
                + " = ?";
        String[] whereArgs = new String[]{String.valueOf(eventId)};

        int result = -1;
        try {
            Uri uri = StatisticsProvider.CLICK_EVENT_URI;
            ContentResolver resolver = context.getContentResolver();

            // result holds the number of rows deleted, which is 0 when no row matches. It stays -1
            // only if an exception was thrown.
            result = resolver.delete(uri, whereClause, whereArgs);
        } catch (Exception e) {
            Trace.e(logTag, "clearClickData error", e);
        }

        return result;
    }

}
