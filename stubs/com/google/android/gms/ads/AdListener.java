// Stand-in for Google Mobile Ads (AdMob, com.google.android.gms:play-services-ads): no ads;
// the banner's listener, told of every failed load.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
