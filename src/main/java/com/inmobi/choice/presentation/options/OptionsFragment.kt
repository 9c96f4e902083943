/*
 * Shows the options screen of a consent dialog: switch lists for purposes and for special purposes
 * and features, a list of stacks, publisher custom links, and entry rows that open the partners
 * and legitimate interest screens. onCreate fetches both view models from the hosting activity's
 * ViewModelStore, and onViewCreated reads viewModel to fill texts, adapters, styles and fonts, so
 * onCreate must have run with an activity attached first. Each switch toggle goes back through
 * onChangeStateNotify to viewModel.updateTCModel. The agree-to-all and save-and-exit buttons
 * observe what the view model returns, and closeCmp then dismisses the privacy dialog and finishes
 * the activity.
 */
package com.inmobi.choice.presentation.options

import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.inmobi.choice.R
import com.inmobi.choice.core.model.gvl.LegalContent
import com.inmobi.choice.core.util.capitalized
import com.inmobi.choice.data.model.StackInfo
import com.inmobi.choice.presentation.components.BaseFragment
import com.inmobi.choice.presentation.components.LegalDetailDialog
import com.inmobi.choice.presentation.components.PublisherCustomLinksAdapter
import com.inmobi.choice.presentation.components.StacksAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.leginterest.LegInterestFragment
import com.inmobi.choice.presentation.partners.PartnersFragment
import com.inmobi.choice.presentation.privacy.PrivacyDialog
import com.inmobi.choice.presentation.privacy.PrivacyViewModel
import com.inmobi.choice.presentation.privacy.PrivacyViewModelFactory
import com.inmobi.choice.presentation.stacks.StacksFragment

/**
 * The fragment is itself the listener passed to every SwitchAdapter and to the StacksAdapter, so
 * taps on list rows come back to the override methods below.
 */
class OptionsFragment : BaseFragment(), SwitchAdapter.OnSwitchAdapterListener, StacksAdapter.OnStacksAdapterListener {

    companion object {
        /**
         * The fully qualified class name, so the tag is unique to this class.
         */
        val TAG: String = OptionsFragment::class.java.name
    }

    private var tvPurposesLabel: TextView? = null
    private var tvSpecialPurposesAndFeaturesLabel: TextView? = null
    private var rvSpecialFeaturesList: RecyclerView? = null
    private var rvPurposesList: RecyclerView? = null
    private var optionsContainer: ConstraintLayout? = null
    /**
     * Assigned only in onCreate when an activity is attached; if it was not assigned, the first
     * read in onViewCreated throws UninitializedPropertyAccessException.
     */
    private lateinit var viewModel: OptionsViewModel
    private lateinit var privacyViewModel: PrivacyViewModel
    private var rvStacksList: RecyclerView? = null
    private var rvPrivacyPolicy: RecyclerView? = null
    private var sectionPartners: LinearLayout? = null
    private var sectionLegitimateInt: LinearLayout? = null
    private var tvOptionsDescription: TextView? = null
    private var tvPartnersOptions: TextView? = null
    private var btnAgreeToAll: Button? = null
    private var btnSaveAndExit: Button? = null
    private var tvPartnersLabel: TextView? = null
    private var tvLegInterestsLabel: TextView? = null
    private var privacyPolicyDivider : View? = null
    /**
     * Kept as a field because the refreshScreen observer set up in onCreate must reach the same
     * adapter instance that the stacks RecyclerView shows.
     */
    private lateinit var stacksAdapter: StacksAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.let { activity ->
            val factory = OptionsViewModelFactory()
            // Scoping to the activity's ViewModelStore means any other screen in the same activity
            // that asks for OptionsViewModel this way gets this same instance and its state.
            viewModel = ViewModelProvider(activity.viewModelStore, factory)[OptionsViewModel::class.java]

            val privacyViewModelFactory = PrivacyViewModelFactory()
            privacyViewModel = ViewModelProvider(activity.viewModelStore, privacyViewModelFactory)[PrivacyViewModel::class.java]

            // The emitted value is ignored; on each emission the observer reads
            // viewModel.stackInfoList again and pushes it to the adapter. Because the observer is
            // bound to this fragment's lifecycle, it only receives values once the fragment is
            // started, which is after onViewCreated has assigned stacksAdapter.
            viewModel.refreshScreen.observe(this) {
                stacksAdapter.updateStacksItems(viewModel.stackInfoList)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_options, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)

        // Called once each time the view is created, so a recreated view reports the navigation
        // again.
        viewModel.trackNavigation()

        val totalVendors = viewModel.totalVendors.toString()

        with(viewModel.optionsScreenTexts) {
            // Case-insensitive replacement of the literal ${partners} placeholder: with bodyText
            // "See our ${PARTNERS} partners" and totalVendors 42 the text becomes "See our 42
            // partners".
            tvOptionsDescription?.text = bodyText.replace("\${partners}", totalVendors, true)
            tvPartnersLabel?.text = consentLabel.capitalized()
            tvLegInterestsLabel?.text = legitimateInterestLink.capitalized()
            tvPurposesLabel?.text = purposesLabel
            tvSpecialPurposesAndFeaturesLabel?.text = specialPurposesAndFeaturesLabel
            tvPartnersOptions?.text = otherPreferencesText
            toolbarTitle?.text = titleText
            // The back icon dismisses this fragment, and backLabel gives it an accessibility
            // description.
            toolbarIcon?.apply {
                setOnClickListener { dismiss() }
                contentDescription = backLabel
            }
        }

        // The adapters are built before setUpStyles and setUpFonts, and they read styles and
        // regularFont directly, so list rows get their colours and font when they are built rather
        // than from the later calls.
        setUpStacksRecyclerView()
        setUpPurposesRecyclerView()
        setUpSpecialPurposesAndFeaturesRecyclerView()
        setUpPrivacyPolicyRecyclerView()
        setUpButtons()
        setSectionsVisibility()
        setUpStyles()
        setUpFonts()
    }

    /**
     * Switch rows from both the purposes list and the special purposes list report here, so one
     * handler updates the model for both.
     */
    override fun onChangeStateNotify(item: SwitchItemData) {
        viewModel.updateTCModel(item)
    }

    override fun onItemClick(item: SwitchItemData) {
        activity?.let { activity ->
            if (item.value is LegalContent) {
                // The return leaves onItemClick, so a second tap while a LegalDetailDialog is
                // already added does not stack a duplicate dialog.
                activity.supportFragmentManager.findFragmentByTag(LegalDetailDialog.TAG)?.let { return }

                activity.supportFragmentManager.beginTransaction().add(
                    LegalDetailDialog.newInstance(
                        item.value.name,
                        item.value.description,
                        item.value.illustrations,
                        viewModel.optionsScreenTexts.legalDescriptionTextLabel,
                        viewModel.optionsScreenTexts.closeLabel,
                        item.value.id,
                        item.itemType
                    ), LegalDetailDialog.TAG
                ).commit()
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The home (up) button triggers back navigation, and the call still falls through to
            // the superclass result.
            android.R.id.home -> activity?.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onMoreInfoClick(item: StackInfo) {
        activity?.let { activity ->
            activity.supportFragmentManager.findFragmentByTag(StacksFragment.TAG)?.let { return }
            activity.supportFragmentManager.beginTransaction()
                .add(StacksFragment.newInstance(item.id), StacksFragment.TAG)
                .commit()
        }
    }

    /**
     * Any id not found in the inflated layout leaves its field null, and every later use goes
     * through a safe call, so that view is simply skipped.
     */
    private fun initViews(root: View) {
        privacyPolicyDivider = root.findViewById(R.id.privacy_policy_divider)
        rvPrivacyPolicy = root.findViewById(R.id.rv_privacy_policy)
        rvSpecialFeaturesList = root.findViewById(R.id.rv_special_features_list)
        rvPurposesList = root.findViewById(R.id.rv_purposes_list)
        rvStacksList = root.findViewById(R.id.rv_stacks_list)
        optionsContainer = root.findViewById(R.id.options_container)
        sectionLegitimateInt = root.findViewById(R.id.section_legitimate_int)
        sectionPartners = root.findViewById(R.id.section_partners)
        btnAgreeToAll = root.findViewById(R.id.btn_agree_to_all)
        btnSaveAndExit = root.findViewById(R.id.btn_save_and_exit)
        tvPartnersOptions = root.findViewById(R.id.tv_partners_options)
        tvSpecialPurposesAndFeaturesLabel = root.findViewById(R.id.tv_special_purposes_and_features_label)
        tvPurposesLabel = root.findViewById(R.id.tv_purposes_label)
        tvLegInterestsLabel = root.findViewById(R.id.tv_leg_interests_label)
        tvPartnersLabel = root.findViewById(R.id.tv_partners_label)
        tvOptionsDescription = root.findViewById(R.id.tv_options_description)
    }

    private fun setUpButtons() {
        btnAgreeToAll?.apply {
            text = viewModel.optionsScreenTexts.agreeToAllButtonText
            // Each click starts a new observation scoped to this fragment; the screen closes when
            // the returned value emits, whatever that value is.
            setOnClickListener {
                viewModel.agreeToAllButtonClick().observe(
                    this@OptionsFragment,
                    Observer {
                        closeCmp()
                    }
                )
            }
        }

        btnSaveAndExit?.apply {
            text = viewModel.optionsScreenTexts.saveAndExitButtonText
            setOnClickListener {
                viewModel.saveAndExitButtonClick().observe(
                    this@OptionsFragment,
                    Observer {
                        closeCmp()
                    }
                )
            }
        }

        // Partners and legitimate interest screens are added on top through the activity's
        // fragment manager under their own tags.
        sectionPartners?.setOnClickListener {
            activity?.let { activity ->
                activity.supportFragmentManager.beginTransaction().add(PartnersFragment(), PartnersFragment.TAG).commit()
            }
        }

        sectionLegitimateInt?.setOnClickListener {
            activity?.let { activity ->
                activity.supportFragmentManager.beginTransaction().add(LegInterestFragment(), LegInterestFragment.TAG).commit()
            }
        }
    }

    private fun setUpPurposesRecyclerView() {
        rvPurposesList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            // The purposes list and the special purposes list share the same colours and font;
            // only the data list differs.
            it.adapter = SwitchAdapter(
                viewModel.purposesAndSpecialFeaturesList,
                this@OptionsFragment,
                textColor = styles?.bodyTextColor,
                toggleActiveColor = styles?.toggleActiveColor,
                toggleInactiveColor = styles?.toggleInactiveColor,
                font = regularFont
            )
        }
    }

    private fun setUpSpecialPurposesAndFeaturesRecyclerView() {
        rvSpecialFeaturesList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = SwitchAdapter(
                viewModel.specialPurposesAndFeatures,
                this@OptionsFragment,
                textColor = styles?.bodyTextColor,
                toggleActiveColor = styles?.toggleActiveColor,
                toggleInactiveColor = styles?.toggleInactiveColor,
                font = regularFont
            )
        }
    }

    private fun setUpPrivacyPolicyRecyclerView() {
        rvPrivacyPolicy?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = PublisherCustomLinksAdapter(
                viewModel.initScreenCustomLinks,
                textColor = styles?.bodyTextColor,
                context = it.context,
                font = regularFont
            )
        }

        // The divider above the links is shown only when there is at least one custom link; with
        // an empty list it is GONE and takes no space.
        privacyPolicyDivider?.visibility =
            if (viewModel.initScreenCustomLinks.isNotEmpty()) View.VISIBLE else View.GONE
    }

    private fun setUpStacksRecyclerView() {
        stacksAdapter =
            StacksAdapter(
                viewModel.stackInfoList,
                this@OptionsFragment,
                textColor = styles?.bodyTextColor,
                font = regularFont
            )

        rvStacksList?.let {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = stacksAdapter
        }
    }

    private fun setUpStyles() {
        styles?.let {
            // Each style value is optional; a null colour leaves the layout's default in place for
            // that group of views.
            it.globalBackgroundColor?.toInt()?.let { bgColor ->
                optionsContainer?.setBackgroundColor(bgColor)
            }

            it.bodyTextColor?.toInt()?.let { textColor ->
                tvPurposesLabel?.setTextColor(textColor)
                tvSpecialPurposesAndFeaturesLabel?.setTextColor(textColor)
                tvPartnersOptions?.setTextColor(textColor)
                tvPartnersLabel?.setTextColor(textColor)
                tvLegInterestsLabel?.setTextColor(textColor)
                tvOptionsDescription?.setTextColor(textColor)
            }

            it.dividerColor?.toInt()?.let { dividerColor ->
                tvOptionsDescription?.let { tvDescription ->
                    val shapeDrawable = GradientDrawable()
                    // GradientDrawable takes these values in pixels, so the description gets a
                    // 4-pixel border in the divider colour with 2-pixel rounded corners, not
                    // density-scaled.
                    shapeDrawable.cornerRadius = 2f
                    shapeDrawable.setStroke(4, dividerColor)
                    tvDescription.background = shapeDrawable
                }
            }

            it.buttonTextColor?.toInt()?.let { btnColor ->
                btnAgreeToAll?.setTextColor(btnColor)
                btnSaveAndExit?.setTextColor(btnColor)
            }

            it.buttonBackgroundColor?.toInt()?.let { buttonBackgroundColor ->
                btnAgreeToAll?.backgroundTintList = ColorStateList.valueOf(buttonBackgroundColor)
                btnSaveAndExit?.backgroundTintList = ColorStateList.valueOf(buttonBackgroundColor)
            }
        }
    }

    private fun setUpFonts() {
        // Section headings get the bold font; the description, row labels and buttons get the
        // regular font. A null font leaves the layout's typeface.
        boldFont?.let { boldFont ->
            tvPurposesLabel?.typeface = boldFont
            tvSpecialPurposesAndFeaturesLabel?.typeface = boldFont
            tvPartnersOptions?.typeface = boldFont
        }

        regularFont?.let { regFont ->
            tvOptionsDescription?.typeface = regFont
            tvPartnersLabel?.typeface = regFont
            tvLegInterestsLabel?.typeface = regFont
            btnAgreeToAll?.typeface = regFont
            btnSaveAndExit?.typeface = regFont
        }
    }

    private fun setSectionsVisibility() {
        // The view model turns each list into the visibility value, so a heading follows whether
        // its section has items.
        tvPurposesLabel?.visibility =
            viewModel.setSectionVisibility(viewModel.purposesAndSpecialFeaturesList)
        tvSpecialPurposesAndFeaturesLabel?.visibility =
            viewModel.setSectionVisibility(viewModel.specialPurposesAndFeatures)
    }

    private fun closeCmp() {
        (activity?.supportFragmentManager?.findFragmentByTag(PrivacyDialog.TAG) as DialogFragment?)?.dismiss()
        activity?.finish()
    }
}
