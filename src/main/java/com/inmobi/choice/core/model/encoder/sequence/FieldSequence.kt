/*
 * Lists, per TC string version, each segment's field keys in the order they are written and read.
 * Version one has only a core segment; version two adds publisherTC, vendorsAllowed and
 * vendorsDisclosed. The keys must match BitLength and FieldEncoderMap spellings, and moving a key
 * within an array changes where its bits sit in the string.
 */
package com.inmobi.choice.core.model.encoder.sequence

/** The fields of each segment in their TC string order, by version. */
object FieldSequence {
    val one: Map<String, Array<String>> = mapOf(
        "core" to arrayOf(
            "version", "created", "lastUpdated", "cmpId", "cmpVersion", "consentScreen", "consentLanguage",
            "vendorListVersion", "purposeConsents", "vendorConsents"
        )
    )

    val two: Map<String, Array<String>> = mapOf(
        "core" to arrayOf(
            "version", "created", "lastUpdated", "cmpId", "cmpVersion", "consentScreen", "consentLanguage",
            "vendorListVersion", "policyVersion", "isServiceSpecific", "useNonStandardStacks",
            "specialFeatureOptions", "purposeConsents", "purposeLegitimateInterests", "purposeOneTreatment",
            "publisherCountryCode", "vendorConsents", "vendorLegitimateInterests", "publisherRestrictions"
        ),
        "publisherTC" to arrayOf(
            "publisherConsents", "publisherLegitimateInterests", "numCustomPurposes", "publisherCustomConsents",
            "publisherCustomLegitimateInterests"
        ),
        "vendorsAllowed" to arrayOf("vendorsAllowed"),
        "vendorsDisclosed" to arrayOf("vendorsDisclosed")
    )
}
