/*
 * Shows a plain, titleless dialog with the downloading layout, and nothing more. It keeps no state
 * of its own. Whatever shows it also fills in the progress and dismisses it.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.module_callershow.R;

/**
 * Shown while a show's files download; its host writes the progress into frag_loading_text.
 */
public class DownloadingDialog extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme 0 makes DialogFragment use its default theme for the no-title style.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cs_dialog_downloading, container, false);
    }
}
