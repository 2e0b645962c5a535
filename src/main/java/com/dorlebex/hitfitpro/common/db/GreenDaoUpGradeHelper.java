/*
 * Rebuilds the user tables when greenDAO reports a schema version change, with onUpgrade as the
 * only entry point. onUpgrade first gets table names from listTables and renames each table, which
 * frees the original names for DaoMaster.createAllTables. It then calls listColumns on each new
 * table and on its renamed copy, copies the columns found in both with one INSERT ... SELECT, and
 * drops the copy. A table the new schema no longer defines has no columns, so its rows are not
 * copied and its copy is dropped.
 */
package com.dorlebex.hitfitpro.common.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the local database. On a schema upgrade the stored rows are kept: each table is moved
 * aside, the tables of the new schema are created, and the columns both versions share are
 * copied back.
 */
public class GreenDaoUpGradeHelper extends DaoMaster.OpenHelper {

    public static final String TAG = "GreenDaoUpGradeHelper";
    /**
     * Appended to each table name for the copy kept during an upgrade, so ht_heart_rate is held as
     * ht_heart_rate_temp_upgrade until its rows are copied back.
     */
    public static final String TEMP_SUFFIX = "_temp_upgrade";

    public GreenDaoUpGradeHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i(TAG, "onUpgrade: " + oldVersion + " -> " + newVersion);
        List<String> tables = listTables(db);
        for (String table : tables) {
            // Removes any table that already has the copy's name, because the rename below fails
            // if its target name is taken.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + TEMP_SUFFIX + "\"");
        }
        // The old names are free after the renames, so each table of the current schema is created
        // empty here before any rows are copied back.
        DaoMaster.createAllTables(db, true);
        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            List<String> newColumns = listColumns(db, table);
            if (!newColumns.isEmpty()) {
                List<String> oldColumns = listColumns(db, temp);
                StringBuilder columns = new StringBuilder();
                for (String column : newColumns) {
                    // Keeps the new table's column order and skips names the old table lacks: old
                    // (id, user_id, date) and new (id, user_id, date, seq) give
                    // "id","user_id","date", and seq is left to its column default.
                    if (oldColumns.contains(column)) {
                        if (columns.length() > 0) columns.append(',');
                        columns.append('"').append(column).append('"');
                    }
                }
                // With no shared column nothing is copied, and the old rows are lost when the copy
                // is dropped below.
                if (columns.length() > 0) {
                    db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
                            + " FROM \"" + temp + "\"");
                }
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
        }
    }

    public final List<String> listTables(Database db) {
        List<String> tables = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Leaves out SQLite's own tables (names starting with sqlite_) and android_metadata,
            // so only tables of the app are renamed and rebuilt.
            cursor = db.rawQuery("SELECT name FROM sqlite_master WHERE type = ? AND name NOT LIKE ? AND name NOT LIKE ?",
                    new String[]{"table", "sqlite_%", "android_metadata"});
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            if (cursor != null) cursor.close();
        }
        return tables;
    }

    public final List<String> listColumns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
            int index = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(index));
            }
        } catch (Exception e) {
            Log.e(TAG, "listColumns: " + table + " " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        return columns;
    }
}
