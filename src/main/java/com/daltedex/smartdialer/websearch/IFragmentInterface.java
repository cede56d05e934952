/*
 * Implemented by the activity that hosts the tab fragments.
 */
package com.daltedex.smartdialer.websearch;

/**
 * Marks the activity that hosts the app's tab fragments; it hands out the object its pages talk
 * to.
 */
public interface IFragmentInterface {
    Object getFragmentInterface();
}
