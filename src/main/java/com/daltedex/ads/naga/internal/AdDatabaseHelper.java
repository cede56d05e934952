/*
 * Creates and versions one SQLite database for ad data through SQLiteOpenHelper. The database name
 * and every SQL statement come from decode calls, and the schema version is fixed at 1.
 */
package com.daltedex.ads.naga.internal;

import static com.hunting.matrix_callershow.StringDecoder.decode;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

public class AdDatabaseHelper extends SQLiteOpenHelper {

    public AdDatabaseHelper(@Nullable Context context) {
        // The cursor factory is null and the version is 1. Raising the version sends existing
        // databases through onUpgrade, which runs nothing.
        super(context, decode(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Both downgrade statements run inside a catch of Throwable, so a failing statement never
        // stops the database from opening.
        try {
            db.execSQL(decode(""));
            db.execSQL(decode(""));
        } catch (Throwable ignore) {
        }
    }
}
