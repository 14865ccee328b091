/*
 * SQLiteOpenHelper whose create and upgrade hooks do nothing, so the database opens with no
 * schema. execSql runs any statement on the writable database, and getAllThemes reads every Themes
 * row in Id order.
 */
package database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The themes database. Its callers create the Themes table themselves.
 */
public class ThemeDatabaseHelper extends SQLiteOpenHelper {

    public ThemeDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * Left empty, so a new database has no tables until a caller creates Themes through execSql. A
     * version change alters nothing.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void execSql(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public Cursor getAllThemes() {
        // The caller owns the returned cursor and closes it. The query fails if Themes has not
        // been created yet.
        return getReadableDatabase().rawQuery("SELECT * FROM Themes ORDER BY Id", null);
    }
}
