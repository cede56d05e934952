/*
 * A letter header row of the contact list that holds only its title. getType returns 1, while
 * contacts return 2.
 */
package com.daltedex.module_callershow.showdetail.contactselect.model;

public class ContactHeader implements ContactWrapperModel {

    private final String mHeaderTitle;

    public ContactHeader(String headerTitle) {
        mHeaderTitle = headerTitle;
    }

    public String getHeaderTitle() {
        return mHeaderTitle;
    }

    @Override
    public int getType() {
        return 1;
    }
}
