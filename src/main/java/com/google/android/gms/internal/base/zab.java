/*
 * A Binder that acts as its own IInterface: the constructor registers it under an interface
 * descriptor. onTransact sends system transaction codes to Binder's default handling. For user
 * codes it first checks the descriptor. Any code not handled so far goes to dispatchTransaction,
 * which subclasses override and which returns false here.
 */
package com.google.android.gms.internal.base;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class zab extends Binder implements IInterface {
    private static zad delegate;

    protected zab(String interfaceDescriptor) {
        attachInterface(this, interfaceDescriptor);
    }

    public IBinder asBinder() {
        return this;
    }

    protected boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        return false;
    }

    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean dispatchTransaction;
        // Codes above LAST_CALL_TRANSACTION are system codes, such as interface queries. User
        // codes must first pass enforceInterface, which throws SecurityException if the caller
        // wrote a different descriptor.
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            dispatchTransaction = super.onTransact(code, data, reply, flags);
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            dispatchTransaction = false;
        }
        return dispatchTransaction ? true : dispatchTransaction(code, data, reply, flags);
    }
}
