/*
 * Opens the crash SQLite database at schema version 1 and, when the file is first created, builds
 * the crash record table through CrashRecordTable; a version change runs onUpgrade, which leaves
 * the existing schema untouched.
 */
package com.bytedance.tea.crash.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.bytedance.tea.crash.database.table.CrashRecordTable;
import com.hunting.matrix_callershow.StringDecoder;

public class CrashDatabaseHelper extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public CrashDatabaseHelper(@Nullable Context context ) {
        super(context, StringDecoder.decode( "" ), null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new table wrapper is built here because onCreate runs once per new database file.
        CrashRecordTable table = new CrashRecordTable();
        table.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
