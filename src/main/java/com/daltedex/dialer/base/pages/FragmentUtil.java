/*
 * Helpers that swap the fragment shown in a container view in one transaction. Two methods remove
 * every fragment the manager holds before replacing, with or without fade animations. The third
 * removes only fragments tagged with the same container id and tags the new one likewise. All
 * commit allowing state loss and log any Throwable, so a failure leaves the screen unchanged and
 * the caller sees no error.
 */
package com.daltedex.dialer.base.pages;

import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltedex.base.tplog.TLog;
import com.daltedex.dialer.base.baseutil.R;
import com.hunting.matrix_callershow.StringDecoder;

import java.util.List;

public class FragmentUtil {

    private static final String EXTRA_LAYOUT_ID = StringDecoder.decrypt("");

    /**
     * 务必确保container此时存活
     */
    public static void replaceFragment(@NonNull FragmentManager fragmentManager, @IdRes int container, Fragment fragment) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //移除栈内所有的Fragment
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment item : fragments) {
                    // Guards against null entries in the list returned by getFragments.
                    if (item == null) {
                        continue;
                    }
                    transaction.remove(item);
                }
            }
            // Sets enter, exit, pop-enter and pop-exit to the same fade pair; it must come before
            // replace to apply to that operation.
            transaction.setCustomAnimations(R.anim.base_fade_in, R.anim.base_fade_out, R.anim.base_fade_in, R.anim.base_fade_out);
            transaction.replace(container, fragment);
            // Unlike commit, this does not throw after the activity has saved its state, but the
            // change can then be lost on restore.
            transaction.commitAllowingStateLoss();

        } catch (Throwable e) {
            TLog.printStackTrace(e);
        }
    }

    /**
     * 务必确保container此时存活
     */
    public static void replaceFragmentWithNoAnimation(@NonNull FragmentManager fragmentManager, @IdRes int container, Fragment fragment) {
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //移除栈内所有的Fragment
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment item : fragments) {
                    if (item == null) {
                        continue;
                    }
                    transaction.remove(item);
                }
            }
            transaction.replace(container, fragment);
            transaction.commitAllowingStateLoss();

        } catch (Throwable e) {
            TLog.printStackTrace(e);
        }
    }

    public static void replaceFragmentWithRemoveByLayoutId(@NonNull FragmentManager fragmentManager, @IdRes int container, Fragment targetFragment){
        try {
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            //移除放在同一容器内的Fragment
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments != null) {
                for (Fragment item : fragments) {
                    if (item == null) {
                        continue;
                    }
                    Bundle args = item.getArguments();
                    // Example: for container 5, a fragment tagged 5 is removed, while one tagged 7
                    // or with no arguments stays.
                    if(args != null && args.containsKey(EXTRA_LAYOUT_ID) && args.getInt(EXTRA_LAYOUT_ID) == container){
                        transaction.remove(item);
                    }
                }
            }

            Bundle args = targetFragment.getArguments();
            if(args == null){
                args = new Bundle();
            }
            // Tagging the new fragment lets a later call for the same container find and remove
            // it; if setArguments throws, the catch logs it and nothing is committed.
            args.putInt(EXTRA_LAYOUT_ID, container);
            targetFragment.setArguments(args);
            transaction.replace(container, targetFragment);
            transaction.commitAllowingStateLoss();

        } catch (Throwable e){
            TLog.printStackTrace(e);
        }
    }
}
