package com.daltedex.permission;

/** The guide for the permissions that are not set automatically: the manual guide. */
public class PermissionGuideHalfAutoActivity extends PermissionGuideActivity {
}
