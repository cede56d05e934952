/*
 * A process-wide singleton that the host configures through chained setters and the guide classes
 * read back through getInstance. Each setter overwrites its field and returns this, so calls can
 * come in any order. The permission list is copied from the varargs, so later changes to the
 * caller's array don't affect it, while the getter returns the live list.
 */
package com.daltedex.permission.handler;

import com.daltedex.permission.handler.interfaces.IConfigHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The host app's settings for the permission guides: its name and icon, the permissions it asks
 * for ({@code utils.Permission} tags, in order) and its experiment callback. The per-permission title
 * getters return the host's override; this host sets none, so each row shows its own string.
 */
public class ConfigHandler implements IConfigHandler {
    /**
     * Eager singleton that all guide code shares.
     */
    private static final ConfigHandler sInstance = new ConfigHandler();

    /**
     * mAppName, mServiceLabel and mQuitDialogContent default to the empty string, but
     * mInstallShortCutDisplayName reads null until it is set.
     */
    private String mAppName = "";
    private String mInstallShortCutDisplayName;
    /**
     * Stays 0 until set, which is not a valid resource id.
     */
    private int mIconResId;
    /**
     * Both flags are false until set.
     */
    private boolean mIsReset;
    private boolean mIsShowConfirmPage;
    private String mServiceLabel = "";
    private String mQuitDialogContent = "";
    /**
     * Null until setEZCallback is called; PermissionAdapter checks for null before using it.
     */
    private IEzCallback mEzCallback;
    /**
     * Starts empty, so the guides list nothing and getIsAllPermission is false until
     * setPermissionList is called.
     */
    private List<String> mPermissionList = new ArrayList<>();

    public static ConfigHandler getInstance() {
        return sInstance;
    }

    /**
     * No setter validates its input; each one simply replaces the previous value.
     */
    public ConfigHandler setAppName(String appName) {
        mAppName = appName;
        return this;
    }

    public ConfigHandler setInstallShortCutDisplayName(String name) {
        mInstallShortCutDisplayName = name;
        return this;
    }

    public ConfigHandler setIconResId(int iconResId) {
        mIconResId = iconResId;
        return this;
    }

    public ConfigHandler setIsReset(boolean isReset) {
        mIsReset = isReset;
        return this;
    }

    public ConfigHandler setIsShowConfirmPage(boolean isShowConfirmPage) {
        mIsShowConfirmPage = isShowConfirmPage;
        return this;
    }

    public ConfigHandler setServiceLabel(String serviceLabel) {
        mServiceLabel = serviceLabel;
        return this;
    }

    public ConfigHandler setQuitDialogContent(String content) {
        mQuitDialogContent = content;
        return this;
    }

    public ConfigHandler setEZCallback(IEzCallback callback) {
        mEzCallback = callback;
        return this;
    }

    public ConfigHandler setPermissionList(String... permissions) {
        // Copies into a new ArrayList, so the list is independent of the caller's array and can be
        // modified. Calling with no tags empties it.
        mPermissionList = new ArrayList<>(Arrays.asList(permissions));
        return this;
    }

    public String getAppName() {
        return mAppName;
    }

    public String getInstallShortCutDisplayName() {
        return mInstallShortCutDisplayName;
    }

    public int getIconResId() {
        return mIconResId;
    }

    public boolean getIsReset() {
        return mIsReset;
    }

    public boolean getIsShowConfirmPage() {
        return mIsShowConfirmPage;
    }

    public String getServiceLabel() {
        return mServiceLabel;
    }

    public String getQuitDialogContent() {
        return mQuitDialogContent;
    }

    public IEzCallback getEzCallback() {
        return mEzCallback;
    }

    public List<String> getPermissionList() {
        // Returns the stored list itself, so a caller that edits it changes what every guide sees.
        return mPermissionList;
    }

    /** Whether the host asks for a permission list, so the all-done state is kept. */
    public boolean getIsAllPermission() {
        // Example: after setPermissionList(Permission.TOAST) this is true; after
        // setPermissionList() with no arguments it is false.
        return !mPermissionList.isEmpty();
    }

    public String getActivationName() {
        // None of the getters from here down has a field or setter behind it, so their null result
        // is fixed.
        return null;
    }

    public String getActivationIcon() {
        return null;
    }

    public String getAllowNotiName() {
        return null;
    }

    public String getAutobootName() {
        return null;
    }

    public String getBackShowName() {
        return null;
    }

    public String getBackgroundFrozenName() {
        return null;
    }

    public String getBackgroundProtectName() {
        return null;
    }

    public String getCallPhoenName() {
        return null;
    }

    public String getDontOptimizePowerName() {
        return null;
    }

    public String getLockDisplayName() {
        return null;
    }

    public String getNotiDialogTitle() {
        return null;
    }

    public String getNotificationName() {
        return null;
    }

    public String getOppoAppFrozenName() {
        return null;
    }

    public String getRingtonDialogTitle() {
        return null;
    }

    public String getSystemDialingName() {
        return null;
    }

    public String getToastDialogName() {
        return null;
    }

    public String getToastDisplayName() {
        return null;
    }
}
