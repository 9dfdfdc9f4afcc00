/*
 * Client side of a binder interface with three calls: warmup, newSession and mayLaunchUrl.
 * Stub.asInterface returns the local object when the binder lives in this process and carries the
 * matching descriptor; otherwise it wraps the binder in a Proxy. Each Proxy method writes the
 * interface token and then its arguments in a fixed order. It makes a blocking transact call with
 * codes 2, 3 and 4, rethrows any remote exception, and treats a nonzero int reply as true. Both
 * parcels are recycled in finally blocks.
 */
package customtabs.service;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

public interface ICustomTabsService extends IInterface {
    abstract class Stub extends Binder implements ICustomTabsService {

        /**
         * Cast an IBinder object into an ICustomTabsService interface, generating
         * a proxy if needed.
         */
        public static ICustomTabsService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface returns a non-null object only for a binder in this process that
            // was attached under this descriptor, so such calls skip marshalling.
            IInterface iin = obj.queryLocalInterface("android.support.customtabs.ICustomTabsService");
            if (((iin != null) && (iin instanceof ICustomTabsService))) {
                return ((ICustomTabsService) iin);
            }
            return new ICustomTabsService.Stub.Proxy(obj);
        }

        /**
         * Holds only the remote binder, and turns every interface call into a parcel transaction
         * on it.
         */
        public static class Proxy implements ICustomTabsService {
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public boolean mayLaunchUrl(ICustomTabsCallback callback, Uri uri, Bundle extras,
                                        List<Bundle> otherLikelyBundles) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {

                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // A null callback is sent as a null binder, so mayLaunchUrl accepts a missing
                    // callback.
                    data.writeStrongBinder((callback != null) ? callback.asBinder() : null);
                    // The 1 or 0 marker written before the Uri tells the reading side whether a
                    // Uri follows; the extras bundle uses the same scheme.
                    if (uri != null) {
                        data.writeInt(1);
                        uri.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (extras != null) {
                        data.writeInt(1);
                        extras.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Parcel.writeTypedList writes -1 for a null list; otherwise it writes the
                    // size and then each element with its own presence marker.
                    data.writeTypedList(otherLikelyBundles);

                    // Flags 0 makes this a two-way call, so the thread waits until the remote side
                    // has filled the reply.
                    remote.transact(4, data, reply, 0);
                    // Reads the exception header first; if the remote side reported an exception,
                    // it is rethrown here before the result int is read.
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean warmup(long flags) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {

                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    data.writeLong(flags);

                    // Transaction code 2 and the single long argument must match the order the
                    // service reads them in.
                    remote.transact(2, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean newSession(ICustomTabsCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("android.support.customtabs.ICustomTabsService");
                    // Unlike mayLaunchUrl, this call has no null check, so callback must be
                    // non-null or asBinder throws.
                    data.writeStrongBinder(callback.asBinder());
                    remote.transact(3, data, reply, 0);
                    reply.readException();
                    return 0 != reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    boolean mayLaunchUrl(ICustomTabsCallback callback, Uri url,
                         Bundle extras, List<Bundle> otherLikelyBundles)
            throws RemoteException;

    boolean warmup(long flags) throws RemoteException;

    boolean newSession(ICustomTabsCallback callback) throws RemoteException;
}
