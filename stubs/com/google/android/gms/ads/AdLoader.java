// Stand-in for the ads SDK (which is not served): hands out blank native ads, no network.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.ArrayList;
import java.util.List;

public class AdLoader {
    public interface Listener {
        void onAdsLoaded(List<UnifiedNativeAd> ads);
    }

    /**
     * Delivers count blank ads on the main thread after a second.
     */
    public static void load(final int count, final Listener listener) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                List<UnifiedNativeAd> ads = new ArrayList<>();
                for (int i = 0; i < count; i++) ads.add(new UnifiedNativeAd());
                listener.onAdsLoaded(ads);
            }
        }, 1000);
    }
}
