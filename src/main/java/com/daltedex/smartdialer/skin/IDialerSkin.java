/*
 * Defines a one-call binder interface that sets the skin by name and path. The Stub takes a
 * transaction, checks the interface token, unpacks the two strings and hands them to the
 * subclass's setSkin.
 */
package com.daltedex.smartdialer.skin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The skin binder other apps use to set the dialer's skin (written by hand as aidl would generate
 * its service side).
 */
public interface IDialerSkin extends IInterface {
    void setSkin(String name, String path) throws RemoteException;

    abstract class Stub extends Binder implements IDialerSkin {
        private static final String DESCRIPTOR = "com.daltedex.smartdialer.skin.IDialerSkin";
        static final int TRANSACTION_setSkin = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_setSkin) {
                // Throws a SecurityException when the sender did not write this descriptor first,
                // so a parcel meant for another interface is rejected.
                data.enforceInterface(DESCRIPTOR);
                // The name is read first and then the path, so the sender must write them in that
                // order.
                setSkin(data.readString(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
