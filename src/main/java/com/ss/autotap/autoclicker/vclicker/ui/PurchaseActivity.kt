/*
 * Declares a screen that extends BaseActivity and listens for view clicks.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.view.View

class PurchaseActivity : BaseActivity(), View.OnClickListener {
    override fun onClick(v: View?) {
        TODO("Not yet implemented")
    }

}
