/*
 * Receiving side of a Binder interface. asInterface returns the object itself when the binder
 * lives in this process and already implements IRemoteService, and wraps any other binder in a
 * RemoteProxy. Incoming transaction 1 carries an optional Bundle that is passed to invoke.
 */
package com.ixsavo.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.hunting.matrix_callershow.StringDecoder;

public abstract class RemoteStub extends Binder implements IRemoteService {
    private static final String descriptor = StringDecoder.decode("");

    public static IRemoteService asInterface(IBinder binder) {
        if (binder == null) {
            return null;
        }
        IInterface localInterface = binder.queryLocalInterface(descriptor);
        if (localInterface == null || !(localInterface instanceof IRemoteService)) {
            return new RemoteProxy(binder);
        }
        return (IRemoteService) localInterface;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 1:
                data.enforceInterface(descriptor);
                // A leading non-zero int means a Bundle follows; zero means invoke gets null.
                invoke(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                reply.writeNoException();
                return true;
            // Answers the standard descriptor query so callers can check which interface this
            // binder implements.
            case Binder.INTERFACE_TRANSACTION /*1598968902*/:
                reply.writeString(descriptor);
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }
}
