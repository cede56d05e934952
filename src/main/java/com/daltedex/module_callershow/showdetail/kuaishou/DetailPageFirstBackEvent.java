package com.daltedex.module_callershow.showdetail.kuaishou;

/**
 * Posted on CsBus the first time the user leaves the detail page.
 */
public class DetailPageFirstBackEvent {
}
