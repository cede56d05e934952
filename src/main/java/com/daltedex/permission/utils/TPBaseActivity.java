package com.daltedex.permission.utils;

import android.support.v7.app.AppCompatActivity;

/** Base of the permission screens. */
public class TPBaseActivity extends AppCompatActivity {
}
