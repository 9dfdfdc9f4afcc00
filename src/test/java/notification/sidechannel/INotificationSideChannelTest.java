/*
 * Checks that the INotificationSideChannel proxy sends notify as a one-way transaction carrying
 * package, id, tag and notification in that order, with a recording Binder as the receiver.
 */
package notification.sidechannel;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class INotificationSideChannelTest {
    // notify reaches the receiver one-way with its arguments; a null notification is its flag 0 alone
    @Test
    public void notifyArrivesOneWayWithItsArguments() throws Exception {
        List<Object> got = new ArrayList<>();
        INotificationSideChannel channel = INotificationSideChannel.Stub.asInterface(new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                data.enforceInterface("android.support.v4.app.INotificationSideChannel");
                // reply is null because a one-way call expects no answer.
                got.addAll(Arrays.asList(code, flags, reply, data.readString(), data.readInt(), data.readString()));
                // This is read before the flag, so a null notification leaves only the 4-byte
                // flag, and the record shows 4 in place of a ticker text.
                int left = data.dataAvail();
                got.add(data.readInt() != 0 ? Notification.CREATOR.createFromParcel(data).tickerText : left);
                return true;
            }
        });
        Notification notification = new Notification();
        notification.tickerText = "hi";
        channel.notify("pkg", 3, "tag", notification);
        channel.notify("pkg", 4, null, null);
        assertEquals(Arrays.asList(1, IBinder.FLAG_ONEWAY, null, "pkg", 3, "tag", "hi",
                1, IBinder.FLAG_ONEWAY, null, "pkg", 4, null, 4), got);
    }
}
