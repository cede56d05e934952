// Stand-in for DBFlow's Update (not served): the table an update writes.
package com.raizlabs.android.dbflow.sql.language;

public class Update<T> {
    private final Class<T> table;

    Update(Class<T> table) {
        this.table = table;
    }

    public From<T> set(SQLOperator... assignments) {
        From<T> query = new From<>(table, "UPDATE");
        for (SQLOperator assignment : assignments) {
            query.assignments.add(assignment);
        }
        return query;
    }
}
