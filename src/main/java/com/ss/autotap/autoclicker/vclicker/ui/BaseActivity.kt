/*
 * Base for the app's screens: each setContentView overload installs the layout's toolbar as the
 * action bar, when one exists, and then styles the status bar. Subclasses override applyStatusBar
 * to change that style.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.content.Context
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.ss.autotap.autoclicker.vclicker.R

import app.util.StatusBarUtils

open class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        this.initToolbar()
    }

    override fun setContentView(view: View) {
        super.setContentView(view)
        this.initToolbar()
    }
    /**
     * A layout without R.id.toolbar leaves the action bar untouched, but the status bar style is
     * still applied.
     */
    fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)
        }
        this.applyStatusBar()
    }
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase)
    }
    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Any menu selection acts as back, so subclasses must override this to handle real menu items.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }
    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Uses white as the status bar colour.
     */
    open fun applyStatusBar(){
        StatusBarUtils.setStatusBarStyle(this, true, R.color.white)
    }
}
