/*
 * Ties an optional banner AdView to the activity lifecycle: it pauses before super.onPause,
 * resumes after super.onResume and is destroyed before super.onDestroy. A null adView skips every
 * call.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import com.google.android.gms.ads.AdView

open class AdBaseActivity : BaseActivity() {
    var adView: AdView? = null

    public override fun onPause() {
        adView?.pause()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.resume()
    }

    override fun onDestroy() {
        adView?.destroy()
        super.onDestroy()
    }
}
