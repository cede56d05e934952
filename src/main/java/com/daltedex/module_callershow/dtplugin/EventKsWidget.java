package com.daltedex.module_callershow.dtplugin;

/** Posted on CsBus when the first Kuaishou widget lands on the desktop. */
public class EventKsWidget {
}
