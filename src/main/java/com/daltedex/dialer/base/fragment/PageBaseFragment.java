/*
 * Base for page fragments that logs each lifecycle callback under the runtime subclass name and
 * ties two resources to the lifecycle. The host activity is kept from onAttach for subclasses. The
 * Rx subscription a subclass stores in mSubscription is cancelled when the view is destroyed. On
 * detach, a field of the support Fragment class is cleared by reflection.
 */
package com.daltedex.dialer.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltedex.base.tplog.TLog;
import com.hunting.matrix_callershow.StringDecoder;

import java.lang.reflect.Field;

import rx.Subscription;

public class PageBaseFragment extends BaseFragment {

    /**
     * Computed per instance at construction, so each subclass logs under its own simple name
     * rather than this class's.
     */
    protected final String TAG = this.getClass().getSimpleName();
    protected Activity mActivity;
    /**
     * Only the subscription held here at onDestroyView time is cancelled; one replaced earlier by
     * a new assignment is no longer tracked.
     */
    protected Subscription mSubscription;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
        try {
            // The field name comes from a decoded string; if the support library has no such field
            // or access is denied, detach fails with a RuntimeException instead of continuing.
            Field f = Fragment.class.getDeclaredField(StringDecoder.decrypt(""));
            f.setAccessible(true);
            f.set(this, null);
        } catch (NoSuchFieldException noSuchFieldException) {
            throw new RuntimeException(noSuchFieldException);
        } catch (IllegalAccessException illegalAccessException) {
            throw new RuntimeException(illegalAccessException);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onStop() {
        super.onStop();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onPause() {
        super.onPause();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onResume() {
        super.onResume();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
        // Skipping an already finished subscription avoids a second unsubscribe and an extra log
        // line.
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
            TLog.i(TAG, StringDecoder.decrypt(""));
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));

        // Returns the base Fragment's result unchanged, so subclasses that show content override
        // this.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TLog.d(TAG, this.getClass().getSimpleName() + StringDecoder.decrypt(""));
    }

}
