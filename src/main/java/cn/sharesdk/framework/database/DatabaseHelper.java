/*
 * Opens one SQLite database at schema version 1 and creates its schema with a single decoded SQL
 * statement. onUpgrade is empty, so raising the version leaves existing tables untouched.
 */
package cn.sharesdk.framework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.hunting.matrix_callershow.StringDecoder;

public class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        // The helper is built on the application context, whatever context the caller passes in.
        super(context.getApplicationContext(), StringDecoder.decode(""), null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(""));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
    }

    @Override
    public synchronized void close() {
        super.close();
    }
}
