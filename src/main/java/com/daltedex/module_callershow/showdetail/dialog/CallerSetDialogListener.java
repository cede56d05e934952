/*
 * Receives the outcome of CallerSetBottomDialog. Each set callback gets its own copy of the
 * selected contacts.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import com.daltedex.module_callershow.showdetail.contactselect.model.ContactModel;

import java.util.List;

/**
 * The choice made in CallerSetBottomDialog; an empty contact list means every caller.
 */
public interface CallerSetDialogListener {
    /**
     * Keeps the phone's ringtone for the listed contacts.
     */
    void onKeepOriginClick(List<ContactModel> list);

    void onReplaceSoundClick(List<ContactModel> list);

    void onClose();
}
