/*
 * A contact row that can be written to a Parcel, e.g. to travel in an Intent or Bundle.
 * writeToParcel writes the id, name, number and show name, and the Parcel constructor reads them
 * back in the same order. The two must stay in step. getType returns 2 to mark a contact.
 */
package com.daltedex.module_callershow.showdetail.contactselect.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A contact that a caller show can be set for, with its number and the show it uses now.
 */
public class ContactModel implements ContactWrapperModel, Parcelable {

    private int mContactId;
    private String mContactName;
    private String mNumber;
    private String mCallerShowName;

    public ContactModel(int contactId, String contactName, String number, String callerShowName) {
        mContactId = contactId;
        mContactName = contactName;
        mNumber = number;
        mCallerShowName = callerShowName;
    }

    protected ContactModel(Parcel in) {
        // Reads must follow writeToParcel's order exactly; any change swaps values silently, e.g.
        // a name read as the number.
        this(in.readInt(), in.readString(), in.readString(), in.readString());
    }

    public int getContactId() {
        return mContactId;
    }

    public String getContactName() {
        return mContactName;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getCallerShowName() {
        return mCallerShowName;
    }

    @Override
    public int getType() {
        // 2 marks a contact, and ContactHeader returns 1 for a header.
        return 2;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mContactId);
        dest.writeString(mContactName);
        dest.writeString(mNumber);
        dest.writeString(mCallerShowName);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>() {
        @Override
        public ContactModel createFromParcel(Parcel in) {
            return new ContactModel(in);
        }

        @Override
        public ContactModel[] newArray(int size) {
            return new ContactModel[size];
        }
    };
}
