/*
 * Stores crash entries, each with a name and a time, in one SQLite table built on TableBase.
 * insertRow first asks hasRecord whether the name is already stored and skips the write if so.
 * Otherwise it lets the base class insert the row and then runs a follow-up SQL statement against
 * the same table. Errors from the lookup, the insert and the follow-up statement are passed to
 * ErrorReporter rather than thrown.
 */
package com.bytedance.tea.crash.database.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bytedance.tea.crash.database.model.CrashEntry;
import com.bytedance.tea.crash.util.ErrorReporter;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public class CrashRecordTable extends TableBase<CrashEntry> {
    public CrashRecordTable() {
        super(StringDecoder.decode( "" ));
    }

    /**
     * Returns false for a null database or an empty name without querying. Otherwise it counts the
     * rows matched by the selection, with the name as its only argument. A query failure is
     * reported and leaves count at 0, so the answer is then false.
     */
    public boolean hasRecord(SQLiteDatabase database, String name) {
        if ( database == null || TextUtils.isEmpty( name ) ) {
            return false;
        }

        int count = 0;
        try {
            // 查询这个表 是否已经有记录
            Cursor cursor = database.query( tableName, null,
                    StringDecoder.decode( "" ),
                    new String[]{name}, null, null, null );
            count = cursor.getCount();
            cursor.close();
        } catch ( Exception e ) {
            ErrorReporter.report( e );
        }
        return count > 0;
    }

    @Override
    public void insertRow(SQLiteDatabase database, CrashEntry t) {
            // A name that is already stored returns before any write, so the existing row keeps
            // its time.
            if ( t == null || hasRecord(database, t.name)) {
                return;
            }

            super.insertRow(database, t);
            try {
                // The statement is put together from decoded pieces with the table name inserted
                // twice. It runs only after the base insert has been attempted, and a failure here
                // does not undo that insert.
                String s = StringDecoder.decode( "" ) + tableName + StringDecoder.decode( "" ) +
                        StringDecoder.decode( "" ) + StringDecoder.decode( "" ) +
                        StringDecoder.decode( "" ) + StringDecoder.decode( "" ) +
                        tableName + StringDecoder.decode( "" ) +
                        StringDecoder.decode( "" ) + StringDecoder.decode( "" ) + "" +
                        StringDecoder.decode( "" );
                database.execSQL( s );
            } catch ( Exception e ) {
                ErrorReporter.report( e );
            }
    }


    @Override
    protected HashMap<String, String> columns() {
        // Four column definitions keyed by column name; a HashMap gives them no fixed order in the
        // create statement.
        HashMap<String, String> arrayMap = new HashMap<>();


        arrayMap.put( StringDecoder.decode( "" ), StringDecoder.decode( "" ));

        arrayMap.put( StringDecoder.decode( "" ), StringDecoder.decode( "" ));

        arrayMap.put( StringDecoder.decode( "" ), StringDecoder.decode( "" ));

        arrayMap.put( StringDecoder.decode( "" ), StringDecoder.decode( "" ));
        return arrayMap;
    }

    @Override
    protected ContentValues toContentValues(CrashEntry t) {
        // Only the entry's name and time are put, so the other columns declared in columns() are
        // left out of the insert.
        ContentValues values = new ContentValues();

        values.put( StringDecoder.decode( "" ), t.name );
        values.put( StringDecoder.decode( "" ), t.time );

        return values;
    }
}
