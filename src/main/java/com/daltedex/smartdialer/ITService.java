package com.daltedex.smartdialer;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * TService's binder interface (written by hand as aidl would generate its service side).
 */
public interface ITService extends IInterface {
    boolean isContact(String accountPath) throws RemoteException;

    String getPhoneNumber() throws RemoteException;

    String getPhoneNumberBySlot(int slot) throws RemoteException;

    abstract class Stub extends Binder implements ITService {
        private static final String DESCRIPTOR = "com.daltedex.smartdialer.ITService";
        static final int TRANSACTION_isContact = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getPhoneNumber = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_getPhoneNumberBySlot = IBinder.FIRST_CALL_TRANSACTION + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_isContact:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isContact = isContact(data.readString());
                    reply.writeNoException();
                    reply.writeInt(isContact ? 1 : 0);
                    return true;
                case TRANSACTION_getPhoneNumber:
                    data.enforceInterface(DESCRIPTOR);
                    String number = getPhoneNumber();
                    reply.writeNoException();
                    reply.writeString(number);
                    return true;
                case TRANSACTION_getPhoneNumberBySlot:
                    data.enforceInterface(DESCRIPTOR);
                    String slotNumber = getPhoneNumberBySlot(data.readInt());
                    reply.writeNoException();
                    reply.writeString(slotNumber);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
