/*
 * Inverts a table of encoder names and field lists into a map from field key to encoder name. Each
 * of the 26 Fields values is listed once, so get finds every field key and gives null for other
 * strings; a field listed twice would keep only the later encoder, as toMap keeps the last pair.
 */
package com.inmobi.choice.core.model.encoder.field

import com.inmobi.choice.core.model.Fields.*

/** The name of each field's encoder, by field key. */
object FieldEncoderMap {
    private val encoders = mapOf(
        "IntEncoder" to listOf(VERSION, CMPID, CMPVERSION, CONSENTSCREEN, VENDORLISTVERSION, POLICYVERSION, NUMCUSTOMPURPOSES),
        "DateEncoder" to listOf(CREATED, LASTUPDATED),
        "LangEncoder" to listOf(CONSENTLANGUAGE, PUBLISHERCOUNTRYCODE),
        "BooleanEncoder" to listOf(ISSERVICESPECIFIC, USENONSTANDARDSTACKS, PURPOSEONETREATMENT),
        "FixedVectorEncoder" to listOf(
            SPECIALFEATUREOPTIONS, PURPOSECONSENTS, PURPOSELEGITIMATEINTERESTS, PUBLISHERCONSENTS,
            PUBLISHERLEGITIMATEINTERESTS, PUBLISHERCUSTOMCONSENTS, PUBLISHERCUSTOMLEGITIMATEINTERESTS
        ),
        "VendorVectorEncoder" to listOf(VENDORCONSENTS, VENDORLEGITIMATEINTERESTS, VENDORSALLOWED, VENDORSDISCLOSED),
        "PurposeRestrictionVectorEncoder" to listOf(PUBLISHERRESTRICTIONS)
    ).flatMap { (encoder, fields) -> fields.map { it.value to encoder } }.toMap()

    fun get(key: String): String? = encoders[key]
}
