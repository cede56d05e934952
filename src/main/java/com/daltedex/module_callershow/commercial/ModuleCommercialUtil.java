/*
 * Treats a null list like an empty one in emptiness checks.
 */
package com.daltedex.module_callershow.commercial;

import java.util.List;

public class ModuleCommercialUtil {
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
