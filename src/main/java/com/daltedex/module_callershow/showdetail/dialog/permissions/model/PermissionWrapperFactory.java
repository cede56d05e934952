/*
 * Builds the permission guide's line models from a permission array, dropping repeats.
 */
package com.daltedex.module_callershow.showdetail.dialog.permissions.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PermissionWrapperFactory {

    /** One line for each distinct permission, in the order asked. */
    public static List<PermissionWrapperModel> generatePermissionWrapper(String[] permissions) {
        // LinkedHashSet keeps the first occurrence in order: {A, B, A} gives lines A then B.
        Set<String> distinct = new LinkedHashSet<>();
        for (String permission : permissions) {
            distinct.add(permission);
        }
        List<PermissionWrapperModel> models = new ArrayList<>();
        for (String permission : distinct) {
            models.add(new PermissionWrapperModel(permission));
        }
        return models;
    }
}
