/*
 * Converts between LightApp objects and the provider's rows through a ContentResolver, using the
 * column names the provider defines. Reads come back ordered by site index. Each single-row change
 * finds its row by the autoincrement _id through a bound argument. A built-in entry is hidden by
 * flags rather than deleted, which updateCommendIsNew can later reverse.
 */
package com.torrifen.browser.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.torrifen.browser.provider.DcbBroProvider.LIGHTAPP_COLUMNS;
import com.torrifen.market.entity.LightApp;

import java.util.ArrayList;

/**
 * Static client of DcbBroProvider's light-app table.
 */
public class DcbBroProviderWrapper {

    /**
     * Bound with the row id as a string, since selection arguments are strings.
     */
    private static final String BY_ROW_ID = LIGHTAPP_COLUMNS._ID + " = ?";

    /**
     * Rows matching whereClause in site-index order; an empty list when none.
     */
    public static ArrayList<LightApp> getCommendList(ContentResolver cr, String whereClause) {
        ArrayList<LightApp> list = new ArrayList<LightApp>();
        // Ties on siteIndex fall back to _id, so equal indexes keep insertion order; a null
        // whereClause returns every row.
        Cursor c = cr.query(DcbBroProvider.LIGHTAPP_URI, null, whereClause, null,
                LIGHTAPP_COLUMNS.SITEINDEX + " ASC, " + LIGHTAPP_COLUMNS._ID + " ASC");
        // A null cursor, which the resolver can return when the provider is unavailable, yields
        // the empty list.
        if (c == null) {
            return list;
        }
        try {
            while (c.moveToNext()) {
                LightApp lapp = new LightApp();
                // The projection is null, so every column is present and each is looked up by
                // name.
                lapp.set_id(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS._ID)));
                lapp.setId(c.getString(c.getColumnIndex(LIGHTAPP_COLUMNS.ID)));
                lapp.setTitle(c.getString(c.getColumnIndex(LIGHTAPP_COLUMNS.TITLE)));
                lapp.setLink(c.getString(c.getColumnIndex(LIGHTAPP_COLUMNS.LINK)));
                lapp.setIcon(c.getString(c.getColumnIndex(LIGHTAPP_COLUMNS.ICON)));
                lapp.setIsAddByUser(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.ISADDBYUSER)));
                lapp.setIsDeskTop(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.ISDESKTOP)));
                lapp.setSiteIndex(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.SITEINDEX)));
                lapp.setIsDelAbled(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.ISDELABLED)));
                lapp.setIsDeledByUser(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.ISDELEDBYUSER)));
                lapp.setPage(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.PAGE)));
                lapp.setIsNew(c.getInt(c.getColumnIndex(LIGHTAPP_COLUMNS.ISNEW)));
                list.add(lapp);
            }
        } finally {
            // Closed in finally, even if a read throws.
            c.close();
        }
        return list;
    }

    /**
     * _id is not put, so the database assigns a new one and any _id already on lapp is ignored.
     */
    public static void addCommend(ContentResolver cr, LightApp lapp) {
        ContentValues cv = new ContentValues();
        cv.put(LIGHTAPP_COLUMNS.ID, lapp.getId());
        cv.put(LIGHTAPP_COLUMNS.TITLE, lapp.getTitle());
        cv.put(LIGHTAPP_COLUMNS.LINK, lapp.getLink());
        cv.put(LIGHTAPP_COLUMNS.ICON, lapp.getIcon());
        cv.put(LIGHTAPP_COLUMNS.ISADDBYUSER, lapp.getIsAddByUser());
        cv.put(LIGHTAPP_COLUMNS.ISDESKTOP, lapp.getIsDeskTop());
        cv.put(LIGHTAPP_COLUMNS.SITEINDEX, lapp.getSiteIndex());
        cv.put(LIGHTAPP_COLUMNS.ISDELABLED, lapp.getIsDelAbled());
        cv.put(LIGHTAPP_COLUMNS.ISDELEDBYUSER, lapp.getIsDeledByUser());
        cv.put(LIGHTAPP_COLUMNS.PAGE, lapp.getPage());
        cv.put(LIGHTAPP_COLUMNS.ISNEW, lapp.getIsNew());
        // The returned row URI is dropped, so the caller does not learn the new _id.
        cr.insert(DcbBroProvider.LIGHTAPP_URI, cv);
    }

    /**
     * A user's own entry is deleted; a built-in one only leaves the desktop, so the add screen can
     * bring it back.
     */
    public static void deleteCommend(ContentResolver cr, int _id, boolean isAddByUser) {
        String[] args = new String[]{String.valueOf(_id)};
        if (isAddByUser) {
            cr.delete(DcbBroProvider.LIGHTAPP_URI, BY_ROW_ID, args);
        } else {
            ContentValues cv = new ContentValues();
            // Keeping the row preserves its _id and data, while the flags mark it as off the
            // desktop and removed by the user.
            cv.put(LIGHTAPP_COLUMNS.ISDESKTOP, 0);
            cv.put(LIGHTAPP_COLUMNS.ISDELEDBYUSER, 1);
            cr.update(DcbBroProvider.LIGHTAPP_URI, cv, BY_ROW_ID, args);
        }
    }

    /**
     * Changes the site index of only the one row with that _id; other rows are not shifted.
     */
    public static void updateSiteIndex(ContentResolver cr, int _id, int siteIndex) {
        ContentValues cv = new ContentValues();
        cv.put(LIGHTAPP_COLUMNS.SITEINDEX, siteIndex);
        cr.update(DcbBroProvider.LIGHTAPP_URI, cv, BY_ROW_ID, new String[]{String.valueOf(_id)});
    }

    public static void updateCommendIsNew(ContentResolver cr, int _id, int isNew, int isDeskTop, int siteIndex) {
        ContentValues cv = new ContentValues();
        cv.put(LIGHTAPP_COLUMNS.ISNEW, isNew);
        cv.put(LIGHTAPP_COLUMNS.ISDESKTOP, isDeskTop);
        // Always clears the user-deleted flag, so with isDeskTop 1 this brings back an entry that
        // deleteCommend hid.
        cv.put(LIGHTAPP_COLUMNS.ISDELEDBYUSER, 0);
        cv.put(LIGHTAPP_COLUMNS.SITEINDEX, siteIndex);
        cr.update(DcbBroProvider.LIGHTAPP_URI, cv, BY_ROW_ID, new String[]{String.valueOf(_id)});
    }

    public static int getMaxSiteIndex(ContentResolver cr) {
        // The aggregate projection gives a single row; on an empty table MAX is NULL, and getInt
        // reads it as 0.
        Cursor c = cr.query(DcbBroProvider.LIGHTAPP_URI, new String[]{"MAX(" + LIGHTAPP_COLUMNS.SITEINDEX + ")"},
                null, null, null);
        if (c == null) {
            // A null cursor gives 0, the same as an empty table.
            return 0;
        }
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }
}
