/*
 * A Parcelable wrapper that carries a ResultCallback across processes as a binder. When written,
 * it sends its callback's binder, first creating a local CallbackStub if it has no callback yet.
 * When read, it wraps the received binder with ResultCallback.Stub.asInterface. Calls that arrive
 * on the stub are routed to notifyCallback, either posted to handler or called directly.
 */
package callback;

import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.Parcelable;

public class CallbackHolder implements Parcelable {
    public final Handler handler = null;
    public ResultCallback callback;

    public CallbackHolder(Parcel source) {
        callback = ResultCallback.Stub.asInterface(source.readStrongBinder());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel destination, int flags) {
        // The lock ensures that two threads writing the same holder at once create only one
        // CallbackStub and send the same binder.
        synchronized (this) {
            if (callback == null) {
                callback = new CallbackStub();
            }
            destination.writeStrongBinder(callback.asBinder());
        }
    }

    public void notifyCallback(int resultCode, Bundle resultData) {
    }

    public static final Creator<CallbackHolder> CREATOR = new Creator<CallbackHolder>() {
        @Override
        public CallbackHolder createFromParcel(Parcel source) {
            return new CallbackHolder(source);
        }

        @Override
        public CallbackHolder[] newArray(int size) {
            return new CallbackHolder[size];
        }
    };


    public class CallbackStub extends ResultCallback.Stub {
        @Override
        public void onCallback(int resultCode, Bundle resultData) {
            // handler is final and set to null, so this check always takes the else branch and
            // notifyCallback runs on the thread that delivered the binder call.
            if (handler != null) {
                handler.post(new CallbackRunnable(resultCode, resultData));
            } else {
                notifyCallback(resultCode, resultData);
            }
        }
    }

    public class CallbackRunnable implements Runnable {
        public final int resultCode;
        public final Bundle resultData;

        public CallbackRunnable(int resultCode, Bundle resultData) {
            this.resultCode = resultCode;
            this.resultData = resultData;
        }

        @Override
        public void run() {
            // Hands the stored result code and bundle to the enclosing holder's notifyCallback
            // when the handler runs this runnable.
            notifyCallback(resultCode, resultData);
        }
    }
}
