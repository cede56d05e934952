/*
 * Schema migration for the CallerShowMetaInfo table: before the alteration runs, it queues one
 * TEXT column, which AlterTableMigration then adds to the existing table.
 */
package com.daltedex.module_callershow.showdetail.datasource.migration;

import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.hunting.matrix_callershow.StringDecoder;
import com.raizlabs.android.dbflow.sql.SQLiteType;
import com.raizlabs.android.dbflow.sql.migration.AlterTableMigration;

public class Migration2 extends AlterTableMigration<CallerShowMetaInfo> {

    public Migration2(Class<CallerShowMetaInfo> table) {
        super(table);
    }

    @Override
    public void onPreMigrate() {
        addColumn(SQLiteType.TEXT, StringDecoder.decode(""));
    }
}
