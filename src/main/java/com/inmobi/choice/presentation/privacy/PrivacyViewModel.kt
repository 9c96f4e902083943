/*
 * Supplies the consent dialog's state holder and a factory that builds it.
 */
package com.inmobi.choice.presentation.privacy

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/** The consent dialog's state. */
class PrivacyViewModel : ViewModel()

/**
 * Ignores modelClass and builds a new PrivacyViewModel on each call.
 */
class PrivacyViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = PrivacyViewModel() as T
}
