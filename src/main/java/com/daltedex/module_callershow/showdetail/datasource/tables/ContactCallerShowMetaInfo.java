/*
 * Links one contact to a caller show through showId; the row with contactId -1 holds the show for
 * every caller.
 */
package com.daltedex.module_callershow.showdetail.datasource.tables;

/**
 * The caller show set for one contact (name and number stored encrypted); ContactCallerShowMetaInfo_Table maps it.
 */
public class ContactCallerShowMetaInfo {
    public int contactId;
    public String contactName;
    public String contactFirstLetter;
    public int showId;
    public String number;
}
