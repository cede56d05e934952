// Stand-in for DBFlow's SQLOperator (not served): a condition or assignment that writes itself with ? placeholders.
package com.raizlabs.android.dbflow.sql.language;

import java.util.List;

public interface SQLOperator {
    void appendTo(StringBuilder query, List<Object> args);
}
