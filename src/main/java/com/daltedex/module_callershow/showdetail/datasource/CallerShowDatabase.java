/*
 * Describes the caller-show database for the ORM: the two tables it holds, its current version and
 * the migrations that upgrade an older file on the phone. The constructor registers each table
 * adapter and migration with the holder, so the ORM can open the database under its name at
 * version 4.
 */
package com.daltedex.module_callershow.showdetail.datasource;

import com.daltedex.module_callershow.showdetail.datasource.migration.Migration2;
import com.daltedex.module_callershow.showdetail.datasource.migration.Migration4;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo_Table;
import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * The caller-show database: the shows kept on the phone and the show set for each contact, with the
 * migrations of versions 2 and 4.
 */
public class CallerShowDatabase extends DatabaseDefinition {

    /**
     * Both table adapters must be registered here, or the ORM cannot read or write those rows.
     * Each migration is keyed by the version it brings the schema to.
     */
    public CallerShowDatabase(DatabaseHolder holder) {
        addModelAdapter(new CallerShowMetaInfo_Table(this), holder);
        addModelAdapter(new ContactCallerShowMetaInfo_Table(this), holder);
        addMigration(2, new Migration2(CallerShowMetaInfo.class));
        addMigration(4, new Migration4());
    }

    @Override
    public String getDatabaseName() {
        return "CallerShow";
    }

    @Override
    public int getDatabaseVersion() {
        // Raise this whenever a table changes, and register a migration for the new number, or
        // phones keeping an older file will not be upgraded.
        return 4;
    }
}
