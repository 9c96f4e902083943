/*
 * Names every field a TC string can hold, each with the string key the encoder tables use.
 * BitLength and FieldSequence spell these keys out as literals, so a value must match them
 * exactly: BitLength.get returns null for a field whose value is not a key there. FieldEncoderMap
 * builds its keys from these values, so it follows any change.
 */
package com.inmobi.choice.core.model

/** The TC string's fields; [value] is the key in FieldSequence, BitLength and FieldEncoderMap. */
enum class Fields(val value: String) {
    VERSION("version"), CREATED("created"), LASTUPDATED("lastUpdated"), CMPID("cmpId"), CMPVERSION("cmpVersion"),
    CONSENTSCREEN("consentScreen"), CONSENTLANGUAGE("consentLanguage"), VENDORLISTVERSION("vendorListVersion"),
    POLICYVERSION("policyVersion"), ISSERVICESPECIFIC("isServiceSpecific"),
    USENONSTANDARDSTACKS("useNonStandardStacks"), SPECIALFEATUREOPTIONS("specialFeatureOptions"),
    PURPOSECONSENTS("purposeConsents"), PURPOSELEGITIMATEINTERESTS("purposeLegitimateInterests"),
    PURPOSEONETREATMENT("purposeOneTreatment"), PUBLISHERCOUNTRYCODE("publisherCountryCode"),
    VENDORCONSENTS("vendorConsents"), VENDORLEGITIMATEINTERESTS("vendorLegitimateInterests"),
    PUBLISHERRESTRICTIONS("publisherRestrictions"), PUBLISHERCONSENTS("publisherConsents"),
    PUBLISHERLEGITIMATEINTERESTS("publisherLegitimateInterests"), NUMCUSTOMPURPOSES("numCustomPurposes"),
    PUBLISHERCUSTOMCONSENTS("publisherCustomConsents"),
    PUBLISHERCUSTOMLEGITIMATEINTERESTS("publisherCustomLegitimateInterests"), VENDORSALLOWED("vendorsAllowed"),
    VENDORSDISCLOSED("vendorsDisclosed")
}
