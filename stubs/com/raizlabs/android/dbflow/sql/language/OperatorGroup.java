// Stand-in for DBFlow's OperatorGroup (not served): conditions joined by AND / OR, in brackets when nested.
package com.raizlabs.android.dbflow.sql.language;

import java.util.ArrayList;
import java.util.List;

public class OperatorGroup implements SQLOperator {
    private final List<SQLOperator> operators = new ArrayList<>();
    private final List<String> separators = new ArrayList<>();

    public static OperatorGroup clause() {
        return new OperatorGroup();
    }

    /**
     * Only AND joins can be built here, while DBFlow's OperatorGroup also has or().
     */
    public OperatorGroup and(SQLOperator operator) {
        return add(" AND ", operator);
    }

    private OperatorGroup add(String separator, SQLOperator operator) {
        separators.add(separator);
        operators.add(operator);
        return this;
    }

    boolean isEmpty() {
        return operators.isEmpty();
    }

    @Override
    public void appendTo(StringBuilder query, List<Object> args) {
        for (int i = 0; i < operators.size(); i++) {
            if (i > 0) {
                query.append(separators.get(i));
            }
            SQLOperator operator = operators.get(i);
            boolean nested = operator instanceof OperatorGroup;
            query.append(nested ? "(" : "");
            operator.appendTo(query, args);
            query.append(nested ? ")" : "");
        }
    }
}
