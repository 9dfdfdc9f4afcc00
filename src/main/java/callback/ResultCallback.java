/*
 * Implements a one-way binder call that carries an int result code and an optional Bundle. A
 * sender turns an IBinder into a ResultCallback with Stub.asInterface. In the same process it gets
 * the registered object itself; otherwise it gets a Proxy that marshals the call. Proxy.onCallback
 * writes the interface token, the code, a presence flag and the bundle, in that order, and
 * Stub.onTransact reads them back in the same order before calling onCallback. The two orders must
 * stay in step.
 */
package callback;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder contract for delivering one result (code and bundle) back to a CallbackHolder. The call
 * is one-way and has no reply.
 */
public interface ResultCallback extends IInterface {
    abstract class Stub extends Binder implements ResultCallback {
        /**
         * Interface token written by the proxy and checked by enforceInterface. Both sides must
         * use the same string, or the incoming call is rejected.
         */
        public static final String DESCRIPTOR = "callback.ResultCallback";

        public Stub() {
            // Registering the descriptor lets queryLocalInterface return this stub, so in-process
            // callers skip parceling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into a ResultCallback interface, generating
         * a proxy if needed.
         */
        public static ResultCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ResultCallback))) {
                return ((ResultCallback) iin);
            }
            // A binder with no matching local interface is wrapped in a Proxy that parcels each
            // call.
            return new ResultCallback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query. This one writes to a reply parcel,
                // unlike the one-way call.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case FIRST_CALL_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    int resultCode = data.readInt();
                    // The 1 or 0 flag tells whether a Bundle follows.
                    Bundle resultData = (0 != data.readInt()) ? Bundle.CREATOR.createFromParcel(data) : null;
                    onCallback(resultCode, resultData);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        public static class Proxy implements ResultCallback {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void onCallback(int resultCode, Bundle resultData) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(resultCode);
                    if (resultData != null) {
                        data.writeInt(1);
                        resultData.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // With FLAG_ONEWAY, transact does not wait for the receiver, so no reply
                    // parcel is passed and no exception from the receiver comes back.
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    // The parcel is taken from a pool by obtain, so it goes back in finally even
                    // when transact throws.
                    data.recycle();
                }
            }
        }
    }

    void onCallback(int resultCode, Bundle resultData) throws RemoteException;
}
