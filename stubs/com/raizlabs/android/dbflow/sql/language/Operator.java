// Stand-in for DBFlow's Operator (not served): `column`=?, with the value kept as a parameter.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

import java.util.List;

public class Operator<T> implements SQLOperator {
    private final String column;
    private final T value;

    public Operator(String column, T value) {
        this.column = column;
        this.value = value;
    }

    @Override
    public void appendTo(StringBuilder query, List<Object> args) {
        query.append(QueryBuilder.quoteIfNeeded(column));
        if (value == null) {
            query.append(" IS NULL");
        } else {
            query.append("=?");
            // Binds the value as a parameter; DBFlow writes it into the SQL text.
            args.add(value instanceof Boolean ? ((Boolean) value ? 1 : 0) : value);
        }
    }
}
