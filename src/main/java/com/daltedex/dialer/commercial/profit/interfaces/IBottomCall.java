/*
 * Receives the index of the bottom-bar tab that was chosen.
 */
package com.daltedex.dialer.commercial.profit.interfaces;

/**
 * Told which tab of the bottom bar was chosen.
 */
public interface IBottomCall {
    void setItem(int index);
}
