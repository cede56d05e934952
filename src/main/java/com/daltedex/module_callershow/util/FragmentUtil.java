/*
 * Replaces a container's content with a single fragment and plays no transition animation.
 */
package com.daltedex.module_callershow.util;

import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltedex.base.tplog.TLog;

import java.util.List;

public class FragmentUtil {

    /**
     * In the same transaction, removes every fragment the manager holds, in any container, before
     * the replace. The commit allows state loss, so the swap goes through even after state is
     * saved. Any throwable is logged and swallowed.
     */
    public static void replaceFragmentWithNoAnimation(@NonNull FragmentManager manager, @IdRes int containerId, Fragment fragment) {
        try {
            FragmentTransaction transaction = manager.beginTransaction();
            List<Fragment> fragments = manager.getFragments();
            if (fragments != null) {
                for (Fragment oldFragment : fragments) {
                    if (oldFragment == null) {
                        continue;
                    }
                    transaction.remove(oldFragment);
                }
            }
            transaction.replace(containerId, fragment);
            transaction.commitAllowingStateLoss();
        } catch (Throwable t) {
            TLog.printStackTrace(t);
        }
    }
}
