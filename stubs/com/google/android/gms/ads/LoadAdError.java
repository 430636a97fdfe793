// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads): no ads;
// every load fails with this error.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    /** The real SDK's ERROR_CODE_NO_FILL. */
    public static final int NO_FILL = 3;

    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }

    /** What the stand-in reports for every load. */
    public static LoadAdError noAd() {
        return new LoadAdError(NO_FILL, "No ad: ads are a stand-in here", "com.google.android.gms.ads");
    }
}
