/*
 * Writes the chosen caller show to the local database as two kinds of rows. One show row holds the
 * show's data. Contact rows tie a contact id and an encrypted number to a showId. Both setters
 * write the show row first, then one contact row per target, or one all-callers row when no
 * contacts are given. getUsingType reads only the contact rows, so a show counts as in use as soon
 * as any row names it. checkLikeState touches only the show row.
 */
package com.daltedex.module_callershow.model.datasource;

import com.daltedex.module_callershow.CallerEntry;
import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.net.models.ShowListModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo_Table;
import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo;
import com.daltedex.module_callershow.showdetail.datasource.tables.ContactCallerShowMetaInfo_Table;
import com.daltedex.module_callershow.util.BeanUtil;
import com.daltedex.module_callershow.util.CSEncryptUtil;
import com.daltedex.lottery.utils.CollectionUtils;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.List;

/**
 * Stores the show set as the caller show, for every caller or for chosen contacts, in the caller-show
 * database where DataBaseHelper finds it by number.
 */
public class UsingShowItemManager {

    /**
     * Built eagerly when the class loads, so getInstance never returns null and needs no lock.
     */
    private static final UsingShowItemManager sInstance = new UsingShowItemManager();

    public static UsingShowItemManager getInstance() {
        return sInstance;
    }

    /** The show plays for every caller that has no show of its own. */
    public void setCurrentUsingShowModel(ShowListModel.Data data) {
        saveShow(data);
        // The all-callers row gets an empty name and number, and the empty name also leaves its
        // first letter empty.
        saveContact(DataBaseHelper.CONTACT_ID_ALL, "", "", data.showId);
    }

    /** The show plays for these contacts only. */
    public void setCurrentUsingShowModel(ShowListModel.Data data, List<ContactModel> contacts) {
        // A null or empty list sets the show for every caller instead of writing nothing.
        if (CollectionUtils.isEmpty(contacts)) {
            setCurrentUsingShowModel(data);
            return;
        }
        saveShow(data);
        for (ContactModel contact : contacts) {
            saveContact(contact.getContactId(), contact.getContactName(), contact.getNumber(), data.showId);
        }
    }

    /** The "in use" label of a show set as a caller show, else the empty string. */
    public String getUsingType(int showId) {
        // Any contact row counts, the all-callers row included, so a show set for a single contact
        // gets the label just as one set for everyone does.
        boolean using = SQLite.selectCountOf().from(ContactCallerShowMetaInfo.class)
                .where(ContactCallerShowMetaInfo_Table.showId.eq(showId)).count() > 0;
        return using ? CallerEntry.getAppContext().getString(R.string.cs_using_caller_show) : "";
    }

    /** Keeps a stored show's like state as the server now has it. */
    public void checkLikeState(int showId, boolean isLike) {
        CallerShowMetaInfo show = SQLite.select().from(CallerShowMetaInfo.class)
                .where(CallerShowMetaInfo_Table.showId.eq(showId)).querySingle();
        // Writes only on a change. With isLike 0 and likeCount 10 stored, a call with true stores
        // 1 and 11, and a second call with true returns here.
        if (show == null || (show.isLike == 1) == isLike) {
            return;
        }
        show.isLike = isLike ? 1 : 0;
        show.likeCount += isLike ? 1 : -1;
        FlowManager.getModelAdapter(CallerShowMetaInfo.class).save(show);
    }

    private void saveShow(ShowListModel.Data data) {
        CallerShowMetaInfo show = BeanUtil.convert(data);
        // The row is keyed by data.showId, whatever the conversion filled in.
        show.showId = data.showId;
        FlowManager.getModelAdapter(CallerShowMetaInfo.class).save(show);
    }

    private void saveContact(int contactId, String name, String number, int showId) {
        ContactCallerShowMetaInfo contact = new ContactCallerShowMetaInfo();
        contact.contactId = contactId;
        contact.contactName = CSEncryptUtil.encrypt(name);
        // Only the first character is kept and upper-cased, so "zeta" gives "Z". Unlike the name
        // and the number, it is stored unencrypted.
        contact.contactFirstLetter = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
        contact.number = CSEncryptUtil.encrypt(DataBaseHelper.normalize(number));
        contact.showId = showId;
        FlowManager.getModelAdapter(ContactCallerShowMetaInfo.class).save(contact);
    }
}
