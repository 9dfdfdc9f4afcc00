/*
 * Checks that a CallbackHolder written to a parcel and read back keeps the same callback, and that
 * calls through a ResultCallback proxy reach the holder's notifyCallback override one-way. A
 * recording Binder sits between the proxy and the callback's stub. It logs each transaction code
 * and flags before forwarding, so one list shows the transport details and the delivered values in
 * call order.
 */
package callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallbackHolderTest {
    // A holder read back from a parcel delivers results sent one-way through its binder to notifyCallback
    @Test
    public void resultReachesNotifyCallbackAfterParcelRoundTrip() throws Exception {
        List<Object> got = new ArrayList<>();
        CallbackHolder holder = new CallbackHolder(Parcel.obtain()) {
            @Override
            public void notifyCallback(int resultCode, Bundle resultData) {
                got.add(resultCode);
                got.add(resultData == null ? null : resultData.getString("k"));
            }
        };
        Parcel parcel = Parcel.obtain();
        holder.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CallbackHolder read = CallbackHolder.CREATOR.createFromParcel(parcel);
        // Within one process the callback reads back as the very same object, not as a new proxy.
        assertSame(holder.callback, read.callback);
        Bundle bundle = new Bundle();
        bundle.putString("k", "v");
        IBinder stub = read.callback.asBinder();
        // A plain Binder has no local interface, so asInterface returns a proxy that marshals
        // every call into transact, and the recorder sees each one.
        ResultCallback proxy = ResultCallback.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                got.addAll(Arrays.asList(code, flags));
                return stub.transact(code, data, reply, flags);
            }
        });
        proxy.onCallback(7, bundle);
        proxy.onCallback(0, null);
        // Each call adds code 1 and FLAG_ONEWAY from the recorder, then resultCode and the "k"
        // string from notifyCallback; the null bundle arrives as null.
        assertEquals(Arrays.asList(1, IBinder.FLAG_ONEWAY, 7, "v", 1, IBinder.FLAG_ONEWAY, 0, null), got);
    }
}
