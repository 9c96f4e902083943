/*
 * Gives the full-screen dialog screens a shared setup: onCreate sets a full-screen theme without
 * action bar before the dialog is built, and onViewCreated finds the toolbar title and icon, left
 * null when the layout lacks those ids. The style and font getters read ChoiceCmp on every access,
 * so later changes there apply to the next read.
 */
package com.inmobi.choice.presentation.components

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.inmobi.choice.ChoiceCmp
import com.inmobi.choice.R

/** A full-screen dialog screen with a toolbar, styled from [ChoiceCmp]. */
open class BaseFragment : DialogFragment() {
    protected var toolbarTitle: TextView? = null
    protected var toolbarIcon: View? = null
    protected val styles get() = ChoiceCmp.style
    protected val regularFont get() = ChoiceCmp.regularFont
    protected val boldFont get() = ChoiceCmp.boldFont

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, android.R.style.Theme_Material_Light_NoActionBar_Fullscreen)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbarTitle = view.findViewById(R.id.toolbar_title)
        toolbarIcon = view.findViewById(R.id.toolbar_icon)
    }
}
