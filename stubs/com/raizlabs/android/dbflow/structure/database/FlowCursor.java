// Stand-in for DBFlow's FlowCursor (not served): a cursor that reads columns by name, with defaults for absent or null ones.
package com.raizlabs.android.dbflow.structure.database;

import android.database.Cursor;
import android.database.CursorWrapper;

public class FlowCursor extends CursorWrapper {

    public FlowCursor(Cursor cursor) {
        super(cursor);
    }

    public int getIntOrDefault(String column) {
        return getIntOrDefault(column, 0);
    }

    public int getIntOrDefault(String column, int defaultValue) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getInt(index) : defaultValue;
    }

    public String getStringOrDefault(String column) {
        int index = getColumnIndex(column);
        return index != -1 && !isNull(index) ? getString(index) : null;
    }
}
