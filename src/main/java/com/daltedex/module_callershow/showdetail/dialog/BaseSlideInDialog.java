/*
 * Provides a base for bottom-sheet style dialogs that a subclass fills in through its abstract
 * hooks. The hooks are read at fixed points: the style in onCreate, the layout and its binding in
 * onCreateView, and the window size, gravity and dim in onStart. Each value is read fresh every
 * time, so a subclass may compute it.
 */
package com.daltedex.module_callershow.showdetail.dialog;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * A dialog that slides in with its style, laid out by its subclass: layout, size, gravity and dim.
 */
public abstract class BaseSlideInDialog extends DialogFragment {

    public abstract int getLayoutRes();

    public abstract void bindView(View view);

    public abstract int getDialogStyle();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getWindowGravity();

    public abstract float getDimAmount();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built. Setting it later has no
        // effect on the dialog already made.
        setStyle(STYLE_NO_TITLE, getDialogStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutRes(), container, false);
        bindView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart is the point where the dialog's window exists, so its attributes are applied
        // here rather than in onCreateView.
        Window window = getDialog().getWindow();
        if (window == null) {
            // Without a window the dialog keeps its default size and position.
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getWindowGravity();
        params.dimAmount = getDimAmount();
        // The params object must be written back with setAttributes for the changes to take
        // effect.
        window.setAttributes(params);
    }

    public void show(FragmentManager manager) {
        // The simple class name becomes the fragment tag, so every dialog of one subclass uses the
        // same tag.
        show(manager, getClass().getSimpleName());
    }
}
