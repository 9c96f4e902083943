package com.inmobi.choice.presentation.leginterest

import com.inmobi.choice.presentation.components.BaseFragment

/** The legitimate-interest screen; its content lies outside this code. */
class LegInterestFragment : BaseFragment() {
    companion object {
        val TAG: String = LegInterestFragment::class.java.name
    }
}
