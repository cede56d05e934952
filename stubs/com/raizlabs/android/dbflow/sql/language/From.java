// Stand-in for DBFlow's From/Where (not served): one select, count or update on one table, run on the platform SQLite with its values as parameters.
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

public class From<T> {
    private final Class<T> table;
    private final String verb;
    final List<SQLOperator> assignments = new ArrayList<>();
    private final OperatorGroup conditions = OperatorGroup.clause();
    private int limit = -1;

    From(Class<T> table, String verb) {
        this.table = table;
        this.verb = verb;
    }

    public From<T> where(SQLOperator... operators) {
        for (SQLOperator operator : operators) {
            conditions.and(operator);
        }
        return this;
    }

    private String build(List<Object> args) {
        String name = QueryBuilder.quoteIfNeeded(FlowManager.getTableName(table));
        StringBuilder query = new StringBuilder(verb);
        if ("UPDATE".equals(verb)) {
            query.append(' ').append(name).append(" SET ");
            for (int i = 0; i < assignments.size(); i++) {
                query.append(i > 0 ? "," : "");
                assignments.get(i).appendTo(query, args);
            }
        } else {
            query.append(" FROM ").append(name);
        }
        if (!conditions.isEmpty()) {
            query.append(" WHERE ");
            conditions.appendTo(query, args);
        }
        if (limit >= 0) {
            query.append(" LIMIT ").append(limit);
        }
        return query.toString();
    }

    private DatabaseWrapper database() {
        return FlowManager.getDatabaseForTable(table).getWritableDatabase();
    }

    private FlowCursor query(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        String[] values = new String[args.size()];
        for (int i = 0; i < values.length; i++) {
            // Every value goes to rawQuery as text through String.valueOf; DBFlow writes values
            // into the SQL itself as literals.
            values[i] = String.valueOf(args.get(i));
        }
        return database.rawQuery(sql, values);
    }

    public List<T> queryList(DatabaseWrapper database) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(table);
        List<T> models = new ArrayList<>();
        try (FlowCursor cursor = query(database)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                models.add(model);
            }
        }
        return models;
    }

    public T querySingle() {
        return querySingle(database());
    }

    public T querySingle(DatabaseWrapper database) {
        limit = 1;
        List<T> models = queryList(database);
        return models.isEmpty() ? null : models.get(0);
    }

    public long count() {
        return count(database());
    }

    public long count(DatabaseWrapper database) {
        try (FlowCursor cursor = query(database)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    public boolean hasData(DatabaseWrapper database) {
        return count(database) > 0;
    }

    public void execute(DatabaseWrapper database) {
        List<Object> args = new ArrayList<>();
        String sql = build(args);
        database.execSQL(sql, args.toArray());
    }
}
