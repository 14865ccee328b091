/*
 * Stands in for the contacts provider in Robolectric tests. install stores the rows in a static
 * field and registers this class under the contacts authority. Every query then answers from those
 * rows, whatever its uri, selection, arguments or sort order, while the write methods change
 * nothing and report no rows affected.
 */
package com.dalratec.photocallerscreepro.Activity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

/**
 * The phone rows the dialer screens query, in the projection's own column order.
 */
public class FakeContacts extends ContentProvider {
    /**
     * Static so that whichever provider instance Robolectric creates sees the rows of the latest
     * install; the empty default makes every query return no rows.
     */
    static String[][] rows = {};

    public static void install(String[]... phoneRows) {
        rows = phoneRows;
        Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // Each row is built from four values, so the caller's projection must name exactly four
        // columns or MatrixCursor rejects the row, and each stored row needs at least two strings.
        // For the row {"5551234", "Alice"}, column 0 gets "5551234", column 1 null, column 2
        // "Alice" and column 3 0L.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : rows) {
            cursor.addRow(new Object[]{row[0], null, row[1], 0L});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
