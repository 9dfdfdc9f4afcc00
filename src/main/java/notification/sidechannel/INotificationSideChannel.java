/*
 * Client side of a one-method binder interface for posting a notification. Stub.asInterface
 * returns the local object when the binder's descriptor matches in this process, and a Proxy
 * otherwise. Proxy.notify writes the package name, id, tag and an optional Notification. It then
 * sends them as a one-way transaction, so the call returns without waiting for the remote side.
 */
package notification.sidechannel;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface {
    abstract class Stub extends Binder implements INotificationSideChannel {

        /**
         * Cast an IBinder object into an INotificationSideChannel interface, generating
         * a proxy if needed.
         */
        public static INotificationSideChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface("android.support.v4.app.INotificationSideChannel");
            if (((iin != null) && (iin instanceof INotificationSideChannel))) {
                return ((INotificationSideChannel) iin);
            }
            return new INotificationSideChannel.Stub.Proxy(obj);
        }

        public static class Proxy implements INotificationSideChannel {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notify(String packageName, int id, String tag,
                    Notification notification) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {

                    // The interface token has to come first so the receiving side can check the
                    // descriptor before reading the package name, id and tag in this order.
                    data.writeInterfaceToken("android.support.v4.app.INotificationSideChannel");
                    data.writeString(packageName);
                    data.writeInt(id);
                    data.writeString(tag);
                    // A 1 or 0 marker tells the reader whether a Notification follows, so a null
                    // notification is sent as just the 0.
                    if (notification != null) {
                        data.writeInt(1);
                        notification.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // FLAG_ONEWAY makes the call asynchronous with no reply parcel, so exceptions
                    // thrown by the remote implementation are not reported back here; only the
                    // data parcel needs recycling.
                    remote.transact(FIRST_CALL_TRANSACTION, data, null, FLAG_ONEWAY);
                } finally {
                    data.recycle();
                }
            }
        }
    }

    void notify(String packageName, int id, String tag,
            Notification notification) throws RemoteException;
}
