/*
 * Shows a bottom sheet for choosing how a show is set and for whom. "Some contacts" toggles a
 * contact list that is loaded fresh from the phone each time it opens, with each contact's current
 * show title. Either set button dismisses the sheet and passes the contacts ticked at that moment
 * to the listener. The listener and the hide flag must be set before the view is built.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.contactselect.ContactAdapter;
import com.daltedex.module_callershow.showdetail.contactselect.ContactDivider;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactHeader;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;
import com.daltedex.module_callershow.showdetail.contactselect.model.ContactWrapperModel;
import com.daltedex.module_callershow.showdetail.datasource.DataBaseHelper;
import com.daltedex.module_callershow.showdetail.datasource.tables.CallerShowMetaInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The choice of how a show becomes the caller show: keep the ringtone or take the show's sound, for
 * every caller or, with "for some contacts", for the contacts picked from the phone's list.
 */
public class CallerSetBottomDialog extends BaseSlideInDialog {

    /**
     * May be null; every button then just dismisses the sheet.
     */
    private CallerSetDialogListener mListener;
    /**
     * Read only in bindView, so changing it after the view exists does not hide or show the
     * button.
     */
    private boolean mGoneVideoRingtoneUI;
    /**
     * Created anew in bindView; the contacts selected in it are the ones reported on a set click.
     */
    private ContactAdapter mContactAdapter;

    public void setListener(CallerSetDialogListener listener) {
        mListener = listener;
    }

    public void setGoneVideoRingtoneUI(boolean gone) {
        mGoneVideoRingtoneUI = gone;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.cs_dialog_caller_set_bottom;
    }

    @Override
    public void bindView(View view) {
        mContactAdapter = new ContactAdapter();
        final RecyclerView contactList = view.findViewById(R.id.cs_contact_rv);
        contactList.setLayoutManager(new LinearLayoutManager(view.getContext()));
        contactList.addItemDecoration(new ContactDivider(view.getContext()));
        contactList.setAdapter(mContactAdapter);
        view.findViewById(R.id.cs_some_contacts_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding the list also clears its ticks. After that a set click reports an empty
                // list, which means every caller.
                if (contactList.getVisibility() == View.VISIBLE) {
                    mContactAdapter.clearContactSelect();
                    contactList.setVisibility(View.GONE);
                } else {
                    // Reloads the contacts every time the list opens, so changes made in the phone
                    // book since the last opening show up.
                    mContactAdapter.setContactWrapperModels(loadContacts(v.getContext()));
                    contactList.setVisibility(View.VISIBLE);
                }
            }
        });
        View replaceSound = view.findViewById(R.id.replace_sound_btn);
        replaceSound.setVisibility(mGoneVideoRingtoneUI ? View.GONE : View.VISIBLE);
        replaceSound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports. The list is copied into a new ArrayList, so
                // clearing the adapter later cannot change what the listener got.
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onReplaceSoundClick(new ArrayList<>(mContactAdapter.getContactSelectModels()));
                }
            }
        });
        view.findViewById(R.id.keep_origin_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onKeepOriginClick(new ArrayList<>(mContactAdapter.getContactSelectModels()));
                }
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (mListener != null) {
                    mListener.onClose();
                }
            }
        });
    }

    /** The phone's contacts with a number, in name order, under a header for each first letter. */
    private static List<ContactWrapperModel> loadContacts(Context context) {
        List<ContactWrapperModel> models = new ArrayList<>();
        // Rows are sorted by display name, so contacts with the same first letter come together
        // and one header can cover them.
        Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        if (cursor == null) {
            // The provider returned no cursor; an empty list means no contacts are shown.
            return models;
        }
        Set<Integer> listed = new HashSet<>();
        String letter = null;
        try {
            while (cursor.moveToNext()) {
                int contactId = cursor.getInt(0);
                String name = cursor.getString(1);
                // Rows with no name are skipped. A contact with several numbers is listed once,
                // with the first number the cursor returns; Set.add returns false for an id
                // already seen.
                if (TextUtils.isEmpty(name) || !listed.add(contactId)) {
                    continue;
                }
                // The header key is the first character upper-cased, so "ben" and "Bea" share a
                // "B" header. For "Bea", "Ben", "Cal", the list is B, Bea, Ben, C, Cal.
                String firstLetter = name.substring(0, 1).toUpperCase();
                if (!firstLetter.equals(letter)) {
                    letter = firstLetter;
                    models.add(new ContactHeader(firstLetter));
                }
                String number = cursor.getString(2);
                // Looks up the show for this number, or for every caller when the number has none.
                // A contact with no show gets an empty title.
                CallerShowMetaInfo show = DataBaseHelper.getInstance().getCallerShowByPhoneNum(number);
                models.add(new ContactModel(contactId, name, number, show == null ? "" : show.title));
            }
        } finally {
            // The cursor is closed in finally, so it is released even if a lookup throws.
            cursor.close();
        }
        return models;
    }

    @Override
    public int getDialogStyle() {
        return R.style.CSBottomSlideDialog;
    }

    @Override
    public int getWidth() {
        // Fills the screen width.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getWindowGravity() {
        // Anchors the sheet to the bottom edge.
        return Gravity.BOTTOM;
    }

    @Override
    public float getDimAmount() {
        // Dims what lies behind the sheet to half.
        return 0.5f;
    }
}
