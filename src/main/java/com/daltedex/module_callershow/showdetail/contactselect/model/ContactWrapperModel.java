/*
 * Common type that lets headers and contacts share one list, with getType telling them apart.
 */
package com.daltedex.module_callershow.showdetail.contactselect.model;

/**
 * An entry of the contact list: a letter header (type 1) or a contact (type 2).
 */
public interface ContactWrapperModel {
    int getType();
}
