/*
 * Lets a screen split its setup into data, intent-parsing and view steps.
 */
package com.daltedex.dialer.commercial.profit.interfaces;

import android.content.Intent;

/**
 * The steps a screen builds itself in.
 */
public interface IActRend {
    void initData();

    void parseIntent(Intent intent);

    void initView();
}
