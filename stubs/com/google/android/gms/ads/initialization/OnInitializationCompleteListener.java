// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads): no ads;
// told when MobileAds.initialize completes.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete();
}
