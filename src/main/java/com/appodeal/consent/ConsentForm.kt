/*
 * Loads a consent form asynchronously and shows it in a separate activity, passing presenter
 * callbacks on to a listener. `load` starts loading on the main dispatcher. `show` works only when
 * the presenter state is 3. It then moves the state to 4 and hands the presenter's web view and
 * handlers to `ConsentActivity` before starting it. `isLoaded` and `isShowing` both read that same
 * state.
 */
package com.appodeal.consent

import android.content.Context
import android.content.Intent
import com.appodeal.consent.internal.ConsentFormPresenter
import com.appodeal.consent.internal.ConsentCloseHandler
import com.appodeal.consent.internal.ConsentErrorHandler
import com.appodeal.consent.internal.loadConsentForm
import com.appodeal.consent.view.ConsentActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ConsentForm @JvmOverloads constructor(
    context: Context,
    val listener: IConsentFormListener = ConsentFormListener(),
) : ConsentFormPresenter.Callback {

    private val presenter = ConsentFormPresenter(context, this)

    // Presenter state 3 means the form is loaded, 4 means it is on screen.
    val isLoaded: Boolean
        get() = presenter.state == 3

    val isShowing: Boolean
        get() = presenter.state == 4

    fun load() {
        // Each call launches a fresh main-thread coroutine, and the outcome arrives later through
        // the callback methods rather than as a return value.
        CoroutineScope(Dispatchers.Main).launch {
            presenter.loadConsentForm()
        }
    }

    fun show() {
        when (presenter.state) {
            4 -> presenter.showError("Consent form is already displayed.")
            3 -> {
                // The state changes before the activity starts, so a repeated `show` reports an
                // error instead of launching twice.
                presenter.state = 4
                // These fields are assigned before `startActivity`, so they are in place when the
                // activity launches.
                ConsentActivity.apply {
                    closeHandler = ConsentCloseHandler(presenter)
                    errorHandler = ConsentErrorHandler(presenter)
                    webView = presenter.consentWebView.value
                    val applicationContext = presenter.consentWebView.value.context.applicationContext
                    Intent(applicationContext, ConsentActivity::class.java).apply {
                        // `FLAG_ACTIVITY_NEW_TASK` is needed because the activity is started from
                        // the application context, not from an activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                    }.also {
                        applicationContext.startActivity(it)
                    }
                }
            }
            else -> presenter.showError("Consent form is not ready to be displayed.")
        }
    }

    override fun onLoaded() {
        listener.onConsentFormLoaded(this)
    }

    override fun onError(error: ConsentManagerError) {
        listener.onConsentFormError(error)
    }

    override fun onOpened() {
        listener.onConsentFormOpened()
    }

    override fun onClosed() {
        // The listener receives the consent read from `ConsentManager` at the moment of closing.
        listener.onConsentFormClosed(ConsentManager.getConsent())
    }
}
