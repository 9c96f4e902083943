package com.inmobi.choice.presentation

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.inmobi.choice.ChoiceCmp
import com.inmobi.choice.presentation.options.OptionsFragment
import com.inmobi.choice.presentation.privacy.PrivacyDialog

/** The launcher: restores consent, then shows the consent dialog with the options screen over it. */
class ConsentActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ChoiceCmp.start(this)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(PrivacyDialog(), PrivacyDialog.TAG)
                .add(OptionsFragment(), OptionsFragment.TAG)
                .commit()
        }
    }
}
