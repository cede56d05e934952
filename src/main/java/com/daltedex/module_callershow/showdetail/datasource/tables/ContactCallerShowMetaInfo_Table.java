/*
 * Maps ContactCallerShowMetaInfo objects to and from their SQLite table for DBFlow, pairing a
 * contactId with a showId, a contactName, a contactFirstLetter and a number. getProperty turns a
 * column name into one of the five static Property fields. The bind methods write model fields in
 * the fixed order contactId, contactName, contactFirstLetter, showId, number, and loadFromCursor
 * reads them back. contactId is the sole key: it drives getPrimaryConditionClause, exists and
 * delete, and it fills the trailing update parameter. Migration4 updates number and contactName
 * through the Property fields declared here.
 */
package com.daltedex.module_callershow.showdetail.datasource.tables;

import android.content.ContentValues;

import com.hunting.matrix_callershow.StringDecoder;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class ContactCallerShowMetaInfo_Table extends ModelAdapter<ContactCallerShowMetaInfo> {
    /**
     * 联系人id
     */
    public static final Property<Integer> contactId = new Property<Integer>(ContactCallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 联系人名称
     */
    public static final Property<String> contactName = new Property<String>(ContactCallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * contactFirstLetter is a text column and takes third place in the insert and update binds.
     */
    public static final Property<String> contactFirstLetter = new Property<String>(ContactCallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 来电秀id
     */
    public static final Property<Integer> showId = new Property<Integer>(ContactCallerShowMetaInfo.class, StringDecoder.decode(""));
    /**
     * 号码
     */
    public static final Property<String> number = new Property<String>(ContactCallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * The order here mirrors bind positions 1 to 5, and getAllColumnProperties hands out this same
     * array.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{contactId, contactName, contactFirstLetter, showId, number};

    public ContactCallerShowMetaInfo_Table(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<ContactCallerShowMetaInfo> getModelClass() {
        return ContactCallerShowMetaInfo.class;
    }

    @Override
    public final String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public final ContactCallerShowMetaInfo newInstance() {
        return new ContactCallerShowMetaInfo();
    }

    @Override
    public final Property getProperty(String columnName) {
        // Quoting first lets a bare or an already-quoted name reach the same case. After the hash
        // match, each case compares the full string, so a hash collision is not mistaken for a
        // column; unknown names throw instead of returning null.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        switch (columnName.hashCode()) {
            case 22637578:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return contactFirstLetter;
                }
                break;
            case 1873336840:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return showId;
                }
                break;
            case -1135229099:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return contactName;
                }
                break;
            case -568783163:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return contactId;
                }
                break;
            case 2100519383:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return number;
                }
                break;
        }
        throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, ContactCallerShowMetaInfo model) {
        // Keys are column names, so this path does not depend on the statement position order.
        values.put(StringDecoder.decode(""), model.contactId);
        values.put(StringDecoder.decode(""), model.contactName);
        values.put(StringDecoder.decode(""), model.contactFirstLetter);
        values.put(StringDecoder.decode(""), model.showId);
        values.put(StringDecoder.decode(""), model.number);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, ContactCallerShowMetaInfo model, int start) {
        // With start 0, contactId binds to 1 and number to 5; a non-zero start shifts all five by
        // that amount. Null strings bind as SQL NULL.
        statement.bindLong(1 + start, model.contactId);
        statement.bindStringOrNull(2 + start, model.contactName);
        statement.bindStringOrNull(3 + start, model.contactFirstLetter);
        statement.bindLong(4 + start, model.showId);
        statement.bindStringOrNull(5 + start, model.number);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, ContactCallerShowMetaInfo model) {
        statement.bindLong(1, model.contactId);
        statement.bindStringOrNull(2, model.contactName);
        statement.bindStringOrNull(3, model.contactFirstLetter);
        statement.bindLong(4, model.showId);
        statement.bindStringOrNull(5, model.number);
        // Position 6 repeats contactId after the five column values, so the sixth placeholder
        // always receives the same id as the first.
        statement.bindLong(6, model.contactId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, ContactCallerShowMetaInfo model) {
        // Deletion is keyed on contactId alone.
        statement.bindLong(1, model.contactId);
    }

    @Override
    public final String getCompiledStatementQuery() {
        return StringDecoder.decode("");
    }

    @Override
    public final String getUpdateStatementQuery() {
        return StringDecoder.decode("");
    }

    @Override
    public final String getDeleteStatementQuery() {
        return StringDecoder.decode("");
    }

    @Override
    public final String getCreationQuery() {
        return StringDecoder.decode("");
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, ContactCallerShowMetaInfo model) {
        // Missing or NULL columns fall back to the cursor defaults, 0 for the ints and null for
        // the strings; unlike isDefault in CallerShowMetaInfo_Table, no column here names an
        // explicit fallback.
        model.contactId = cursor.getIntOrDefault(StringDecoder.decode(""));
        model.contactName = cursor.getStringOrDefault(StringDecoder.decode(""));
        model.contactFirstLetter = cursor.getStringOrDefault(StringDecoder.decode(""));
        model.showId = cursor.getIntOrDefault(StringDecoder.decode(""));
        model.number = cursor.getStringOrDefault(StringDecoder.decode(""));
    }

    @Override
    public final boolean exists(ContactCallerShowMetaInfo model, DatabaseWrapper wrapper) {
        // Returns true when at least one row shares the model's contactId; the other four fields
        // play no part.
        return SQLite.selectCountOf()
                .from(ContactCallerShowMetaInfo.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(ContactCallerShowMetaInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // contactId alone forms the key, so Migration4's per-row update, which filters the same
        // way, touches the same rows this clause matches.
        clause.and(contactId.eq(model.contactId));
        return clause;
    }
}
