// Stand-in for DBFlow's Select (not served): the columns a query reads.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;

public class Select {
    private final String verb;

    Select(IProperty[] columns, boolean count) {
        StringBuilder names = new StringBuilder();
        for (IProperty column : columns) {
            names.append(names.length() > 0 ? "," : "").append(QueryBuilder.quoteIfNeeded(column.getName()));
        }
        String list = names.length() > 0 ? names.toString() : "*";
        verb = count ? "SELECT COUNT(" + list + ")" : "SELECT " + list;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(table, verb);
    }
}
