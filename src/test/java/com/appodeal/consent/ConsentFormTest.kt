/*
 * Checks that a consent chosen in the activity reaches onConsentFormClosed. The test loads a form
 * whose listener shows it once loaded, drains the main looper, and starts ConsentActivity from the
 * recorded intent. It then simulates a link click through the installed WebViewClient and destroys
 * the activity.
 */
package com.appodeal.consent

import com.appodeal.consent.view.ConsentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConsentFormTest {
    @Test
    fun answerIsReportedOnClose() {
        val app = RuntimeEnvironment.getApplication()
        var closedWith: Consent? = null
        ConsentForm(app, object : IConsentFormListener {
            override fun onConsentFormLoaded(consentForm: ConsentForm) = consentForm.show()
            override fun onConsentFormClosed(consent: Consent) = run { closedWith = consent }
        }).load()
        // Runs all queued main-looper tasks, so anything posted by load or show has finished
        // before the started intent is read.
        shadowOf(app.mainLooper).idle()
        val activity = buildActivity(ConsentActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        // Calls the client set in onCreate directly, just as loading the personalized link would.
        ConsentActivity.webView!!.let { it.webViewClient.shouldOverrideUrlLoading(it, "consent:PERSONALIZED") }
        // Destroying the activity runs onDestroy and so closeHandler, which must lead to
        // closedWith being set.
        activity.destroy()
        assertEquals(Consent.PERSONALIZED, closedWith)
    }
}
