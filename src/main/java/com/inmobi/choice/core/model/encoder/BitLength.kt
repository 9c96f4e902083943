/*
 * Holds the width in bits of every TC string field and of each part of the vector and segment
 * encodings. All three get overloads look up one string-keyed table, so a Fields or
 * BitLengthProperties value is found only while its value string is spelled as a key here.
 */
package com.inmobi.choice.core.model.encoder

import com.inmobi.choice.core.model.Fields

/** Widths of the parts of vector and segment encodings. */
enum class BitLengthProperties(val value: String) {
    SEGMENT_TYPE("segmentType"),
    MAX_ID("maxId"),
    ENCODING_TYPE("encodingType"),
    NUM_ENTRIES("numEntries"),
    VENDOR_ID("vendorId"),
    PURPOSE_ID("purposeId"),
    RESTRICTION_TYPE("restrictionType"),
    NUM_RESTRICTIONS("numRestrictions")
}

/** Field widths in bits, by field key; a vendor vector's is its header's first part. */
object BitLength {
    /**
     * For example, consentLanguage's 12 bits give LangEncoder 6 per letter, and created's 36 bits
     * hold the deciseconds DateEncoder writes.
     */
    private val lengths = mapOf(
        "version" to 6, "created" to 36, "lastUpdated" to 36, "cmpId" to 12, "cmpVersion" to 12,
        "consentScreen" to 6, "consentLanguage" to 12, "vendorListVersion" to 12, "policyVersion" to 6,
        "isServiceSpecific" to 1, "useNonStandardStacks" to 1, "specialFeatureOptions" to 12,
        "purposeConsents" to 24, "purposeLegitimateInterests" to 24, "purposeOneTreatment" to 1,
        "publisherCountryCode" to 12, "vendorConsents" to 16, "vendorLegitimateInterests" to 16,
        "publisherRestrictions" to 12, "publisherConsents" to 24, "publisherLegitimateInterests" to 24,
        "numCustomPurposes" to 6, "vendorsAllowed" to 16, "vendorsDisclosed" to 16,
        "segmentType" to 3, "maxId" to 16, "encodingType" to 1, "numEntries" to 12, "vendorId" to 16,
        "purposeId" to 6, "restrictionType" to 2, "numRestrictions" to 12
    )

    /**
     * Unknown keys give null; VendorVectorEncoder.width turns that into 0.
     */
    fun get(key: String): Int? = lengths[key]

    fun get(field: Fields): Int? = lengths[field.value]

    fun get(property: BitLengthProperties): Int? = lengths[property.value]
}
