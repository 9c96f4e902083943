/*
 * Holds the consent state that the TC string encoders read and write, one property per Fields key,
 * with defaults for a model nothing has been decoded into.
 */
package com.inmobi.choice.core.model

/** The consent state that a TC string carries. */
class TCModel {
    var version = 2
    /**
     * Epoch milliseconds; DateEncoder keeps only whole deciseconds.
     */
    var created = System.currentTimeMillis()
    var updated = created
    var cmpId = 0
    var cmpVersion = 0
    var consentScreen = 0
    /**
     * Must stay two letters A-Z, or LangEncoder.encode throws.
     */
    var consentLanguage = "EN"
    var vendorListVersion = 0
    var policyVersion = 0
    var isServiceSpecific = false
    var useNonStandardStacks = false
    var specialFeatureOptions = Vector()
    var purposeConsents = Vector()
    var purposeLegitimateInterests = Vector()
    var purposeOneTreatment = false
    var publisherCountryCode = "AA"
    var vendorConsents = Vector()
    var vendorLegitimateInterests = Vector()
    var publisherRestrictions = PurposeRestrictionVector()
    var publisherConsents = Vector()
    var publisherLegitimateInterests = Vector()
    var numCustomPurposes = 0
    var publisherCustomConsents = Vector()
    var publisherCustomLegitimateInterests = Vector()
    var vendorsAllowed = Vector()
    var vendorsDisclosed = Vector()
}
