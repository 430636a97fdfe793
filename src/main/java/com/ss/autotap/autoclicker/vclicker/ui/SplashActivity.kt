/*
 * Shows a splash layout, then opens MainActivity after a delay read from Firebase Remote Config,
 * sometimes showing an interstitial ad first. onCreate reads the delays and a daily ad cap and
 * compares the cap with a per-day counter kept through MMKVUtils. Under the cap it starts Mobile
 * Ads and loadInterstitialAd and, after the ad delay, calls showInterstitialAd, which shows a
 * toast and opens MainActivity when no ad has arrived. The counter is raised only when an ad is
 * actually shown.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import app.util.MMKVUtils
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ss.autotap.autoclicker.vclicker.R
import java.text.SimpleDateFormat
import java.util.Date

class SplashActivity : AppCompatActivity() {
    /**
     * Set in initRemoteConfig, which must run before any getLong or getString call.
     */
    private lateinit var firebaseRemoteConfig: FirebaseRemoteConfig
    /**
     * Null until a load succeeds, and set back to null after a failed load or once the ad is
     * dismissed or fails to show; showInterstitialAd checks it to choose between showing and
     * skipping.
     */
    private var interstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // fetch remote config
        initRemoteConfig()
        // getLong returns the values active at this moment; fetchAndActivate runs asynchronously
        // and is not awaited.
        val splashIntervalTime = firebaseRemoteConfig.getLong("splash_interval_time")
        val splashIntervalTimeWithAd = firebaseRemoteConfig.getLong("splash_interval_time_with_ad")
        val maxShowTimesPerDay = firebaseRemoteConfig.getLong("show_interstitial_times_per_day")
        // A cap of 0 or less turns ads off. With a cap of 2, a count of 1 today goes on to show an
        // ad, while a count of 2 takes the plain delay.
        if (maxShowTimesPerDay > 0) {
            val sdf = SimpleDateFormat("yyyyMMdd")
            val currentDate = sdf.format(Date())
            val showTimesToday =
                MMKVUtils.getInt("show_interstitial_times_$currentDate", 0)
            if (!(maxShowTimesPerDay > showTimesToday)) {
                Handler(Looper.getMainLooper()).postDelayed({ openMainActivity() }, splashIntervalTime)
                return
            }
            MobileAds.initialize(this) { }
            loadInterstitialAd()
            // The ad has splashIntervalTimeWithAd milliseconds to load; if it is still null then,
            // the lambda opens MainActivity directly.
            Handler(Looper.getMainLooper()).postDelayed({ showInterstitialAd { openMainActivity() } }, splashIntervalTimeWithAd)
        } else {
            Handler(Looper.getMainLooper()).postDelayed({ openMainActivity() }, splashIntervalTime)
        }
    }


    private fun loadInterstitialAd() {
        val adRequest = AdRequest.Builder().build()
        val adId = firebaseRemoteConfig.getString("interstitial_ad_id")
        InterstitialAd.load(
            this,
            adId,
            adRequest, object : InterstitialAdLoadCallback() {
                override fun onAdLoaded(ad: InterstitialAd) {
                    interstitialAd = ad
                    Log.i("SplashActivity", "onAdLoaded")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d("SplashActivity", loadAdError.toString())
                    interstitialAd = null
                }
            })
    }

    private fun initRemoteConfig() {
        FirebaseApp.initializeApp(this)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(3600)
            .build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig.fetchAndActivate()
    }

    private fun showInterstitialAd(onAdNotLoaded: () -> Unit) {
        if (interstitialAd != null) {
            // The callback is attached before show so that dismissal and show failure both
            // continue to MainActivity.
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d("SplashActivity", "Ad was dismissed.")
                    interstitialAd = null
                    // A new ad is loaded after dismissal; the counter was already raised in
                    // onAdShowedFullScreenContent.
                    loadInterstitialAd()
                    openMainActivity()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.d("SplashActivity", "Ad failed to show.")
                    interstitialAd = null
                    openMainActivity()
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d("SplashActivity", "Ad showed fullscreen content.")
                    // Same key format that onCreate reads, so each shown ad counts toward today's
                    // cap.
                    val key = "show_interstitial_times_" + SimpleDateFormat("yyyyMMdd").format(Date())
                    MMKVUtils.put(key, MMKVUtils.getInt(key, 0) + 1)
                }
            }
            interstitialAd?.show(this)
        } else {
            Toast.makeText(this, "Ad wasn't loaded.", Toast.LENGTH_SHORT).show()
            onAdNotLoaded()
        }
    }

    private fun openMainActivity() {
        val intent = Intent(this@SplashActivity, MainActivity::class.java)
        startActivity(intent)
    }
}
