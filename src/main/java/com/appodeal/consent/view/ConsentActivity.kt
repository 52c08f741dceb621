/*
 * Shows a shared WebView full screen and closes on the first URL the page tries to load. The
 * companion fields must be set before the activity starts. The text after the first colon of that
 * URL picks the Consent stored in ConsentManager, and destroying the activity calls closeHandler.
 */
package com.appodeal.consent.view

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import com.appodeal.consent.Consent
import com.appodeal.consent.ConsentManager

class ConsentActivity : Activity() {
    companion object {
        var closeHandler: (() -> Unit)? = null
        var errorHandler: ((String) -> Unit)? = null
        var webView: WebView? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This throws a NullPointerException if webView was not set before launch. The view is
        // detached from any earlier parent so that setContentView can accept it.
        val view = webView!!
        (view.parent as? ViewGroup)?.removeView(view)
        view.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // "consent:PERSONALIZED" yields PERSONALIZED, while a name not in Consent, such as
                // "consent:OTHER", makes valueOf throw IllegalArgumentException.
                ConsentManager.consent = Consent.valueOf(url.substringAfter(':'))
                finish()
                return true
            }
        }
        setContentView(view)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This fires on any destroy, even if no link was followed, so the handler sees whatever
        // ConsentManager holds at that moment.
        closeHandler?.invoke()
    }
}
