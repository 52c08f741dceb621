/*
 * Wraps a lazily built WebView and forwards form events to a Callback. loadConsentForm fills the
 * view with two consent links, sets state to 3 and reports onLoaded. Assigning 4 to state reports
 * onOpened. The handler factories give ConsentActivity a lambda that resets state to 0 and reports
 * onClosed, and one that reports a message as an error.
 */
package com.appodeal.consent.internal

import android.content.Context
import android.webkit.WebView
import com.appodeal.consent.ConsentManagerError

class ConsentFormPresenter(context: Context, val callback: Callback) {
    interface Callback {
        fun onLoaded()
        fun onError(error: ConsentManagerError)
        fun onOpened()
        fun onClosed()
    }

    var state = 0
        set(value) {
            field = value
            if (value == 4) callback.onOpened()
        }

    /**
     * The WebView is built only when value is first read, for example in loadConsentForm.
     */
    val consentWebView = lazy { WebView(context) }

    fun showError(message: String) = callback.onError(ConsentManagerError(message))
}

fun ConsentFormPresenter.loadConsentForm() {
    // Each href holds a Consent name after the colon, which ConsentActivity parses back into the
    // enum.
    val form = "<a href='consent:PERSONALIZED'>Personalized</a> <a href='consent:NON_PERSONALIZED'>Non-personalized</a>"
    consentWebView.value.loadData(form, "text/html", null)
    state = 3
    callback.onLoaded()
}

fun ConsentCloseHandler(presenter: ConsentFormPresenter) = { presenter.state = 0; presenter.callback.onClosed() }

fun ConsentErrorHandler(presenter: ConsentFormPresenter) = presenter::showError
