// Stand-in for the ads SDK (which is not served): its native ad, as a blank type.
package com.google.android.gms.ads.formats;

public class UnifiedNativeAd {
}
