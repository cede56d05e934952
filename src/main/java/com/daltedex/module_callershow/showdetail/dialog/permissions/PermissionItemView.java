/*
 * Draws one text line per permission, colored by that permission's state. bindModel sets the text
 * and tags the view with its permission; bindState recolors the line. removePermission recolors it
 * as granted only when the permission matches its own.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.daltedex.module_callershow.R;
import com.daltedex.module_callershow.showdetail.dialog.permissions.model.PermissionWrapperModel;

/**
 * One line of the permission guide, tagged with its permission: 1 granted, 2 asking, 3 denied.
 */
public class PermissionItemView extends TextView {

    private String mPermission;

    public PermissionItemView(Context context) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    /**
     * The tag lets the guide find a line by its permission, for example with findViewWithTag on
     * this same string.
     */
    public static String getTagWithPermission(String permission) {
        return "permission:" + permission;
    }

    public void bindModel(PermissionWrapperModel model) {
        mPermission = model.getPermission();
        setTag(getTagWithPermission(mPermission));
        // The raw permission string is shown as the text.
        setText(mPermission);
        // The neutral color holds until bindState sets a state.
        setTextColor(getResources().getColor(R.color.cs_permission_item_text));
    }

    public void bindState(int state) {
        int color;
        switch (state) {
            case 1:
                color = R.color.cs_permission_granted;
                break;
            case 2:
                color = R.color.cs_permission_asking;
                break;
            // Any state other than 1 or 2 gets the denied color, including 3.
            default:
                color = R.color.cs_permission_denied;
                break;
        }
        setTextColor(getResources().getColor(color));
    }

    /** The permission is now held: the line shows it granted. */
    public void removePermission(String permission) {
        // Calls for other permissions leave this line unchanged. A line never bound has a null
        // permission, so it matches nothing.
        if (permission.equals(mPermission)) {
            bindState(1);
        }
    }
}
