/*
 * Answers two lookups over the caller-show database through one shared instance. A contact's
 * number is reduced to digits and encrypted before it is matched, because the contact table stores
 * numbers in that form. The contact row points to a show by its show id. Show ids arrive as text
 * and are parsed before the show table is read.
 */
package com.daltedex.module_callershow.showdetail.datasource;

import android.text.TextUtils;

import com.daltedex.module_callershow.model.datasource.SourceManagerFactory;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo_Table;
import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo;
import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo_Table;
import com.daltedex.module_callershow.util.CSEncryptUtil;
import com.raizlabs.android.dbflow.sql.language.SQLite;

/**
 * Reads the caller-show database: which show plays for a number, and whether a show is the user's own.
 */
public class DataBaseHelper {

    /** The contact row that holds the show set for every caller: it has no contact and the empty number. */
    public static final int CONTACT_ID_ALL = -1;

    /**
     * Created eagerly with the class. The helper holds no state, so one instance serves every
     * caller.
     */
    private static final DataBaseHelper sInstance = new DataBaseHelper();

    public static DataBaseHelper getInstance() {
        return sInstance;
    }

    /**
     * The show set for this number; a number with no show of its own gets the show set for every caller
     * (the empty number asks for that one alone). Null when neither is set.
     */
    public CallerShowMetaInfo getCallerShowByPhoneNum(String number) {
        // The number must be reduced to digits and then encrypted, in that order, to equal the
        // stored form. For example, "12 34-5" becomes "12345" and only then is encrypted.
        ContactCallerShowMetaInfo contact = null;
        if (!TextUtils.isEmpty(number)) {
            contact = SQLite.select().from(ContactCallerShowMetaInfo.class)
                    .where(ContactCallerShowMetaInfo_Table.number.eq(CSEncryptUtil.encrypt(normalize(number))))
                    .querySingle();
        }
        // Also reached when the number is null or empty, or when no contact row matches it. In
        // either case the row with contactId -1 is tried instead.
        if (contact == null) {
            contact = SQLite.select().from(ContactCallerShowMetaInfo.class)
                    .where(ContactCallerShowMetaInfo_Table.contactId.eq(CONTACT_ID_ALL))
                    .querySingle();
        }
        // No contact row and no row for every caller, so there is no show to look up.
        if (contact == null) {
            return null;
        }
        // Still null when the contact row names a show id that has no row in the show table.
        return SQLite.select().from(CallerShowMetaInfo.class)
                .where(CallerShowMetaInfo_Table.showId.eq(contact.showId))
                .querySingle();
    }

    /** Whether the show is one the user made on this phone (it can't be shared). */
    public boolean isSelfLocalCallerShow(String showId) {
        // A null or non-numeric id makes parseInt throw NumberFormatException, and that is
        // reported as not self-made. An id with no row is also reported false.
        CallerShowMetaInfo show;
        try {
            show = SQLite.select().from(CallerShowMetaInfo.class)
                    .where(CallerShowMetaInfo_Table.showId.eq(Integer.parseInt(showId)))
                    .querySingle();
        } catch (NumberFormatException e) {
            return false;
        }
        return show != null && show.catId == SourceManagerFactory.CAT_ID_SELF;
    }

    /** A number as the contacts and the incoming call give it, with only its digits. */
    public static String normalize(String number) {
        // Null becomes the empty string. All non-digits are removed, so "+12 34" becomes "1234".
        return number == null ? "" : number.replaceAll("[^0-9]", "");
    }
}
