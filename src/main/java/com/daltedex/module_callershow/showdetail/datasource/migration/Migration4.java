/*
 * Rewrites every stored ContactCallerShowMetaInfo row so that its number and contactName hold the
 * output of CSEncryptUtil.encrypt. All rows are first loaded through the given database wrapper.
 * Each one is then updated in place by a separate UPDATE keyed by contactId, and
 * contactFirstLetter and showId are left untouched.
 */
package com.daltedex.module_callershow.showdetail.datasource.migration;

import android.support.annotation.NonNull;

import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo;
import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo_Table;
import com.daltedex.module_callershow.util.CSEncryptUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.migration.BaseMigration;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

import java.util.List;

public class Migration4 extends BaseMigration {

    @Override
    public void migrate(@NonNull DatabaseWrapper database) {
        // The whole list is read before any update, so the loop encrypts the values as they stood
        // when the migration began, not rows it has already changed.
        List<ContactCallerShowMetaInfo> allInstalledCallerShowInfoList = SQLite.select()
                .from(ContactCallerShowMetaInfo.class)
                .queryList(database);
        for (ContactCallerShowMetaInfo info : allInstalledCallerShowInfoList) {
            SQLite.update(ContactCallerShowMetaInfo.class)
                    .set(ContactCallerShowMetaInfo_Table.number.eq(CSEncryptUtil.encrypt(info.number)),
                            ContactCallerShowMetaInfo_Table.contactName.eq(
                                    CSEncryptUtil.encrypt(info.contactName)))
                    .where(ContactCallerShowMetaInfo_Table.contactId.eq(info.contactId))
                    .execute(database);
        }
    }
}
