package com.inmobi.choice.presentation.stacks

import androidx.core.os.bundleOf
import com.inmobi.choice.presentation.components.BaseFragment

/** A stack's screen, for the stack id in its arguments; its content lies outside this code. */
class StacksFragment : BaseFragment() {
    companion object {
        val TAG: String = StacksFragment::class.java.name

        fun newInstance(stackId: Int) = StacksFragment().apply { arguments = bundleOf("stackId" to stackId) }
    }
}
