/*
 * Caches one permission line view per permission for the context in use, through a shared
 * instance. Every call first checks the context: a new one drops all cached views, because a view
 * belongs to the context it was made with. Views are held weakly, so a collected one is rebuilt on
 * demand.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps one PermissionItemView for each permission the guide shows.
 */
public class PermissionItemViewFactory {

    private static final PermissionItemViewFactory sInstance = new PermissionItemViewFactory();

    /**
     * Weak references keep this cache from holding views alive after their dialog is gone.
     */
    private final Map<String, WeakReference<PermissionItemView>> mItemViews = new HashMap<>();

    /**
     * Held weakly, so the shared instance does not keep an activity alive.
     */
    private WeakReference<Context> mContext;

    private void useContext(Context context) {
        // A collected context also fails the identity check, so the cache is cleared then too.
        if (mContext == null || mContext.get() != context) {
            mItemViews.clear();
            mContext = new WeakReference<>(context);
        }
    }

    public static PermissionItemViewFactory getInstance() {
        return sInstance;
    }

    /** Makes fresh lines for these permissions in this context. */
    public void addPermission(Context context, String[] permissions) {
        useContext(context);
        for (String permission : permissions) {
            // Replaces any view already cached for the permission, even one still alive.
            mItemViews.put(permission, new WeakReference<>(new PermissionItemView(context)));
        }
    }

    public PermissionItemView getItemView(Context context, String permission) {
        useContext(context);
        WeakReference<PermissionItemView> ref = mItemViews.get(permission);
        // A missing entry and a collected view are treated alike: a fresh view is made and cached.
        PermissionItemView itemView = ref == null ? null : ref.get();
        if (itemView == null) {
            itemView = new PermissionItemView(context);
            mItemViews.put(permission, new WeakReference<>(itemView));
        }
        return itemView;
    }
}
