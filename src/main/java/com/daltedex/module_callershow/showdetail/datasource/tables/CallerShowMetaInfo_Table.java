/*
 * Maps CallerShowMetaInfo objects to and from their SQLite table for DBFlow. Static Property
 * fields name each column, and getProperty resolves a column name back to one of them. The bind
 * methods copy model fields into ContentValues or prepared statements in one fixed column order,
 * and loadFromCursor copies a result row back into a model. showId is the sole key:
 * getPrimaryConditionClause builds the showId match that exists uses, and the delete and update
 * binds supply showId as their key value.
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

public final class CallerShowMetaInfo_Table extends ModelAdapter<CallerShowMetaInfo> {
    /**
     * 来电秀id
     */
    public static final Property<Integer> showId = new Property<Integer>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 来电秀标题
     */
    public static final Property<String> title = new Property<String>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 来电秀url
     */
    public static final Property<String> url = new Property<String>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 来电秀声音url
     */
    public static final Property<String> audioUrl = new Property<String>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 来电秀图片url
     */
    public static final Property<String> imgUrl = new Property<String>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 是否喜欢
     */
    public static final Property<Integer> isLike = new Property<Integer>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 点赞数
     */
    public static final Property<Integer> likeCount = new Property<Integer>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 分享数
     */
    public static final Property<Integer> shareCount = new Property<Integer>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    public static final Property<Integer> catId = new Property<Integer>(CallerShowMetaInfo.class, StringDecoder.decode(""));

    /**
     * 是否默认已安装
     */
    public static final Property<Integer> isDefault = new Property<Integer>(CallerShowMetaInfo.class, StringDecoder.decode(""));

	/**
	 * source is the last entry in ALL_COLUMN_PROPERTIES, so it sits at position 11 in the insert
	 * and update binds.
	 */
	public static final Property<String> source = new Property<>(CallerShowMetaInfo.class, StringDecoder.decode(""));

	/**
	 * The order here is the order used by bindToInsertStatement and bindToUpdateStatement,
	 * positions 1 to 11 from showId to source. Adding a column means extending this array, the
	 * insert and update binds, loadFromCursor, getProperty and the query strings together.
	 */
	public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{showId, title, url, audioUrl, imgUrl, isLike, likeCount, shareCount, catId, isDefault, source};

    public CallerShowMetaInfo_Table(DatabaseDefinition definition) {
        super(definition);
    }

    @Override
    public final Class<CallerShowMetaInfo> getModelClass() {
        return CallerShowMetaInfo.class;
    }

    @Override
    public final String getTableName() {
        return StringDecoder.decode("");
    }

    @Override
    public final CallerShowMetaInfo newInstance() {
        return new CallerShowMetaInfo();
    }

    @Override
    public final Property getProperty(String columnName) {
        // quoteIfNeeded brings the name to its quoted form first, so a bare name and an
        // already-quoted one reach the same case.
        columnName = QueryBuilder.quoteIfNeeded(columnName);
        // Switching on hashCode picks a candidate quickly. The equals check inside each case
        // rejects a different name that happens to share the hash, and that name then falls
        // through to the exception.
        switch (columnName.hashCode()) {
            case 1873336840:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return showId;
                }
                break;
            case 2079158085:
	            if (columnName.equals(StringDecoder.decode(""))) {
		            return source;
	            }
	            break;
            case -1572445848:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return title;
                }
                break;
            case 92256561:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return url;
                }
                break;
            case -1497200281:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return audioUrl;
                }
                break;
            case 1723018964:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return imgUrl;
                }
                break;
            case 1870447679:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return isLike;
                }
                break;
            case 2003511304:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return likeCount;
                }
                break;
            case -891196016:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return shareCount;
                }
                break;
            case -2066563249:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return catId;
                }
                break;
            case -857628183:
                if (columnName.equals(StringDecoder.decode(""))) {
                    return isDefault;
                }
                break;
        }
        // Any name not matched above ends here with IllegalArgumentException rather than a null
        // return.
        throw new IllegalArgumentException(StringDecoder.decode(""));
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        // Returns the shared static array itself, not a copy.
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void bindToInsertValues(ContentValues values, CallerShowMetaInfo model) {
        // ContentValues entries are keyed by column name, so their order does not matter here, but
        // each key must match the column the field is stored under.
        values.put(StringDecoder.decode(""), model.showId);
        values.put(StringDecoder.decode(""), model.title);
        values.put(StringDecoder.decode(""), model.url);
        values.put(StringDecoder.decode(""), model.audioUrl);
        values.put(StringDecoder.decode(""), model.imgUrl);
        values.put(StringDecoder.decode(""), model.isLike);
        values.put(StringDecoder.decode(""), model.likeCount);
        values.put(StringDecoder.decode(""), model.shareCount);
        values.put(StringDecoder.decode(""), model.catId);
        values.put(StringDecoder.decode(""), model.isDefault);
	    values.put(StringDecoder.decode(""), model.source);
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, CallerShowMetaInfo model, int start) {
        // start shifts every position. With start 0, showId binds to 1 and source to 11; with
        // start 1 they bind to 2 and 12, which leaves earlier positions free for the caller.
        statement.bindLong(1 + start, model.showId);
        // String fields use bindStringOrNull, so a null title, url or similar binds SQL NULL; the
        // int fields are widened to long by bindLong.
        statement.bindStringOrNull(2 + start, model.title);
        statement.bindStringOrNull(3 + start, model.url);
        statement.bindStringOrNull(4 + start, model.audioUrl);
        statement.bindStringOrNull(5 + start, model.imgUrl);
        statement.bindLong(6 + start, model.isLike);
        statement.bindLong(7 + start, model.likeCount);
        statement.bindLong(8 + start, model.shareCount);
        statement.bindLong(9 + start, model.catId);
        statement.bindLong(10 + start, model.isDefault);
	    statement.bindStringOrNull(11 + start, model.source);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, CallerShowMetaInfo model) {
        statement.bindLong(1, model.showId);
        statement.bindStringOrNull(2, model.title);
        statement.bindStringOrNull(3, model.url);
        statement.bindStringOrNull(4, model.audioUrl);
        statement.bindStringOrNull(5, model.imgUrl);
        statement.bindLong(6, model.isLike);
        statement.bindLong(7, model.likeCount);
        statement.bindLong(8, model.shareCount);
        statement.bindLong(9, model.catId);
        statement.bindLong(10, model.isDefault);
	    statement.bindStringOrNull(11, model.source);
	    // Position 12 repeats showId after the eleven column values, so the twelfth placeholder
	    // always receives the same id as the first.
	    statement.bindLong(12, model.showId);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, CallerShowMetaInfo model) {
        // Only the key is bound, so deletion targets whatever row carries this model's showId,
        // whatever its other fields hold.
        statement.bindLong(1, model.showId);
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
    public final void loadFromCursor(FlowCursor cursor, CallerShowMetaInfo model) {
        // The single-argument getters fall back to the cursor's defaults when a column is missing
        // or NULL: 0 for ints and null for strings.
        model.showId = cursor.getIntOrDefault(StringDecoder.decode(""));
        model.title = cursor.getStringOrDefault(StringDecoder.decode(""));
        model.url = cursor.getStringOrDefault(StringDecoder.decode(""));
        model.audioUrl = cursor.getStringOrDefault(StringDecoder.decode(""));
        model.imgUrl = cursor.getStringOrDefault(StringDecoder.decode(""));
        model.isLike = cursor.getIntOrDefault(StringDecoder.decode(""));
        model.likeCount = cursor.getIntOrDefault(StringDecoder.decode(""));
        model.shareCount = cursor.getIntOrDefault(StringDecoder.decode(""));
        model.catId = cursor.getIntOrDefault(StringDecoder.decode(""));
        // isDefault names its fallback, 0, explicitly, so a row whose column is absent or NULL
        // loads as 0.
        model.isDefault = cursor.getIntOrDefault(StringDecoder.decode(""), 0);
	    model.source = cursor.getStringOrDefault(StringDecoder.decode(""));
    }

    @Override
    public final boolean exists(CallerShowMetaInfo model, DatabaseWrapper wrapper) {
        // Counts rows whose showId equals the model's and reports true when there is at least one.
        // A model that was never saved but has a matching showId therefore also reports true.
        return SQLite.selectCountOf()
                .from(CallerShowMetaInfo.class)
                .where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(CallerShowMetaInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause has a single term on showId, so a model left at the int default 0 matches a
        // stored row whose showId is 0.
        clause.and(showId.eq(model.showId));
        return clause;
    }
}
