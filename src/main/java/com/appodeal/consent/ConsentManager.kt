/*
 * Keeps the consent answer in a process-wide singleton that starts at UNKNOWN, and declares a form
 * listener whose callbacks all default to doing nothing.
 */
package com.appodeal.consent

enum class Consent { UNKNOWN, PERSONALIZED, NON_PERSONALIZED }

class ConsentManagerError(message: String) : Exception(message)

object ConsentManager {
    /**
     * The internal setter lets ConsentActivity in this module store the user's choice, while other
     * modules can only read it through getConsent.
     */
    internal var consent = Consent.UNKNOWN

    fun getConsent() = consent
}

interface IConsentFormListener {
    fun onConsentFormLoaded(consentForm: ConsentForm) {}
    fun onConsentFormError(error: ConsentManagerError) {}
    fun onConsentFormOpened() {}
    fun onConsentFormClosed(consent: Consent) {}
}

class ConsentFormListener : IConsentFormListener
