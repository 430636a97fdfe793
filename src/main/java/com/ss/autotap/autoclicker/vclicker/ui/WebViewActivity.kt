/*
 * Shows a web page in a WebView, taking the address and an optional title from the launching
 * intent's extras. The url extra must be present, because both the extras and the url are
 * unwrapped with !!. A WebChromeClient logs page console messages and drives the progress bar,
 * while UrlLoadingClient keeps link navigation inside the WebView.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.ss.autotap.autoclicker.vclicker.R

class WebViewActivity : BaseActivity() {
    private lateinit var webView: WebView
    private lateinit var progressBar: ProgressBar
    private val TAG = "WebViewActivity"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        val extras = intent.getExtras()
        val url = extras!!.getString("url")
        val title = extras.getString("title")

        if (title != null) {
            setTitle(title)
        }

        progressBar = findViewById(R.id.progressBar)
        webView = findViewById(R.id.webView)
        webView.setWebViewClient(UrlLoadingClient())
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onConsoleMessage(
                message: String,
                lineNumber: Int,
                sourceID: String
            ) {
                Log.d(TAG, "$message -- From line $lineNumber of $sourceID")
            }

            override fun onProgressChanged(view: WebView, newProgress: Int) {
                // The bar is hidden only at 100; any lower value shows it again, so a new page
                // load brings it back.
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
                super.onProgressChanged(view, newProgress)
            }
        })
        webView.loadUrl(url!!)
    }

    private class UrlLoadingClient : WebViewClient() {
        /**
         * Returning false lets the WebView load the new URL itself instead of handing it to
         * another app.
         */
        override fun shouldOverrideUrlLoading(view: WebView, uri: String): Boolean {
            // do not override
            return false
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Every item, including this one after finish, is passed on to the base class.
            R.id.home -> finish()
        }
        return super.onOptionsItemSelected(item)
    }
}
