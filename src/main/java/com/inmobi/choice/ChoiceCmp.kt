/*
 * Holds the state the consent screens share. start reads the bundled vendor list into gvl once per
 * process, copies its list and policy versions into tcModel, then decodes any stored core TC
 * string into that same model. saveConsent stamps the update time and stores the encoded core
 * segment under the same key. start has to run first: preferences is lateinit, and the options
 * view model factory reads gvl.
 */
package com.inmobi.choice

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Typeface
import android.preference.PreferenceManager
import com.inmobi.choice.core.model.Segment
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.encoder.SegmentEncoder
import com.inmobi.choice.core.model.gvl.Gvl
import com.inmobi.choice.data.model.ChoiceStyle
import com.inmobi.choice.data.model.CustomLink

/** What the consent screens share; the host app sets style, fonts and links before the activity starts. */
object ChoiceCmp {
    private const val TC_STRING_KEY = "IABTCF_TCString"
    private lateinit var preferences: SharedPreferences

    val tcModel = TCModel()
    lateinit var gvl: Gvl
    var style: ChoiceStyle? = null
    var regularFont: Typeface? = null
    var boldFont: Typeface? = null
    var customLinks: List<CustomLink>? = null

    /** Loads the vendor list once and restores the stored TC string into [tcModel]. */
    fun start(context: Context) {
        if (!::gvl.isInitialized) {
            gvl = Gvl(context.resources.openRawResource(R.raw.vendor_list).bufferedReader().use { it.readText() })
        }
        tcModel.vendorListVersion = gvl.vendorListVersion
        tcModel.policyVersion = gvl.tcfPolicyVersion
        preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // With no stored string, tcModel keeps its defaults and the versions just set.
        preferences.getString(TC_STRING_KEY, null)?.let { SegmentEncoder.decode(it, tcModel, Segment.CORE) }
    }

    fun saveConsent() {
        tcModel.updated = System.currentTimeMillis()
        preferences.edit().putString(TC_STRING_KEY, SegmentEncoder.encode(tcModel, Segment.CORE)).apply()
    }
}
