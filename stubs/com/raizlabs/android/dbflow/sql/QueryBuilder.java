// Stand-in for DBFlow's QueryBuilder (not served): quotes column and table names.
package com.raizlabs.android.dbflow.sql;

public final class QueryBuilder {
    private QueryBuilder() {
    }

    public static String quoteIfNeeded(String name) {
        if (name != null && !(name.length() > 1 && name.startsWith("`") && name.endsWith("`"))) {
            return "`" + name.replace("`", "``") + "`";
        }
        return name;
    }
}
