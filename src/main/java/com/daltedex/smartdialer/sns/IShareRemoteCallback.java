/*
 * Gives the share result callback a binder identity so it can travel inside a Parcelable. The Stub
 * registers itself under its descriptor, and asInterface gets the same object back from that
 * binder.
 */
package com.daltedex.smartdialer.sns;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The share result's way back from {@link ShareSDKStub} to the caller (written by hand as aidl
 * would generate it; the stub page runs in the caller's process, so the local binder is used).
 */
public interface IShareRemoteCallback extends IInterface {
    void onFail() throws RemoteException;

    void onComplete() throws RemoteException;

    void onCancel() throws RemoteException;

    abstract class Stub extends Binder implements IShareRemoteCallback {
        private static final String DESCRIPTOR = "com.daltedex.smartdialer.sns.IShareRemoteCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IShareRemoteCallback asInterface(IBinder binder) {
            // queryLocalInterface finds the object only when the binder lives in this process; for
            // a binder from another process it returns null, and so does this method.
            return binder == null ? null : (IShareRemoteCallback) binder.queryLocalInterface(DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
