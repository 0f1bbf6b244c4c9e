package com.mirevik.boris;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * The battery widget service's binder interface, written by hand in the shape of an AIDL
 * interface but for local (same-process) use only: Stub registers itself as the local interface
 * and does not marshal calls across processes.
 */
public interface IBattery extends IInterface {

    /**
     * Current battery level in percent.
     */
    int getPercent() throws RemoteException;

    /**
     * Removes the service's notification.
     */
    void stopNotification() throws RemoteException;

    public static abstract class Stub extends Binder implements IBattery {

        private static final String DESCRIPTOR = "com.mirevik.boris.IBattery";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
