package com.daltedex.smartdialer.websearch;

/**
 * Marks the activity that hosts the app's tab fragments.
 */
public interface IFragmentInterface {
}
