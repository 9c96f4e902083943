package com.inmobi.choice.presentation.partners

import com.inmobi.choice.presentation.components.BaseFragment

/** The partners screen; its content lies outside this code. */
class PartnersFragment : BaseFragment() {
    companion object {
        val TAG: String = PartnersFragment::class.java.name
    }
}
