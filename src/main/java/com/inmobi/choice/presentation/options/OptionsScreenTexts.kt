package com.inmobi.choice.presentation.options

/** The options screen's texts; bodyText's \${partners} becomes the partner count. */
data class OptionsScreenTexts(
    val titleText: String = "Your privacy options",
    val bodyText: String = "We and our \${partners} partners use data as set out below.",
    val purposesLabel: String = "Purposes",
    val specialPurposesAndFeaturesLabel: String = "Special purposes and features",
    val otherPreferencesText: String = "Other preferences",
    val consentLabel: String = "partners",
    val legitimateInterestLink: String = "legitimate interest",
    val backLabel: String = "Back",
    val legalDescriptionTextLabel: String = "Description",
    val closeLabel: String = "Close",
    val agreeToAllButtonText: String = "Agree to all",
    val saveAndExitButtonText: String = "Save and exit"
)
