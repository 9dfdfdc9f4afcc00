/*
 * Drives the ICustomTabsService proxy against a fake service Binder. The fake checks the interface
 * token and records each call's code, flags and unmarshalled arguments. It then answers with an
 * int result or, when answer is negative, with a written exception. Tests set answer before a call
 * and use took to collect what that call sent.
 */
package customtabs.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ICustomTabsServiceTest {
    final List<Object> got = new ArrayList<>();
    int answer = 1;
    final ICustomTabsService service = ICustomTabsService.Stub.asInterface(new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface("android.support.customtabs.ICustomTabsService");
            // warmup (code 2) carries a long; the other calls start with the callback's strong
            // binder, which the lambdas supply through asBinder.
            got.addAll(Arrays.asList(code, flags, code == 2 ? data.readLong() : data.readStrongBinder()));
            if (code == 4) {
                // A nullable parcelable is preceded by an int flag, where 0 means null; the Bundle
                // is reduced to its "k" string so it can be compared.
                got.add(data.readInt() != 0 ? Uri.CREATOR.createFromParcel(data) : null);
                got.add(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data).getString("k") : null);
                // A null list reads back as null, as the mayLaunchUrl(null, null, null, null)
                // check expects.
                got.add(data.createTypedArrayList(Bundle.CREATOR));
            }
            if (answer < 0) {
                reply.writeException(new IllegalStateException());
            } else {
                reply.writeNoException();
                // The proxy turns this int into its boolean result: answers 1 and 2 give true, and
                // 0 gives false.
                reply.writeInt(answer);
            }
            return true;
        }
    });

    /**
     * Copies the record and then clears it, so each assertion sees only what the latest call sent.
     */
    List<Object> took() {
        List<Object> list = new ArrayList<>(got);
        got.clear();
        return list;
    }

    // Each proxy call reaches the service with its code and arguments in order and returns its answer
    @Test
    public void callsArriveInOrderAndReturnTheAnswer() throws Exception {
        Binder callback = new Binder();
        assertTrue(service.warmup(5));
        assertEquals(Arrays.asList(2, 0, 5L), took());
        answer = 0;
        assertFalse(service.newSession(() -> callback));
        assertEquals(Arrays.asList(3, 0, callback), took());
        assertFalse(service.mayLaunchUrl(null, null, null, null));
        assertEquals(Arrays.asList(4, 0, null, null, null, null), took());
        Uri uri = Uri.parse("https://a.b/c");
        Bundle extras = new Bundle();
        extras.putString("k", "v");
        answer = 2;
        assertTrue(service.mayLaunchUrl(() -> callback, uri, extras, Collections.singletonList(extras)));
        List<Object> list = took();
        assertEquals(Arrays.asList(4, 0, callback, uri, "v"), list.subList(0, 5));
        // Bundle has no content equality, so the list element is checked through its string
        // instead.
        assertEquals("v", ((List<Bundle>) list.get(5)).get(0).getString("k"));
    }

    // An exception the service wrote into the reply is thrown to the caller
    @Test
    public void remoteExceptionIsRethrown() {
        answer = -1;
        assertThrows(IllegalStateException.class, () -> service.warmup(0));
        assertThrows(IllegalStateException.class, () -> service.newSession(() -> null));
        assertThrows(IllegalStateException.class, () -> service.mayLaunchUrl(null, null, null, null));
    }
}
