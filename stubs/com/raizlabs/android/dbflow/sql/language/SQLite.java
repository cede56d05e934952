// Stand-in for DBFlow's SQLite (not served): starts select, count, update and delete queries.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public final class SQLite {
    private SQLite() {
    }

    public static Select select(IProperty... columns) {
        return new Select(columns, false);
    }

    public static Select selectCountOf(IProperty... columns) {
        return new Select(columns, true);
    }

    /**
     * There is no delete() here, unlike DBFlow's SQLite.
     */
    public static <T> Update<T> update(Class<T> table) {
        return new Update<>(table);
    }
}
