package com.inmobi.choice.presentation.privacy

import androidx.fragment.app.DialogFragment

/** The consent dialog that the options screen opens over. */
class PrivacyDialog : DialogFragment() {
    companion object {
        val TAG: String = PrivacyDialog::class.java.name
    }
}
