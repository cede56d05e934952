/*
 * A static OAID check.
 */
package com.daltedex.eden.mdid;

import android.text.TextUtils;

class MiitUtil {

    /** An OAID is valid unless it is empty or all zeros (what devices report with ad tracking limited). */
    static boolean isOaidValid(String oaid) {
        // Removing every '0' and '-' leaves nothing for a value made only of those characters, so
        // such a value counts as invalid.
        return !TextUtils.isEmpty(oaid) && !oaid.replace("0", "").replace("-", "").isEmpty();
    }
}
