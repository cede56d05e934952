/*
 * Wraps a DatabaseHelper in a lazily created, process-wide singleton that offers query,
 * insert-or-replace, delete and row count on named tables. Each operation opens the writable
 * database and catches any exception. It logs the error through d.a() and returns a fallback
 * instead of throwing: a null cursor, -1, or 0.
 */
package cn.sharesdk.framework.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.sharesdk.framework.utils.d;

import com.hunting.matrix_callershow.StringDecoder;

public class DatabaseManager2 {
    private static DatabaseManager2 sInstance;
    private DatabaseHelper dbHelper;
    private Context context;

    /**
     * Synchronized so that racing first calls build only one instance. Only the first caller's
     * context is used; contexts passed later are ignored.
     */
    public static synchronized DatabaseManager2 getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DatabaseManager2(context);
        }
        return sInstance;
    }

    private DatabaseManager2(Context context) {
        this.context = context.getApplicationContext();
        dbHelper = new DatabaseHelper(this.context);
    }

    /**
     * The caller owns the returned cursor and must close it. A null result means the query threw.
     */
    public Cursor query(String tableName, String[] columns, String selection,
            String[] selectionArgs, String orderBy) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        d.a().d(StringDecoder.decode(""), new Object[]{tableName});
        Cursor cursor = null;
        try {
            cursor = db.query(tableName, columns, selection, selectionArgs, null, null, orderBy);
        } catch (Exception e){
            d.a().w(e, StringDecoder.decode(""), new Object[]{tableName});
        }

        
        return cursor;
    }

    public long insert(String tableName, ContentValues cv) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        long id = -1;
        try {
            // replace inserts, or overwrites a row that clashes on a unique constraint. It returns
            // the new row id, and -1 stays when it throws.
            id = db.replace(tableName, null, cv);
        } catch (Exception e) {
            d.a().w(e, StringDecoder.decode(""), new Object[]{tableName});
        }
        
        return id;
    }

    public int delete(String tableName, String whereClause, String[] whereArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int row = 0;
        try {
            row = db.delete(tableName, whereClause, whereArgs);
            // Logs how many rows were removed together with the table name.
            d.a().d(StringDecoder.decode(""), new Object[]{row, tableName});
        } catch(Exception e) {
            d.a().w(e, StringDecoder.decode(""), new Object[]{tableName});
        }
        
        return row;
    }

    public int count(String tableName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count = 0;
        Cursor cursor = null;
        try {
            // The table name is appended to a decoded SQL prefix. The first column of the first
            // row becomes the count, which stays 0 when there is no row or the query fails.
            cursor = db.rawQuery(StringDecoder.decode("") + tableName, null);
            if (cursor.moveToNext()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e){
            d.a().w(e);
        } finally {
            // The cursor is closed in finally, so it is released even when reading it throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return count;
    }

}
