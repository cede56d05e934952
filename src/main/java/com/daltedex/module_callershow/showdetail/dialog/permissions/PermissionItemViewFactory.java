package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one PermissionItemView for each permission the guide shows.
 */
public class PermissionItemViewFactory {

    private static final PermissionItemViewFactory sInstance = new PermissionItemViewFactory();

    private final Map<String, PermissionItemView> mItemViews = new HashMap<>();

    public static PermissionItemViewFactory getInstance() {
        return sInstance;
    }

    /** Makes fresh lines for these permissions in this context. */
    public void addPermission(Context context, String[] permissions) {
        for (String permission : permissions) {
            mItemViews.put(permission, new PermissionItemView(context));
        }
    }

    public PermissionItemView getItemView(Context context, String permission) {
        PermissionItemView itemView = mItemViews.get(permission);
        if (itemView == null) {
            itemView = new PermissionItemView(context);
            mItemViews.put(permission, itemView);
        }
        return itemView;
    }
}
