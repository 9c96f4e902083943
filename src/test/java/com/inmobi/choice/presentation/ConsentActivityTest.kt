/*
 * Drives ConsentActivity under Robolectric and checks the options screen against a TC string
 * stored in default shared preferences under IABTCF_TCString. Each test starts from the state that
 * start stores and reads views through the options fragment. It clicks with click, so the main
 * looper runs whatever the click posts, and reads the stored string back with saved. Publisher
 * inputs on ChoiceCmp are static, so resetPublisherInputs clears them after every test. Tests that
 * set them call launch again to build a fresh activity that picks them up.
 */
package com.inmobi.choice.presentation

import android.content.Intent.ACTION_VIEW
import android.graphics.Typeface.SERIF
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.preference.PreferenceManager
import android.view.View
import android.widget.*
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.ChoiceCmp
import com.inmobi.choice.R.id.*
import com.inmobi.choice.core.model.Segment.CORE
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.encoder.SegmentEncoder
import com.inmobi.choice.data.model.*
import com.inmobi.choice.presentation.components.LegalDetailDialog
import com.inmobi.choice.presentation.leginterest.LegInterestFragment
import com.inmobi.choice.presentation.options.OptionsFragment
import com.inmobi.choice.presentation.partners.PartnersFragment
import com.inmobi.choice.presentation.privacy.PrivacyDialog
import com.inmobi.choice.presentation.stacks.StacksFragment
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ConsentActivityTest {
    /**
     * Read through a getter, so each access asks the current application for its default
     * preferences.
     */
    private val preferences get() = PreferenceManager.getDefaultSharedPreferences(getApplication())
    private lateinit var activity: ConsentActivity
    private val fragments get() = activity.supportFragmentManager
    /**
     * Null once the options fragment is removed; the back test relies on that.
     */
    private val options get() = fragments.findFragmentByTag(OptionsFragment.TAG)

    /** Stores a TC string with purposes 2 and 3 and special feature 2 on, then starts. */
    @Before
    fun start() {
        val saved = TCModel().apply { purposeConsents.set(2); purposeConsents.set(3); specialFeatureOptions.set(2) }
        // commit writes before launch runs, so the activity finds the string when it starts.
        preferences.edit().putString("IABTCF_TCString", SegmentEncoder.encode(saved, CORE)).commit()
        launch()
    }

    @After
    fun resetPublisherInputs() {
        // ChoiceCmp keeps these in static state, so a style, font or link list set by one test
        // would leak into the next without this reset.
        ChoiceCmp.style = null
        ChoiceCmp.regularFont = null
        ChoiceCmp.customLinks = null
    }

    private fun launch() {
        // setup moves the activity to resumed; idling the looper then lets pending fragment
        // transactions show the dialogs.
        activity = Robolectric.buildActivity(ConsentActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun View.child(id: Int): TextView = findViewById(id)

    private fun view(id: Int) = options!!.requireView().findViewById<View>(id)

    /**
     * Idles the main looper after the click, so fragments and dialogs it adds or removes are in
     * place before the test asserts.
     */
    private fun click(view: View) = view.performClick().also { shadowOf(Looper.getMainLooper()).idle() }

    /**
     * Returns only the rows the RecyclerView currently holds as child views.
     */
    private fun rowViews(id: Int) = (view(id) as RecyclerView).let { list -> List(list.childCount) { list.getChildAt(it) } }

    /**
     * Each row becomes its name, plus " on" or " off" when its switch is shown. For example, a
     * shown unchecked switch gives "Device storage off", and a row with a hidden switch gives just
     * "Security".
     */
    private fun rows(id: Int) = rowViews(id).map { row ->
        val switch = row.child(sw_item) as Switch
        "${row.child(tv_item_name).text}" + if (!switch.isShown) "" else if (switch.isChecked) " on" else " off"
    }

    /**
     * Decodes the stored string into a fresh TCModel and fails with a NullPointerException when
     * nothing is stored.
     */
    private fun saved() = SegmentEncoder.decode(preferences.getString("IABTCF_TCString", null)!!, TCModel(), CORE)

    @Test
    fun `start restores the saved consent and shows the options screen over the consent dialog`() {
        // Purposes 2 and 3 come from the string stored in start, so the saved consent is read back
        // into ChoiceCmp.tcModel.
        assertEquals(listOf(2, 3), ChoiceCmp.tcModel.purposeConsents.toList())
        assertTrue((fragments.findFragmentByTag(PrivacyDialog.TAG) as PrivacyDialog).requireDialog().isShowing)
        // The options screen's dialog is the latest one shown, so it sits over the privacy dialog.
        assertSame((options as OptionsFragment).requireDialog(), ShadowDialog.getLatestDialog())
    }

    @Test
    fun `the options screen shows its texts, lists and states`() {
        assertEquals(listOf("Your privacy options", "We and our 3 partners use data as set out below.",
            "Partners", "Legitimate interest", "Purposes", "Special purposes and features"),
            listOf(toolbar_title, tv_options_description, tv_partners_label, tv_leg_interests_label, tv_purposes_label,
                tv_special_purposes_and_features_label).map { "${(view(it) as TextView).text}" })
        assertEquals("Back", view(toolbar_icon).contentDescription)
        // The first three rows are purposes 1 to 3, on for the stored 2 and 3. The last two are
        // special features 1 and 2, with 2 on, as the switch test confirms.
        assertEquals(listOf("Device storage off", "Basic ads on", "Ad measurement on", "Exact location off", "Device scan on"),
            rows(rv_purposes_list))
        // These rows show no switch, so they carry no state.
        assertEquals(listOf("Security", "Data matching"), rows(rv_special_features_list))
        // The second stack turns on in the switch test after Device storage and Exact location are
        // switched on.
        assertEquals(listOf("Ads and measurement on", "Storage and location off"), rows(rv_stacks_list))
        // No custom links are set here, so the privacy policy divider stays hidden; the custom
        // link test checks the opposite.
        assertFalse(view(privacy_policy_divider).isShown)
    }

    @Test
    fun `the publisher's style and fonts are applied`() {
        // The seven colours are all different, so each assertion below can tell which ChoiceStyle
        // slot reached which view.
        ChoiceCmp.style = ChoiceStyle(0xFF102030, 0xFF404040, 0xFF00AA00, 0xFFAA0000, 0xFF0000FF, 0xFFFFFF00, 0xFF800080)
        ChoiceCmp.regularFont = SERIF
        // launch runs again because the activity from start was built before the style was set.
        launch()
        assertEquals(0xFF102030.toInt(), (view(options_container).background as ColorDrawable).color)
        val agree = view(btn_agree_to_all) as TextView
        // The Long colour literals go through toInt to match the signed ARGB ints that views
        // report.
        assertEquals(listOf(0xFFFFFF00.toInt(), 0xFF800080.toInt()), listOf(agree.currentTextColor, agree.backgroundTintList!!.defaultColor))
        val row = rowViews(rv_purposes_list)[0]
        assertEquals(0xFF404040.toInt() to SERIF, row.child(tv_item_name).currentTextColor to row.child(tv_item_name).typeface)
        assertEquals(0xFFAA0000.toInt(), (row.child(sw_item) as Switch).thumbTintList!!.defaultColor)
    }

    @Test
    fun `a switch changes the TC model in memory and refreshes the stacks`() {
        // Row 0 turns purpose 1 on and row 3 turns special feature 1 on, which together with the
        // stored feature 2 gives [1, 2].
        click(rowViews(rv_purposes_list)[0].child(sw_item))
        click(rowViews(rv_purposes_list)[3].child(sw_item))
        assertEquals(listOf(1, 2), ChoiceCmp.tcModel.specialFeatureOptions.toList())
        assertEquals(listOf("Ads and measurement on", "Storage and location on"), rows(rv_stacks_list))
        // The stored string is unchanged: switches update only the in-memory model until a save
        // button is pressed.
        assertEquals(listOf(2, 3), saved().purposeConsents.toList())
    }

    @Test
    fun `a tap on a name opens one legal detail dialog`() {
        // Two taps must still leave a single dialog, which single() checks.
        repeat(2) { click(rowViews(rv_purposes_list)[1].child(tv_item_name)) }
        val detail = fragments.fragments.filterIsInstance<LegalDetailDialog>().single().requireView()
        assertEquals(listOf("Basic ads", "Description", "Pick ads from the page you read.",
            "A sports page shows shoe ads.\nA city guide shows a local cafe.", "Close"),
            listOf(tv_legal_name, tv_legal_description_label, tv_legal_description, tv_legal_illustrations, btn_legal_close)
                .map { "${detail.child(it).text}" })
        click(detail.child(btn_legal_close))
        // Close removes the dialog fragment, so its tag finds nothing.
        assertNull(fragments.findFragmentByTag(LegalDetailDialog.TAG))
    }

    @Test
    fun `a stack's row opens its stack screen once`() {
        // Row 1 is the second stack; its id 2 reaches the screen through the stackId argument, and
        // the second tap must not add a second screen.
        repeat(2) { click(rowViews(rv_stacks_list)[1]) }
        assertEquals(2, fragments.fragments.filterIsInstance<StacksFragment>().single().requireArguments().getInt("stackId"))
    }

    @Test
    fun `the partners and legitimate interest sections open their screens`() {
        // Both sections are clicked before the checks, so opening the second screen must not
        // remove the first.
        click(view(section_partners))
        click(view(section_legitimate_int))
        assertTrue(fragments.findFragmentByTag(PartnersFragment.TAG) is PartnersFragment)
        assertTrue(fragments.findFragmentByTag(LegInterestFragment.TAG) is LegInterestFragment)
    }

    /**
     * Compares the stored purpose consents, purpose legitimate interests, special features, vendor
     * consents and vendor legitimate interests in that order. It then checks that the privacy
     * dialog is gone and the activity is finishing.
     */
    private fun assertSavedAndClosed(vararg vectors: List<Int>) {
        assertEquals(vectors.toList(), with(saved()) {
            listOf(purposeConsents, purposeLegitimateInterests, specialFeatureOptions, vendorConsents, vendorLegitimateInterests)
                .map { it.toList() }
        })
        assertNull(fragments.findFragmentByTag(PrivacyDialog.TAG))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun `agree to all saves every consent and closes`() {
        click(view(btn_agree_to_all))
        // Vendor ids come out as 2, 5 and 10 for both consent and legitimate interest, so only
        // those vendors are set.
        assertSavedAndClosed(listOf(1, 2, 3), listOf(1, 2, 3), listOf(1, 2), listOf(2, 5, 10), listOf(2, 5, 10))
    }

    @Test
    fun `save and exit saves the TC model as it stands and closes`() {
        click(rowViews(rv_purposes_list)[2].child(sw_item))
        click(view(btn_save_and_exit))
        // Turning row 2 off leaves purpose 2 of the stored 2 and 3. The rest saves as the model
        // stood, with no legitimate interests or vendors.
        assertSavedAndClosed(listOf(2), listOf(), listOf(2), listOf(), listOf())
    }

    @Test
    fun `back dismisses the options screen and the home item goes back`() {
        // The home item finishes the activity, while the options fragment stays until the toolbar
        // icon is clicked.
        options!!.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertTrue(activity.isFinishing)
        click(view(toolbar_icon))
        assertNull(options)
    }

    @Test
    fun `a custom link's row opens its link`() {
        // Links are set before launch runs again, so the new activity builds its screen with them.
        ChoiceCmp.customLinks = listOf(CustomLink("Privacy policy", "https://example.com/privacy"))
        launch()
        assertTrue(view(privacy_policy_divider).isShown)
        val link = rowViews(rv_privacy_policy).single() as TextView
        assertEquals("Privacy policy", "${link.text}")
        // A plain performClick is enough, since the check reads the started intent from the
        // activity's shadow.
        link.performClick()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(ACTION_VIEW to "https://example.com/privacy", intent.action to intent.dataString)
    }
}
