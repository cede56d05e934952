/*
 * Base for SQLite table wrappers. A subclass supplies its table name, its column definitions and a
 * mapping from an entry to ContentValues. This class turns those into a create statement and
 * single-row inserts.
 */
package com.bytedance.tea.crash.database.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.tea.crash.util.ErrorReporter;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.HashMap;

public abstract class TableBase<T> {

    protected final String tableName;
    protected final String sqlPrefix = StringDecoder.decode( "" );

    protected TableBase( String tableName ) {
        this.tableName = tableName;
    }

    /**
     * Builds the create statement as decoded text, the table name, more decoded text, then each
     * column name and type followed by a separator. When columns() returns null, nothing runs. Any
     * failure is only printed.
     */
    public void createTable( SQLiteDatabase database ) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append( StringDecoder.decode( "" ))
                .append( tableName ).append( StringDecoder.decode( "" ));

            HashMap<String, String> columns = columns();

            if( columns != null ) {

                for( String key : columns.keySet() ) {
                    String value = columns.get( key );
                    builder.append( key ).append( " " ).append( value ).append( StringDecoder.decode( "" ));
                }

                // Removes the single character appended last, which ends the final column's
                // separator, before the closing text is added.
                builder.delete( builder.length() - 1, builder.length() );

                builder.append( StringDecoder.decode( "" ));

                database.execSQL( builder.toString() );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
        }
    }

    protected abstract HashMap<String, String> columns();

    /**
     * A null database or a null entry is ignored. Insert errors go to ErrorReporter, so the caller
     * gets no sign that the write failed.
     */
    public void insertRow( SQLiteDatabase database, T t) {

        if ( database == null || t == null ) {
            return;
        }
        try {
            database.insert( tableName, null, toContentValues( t ) );
        } catch ( Exception e ) {
            ErrorReporter.report( e );
        }
    }

    protected abstract ContentValues toContentValues(T entry);
}
