/*
 * Builds the options screen's lists from the vendor list and the shared TC model, and turns user
 * actions into model changes. Purpose and special feature rows take their starting state from the
 * model, while stackInfoList is rebuilt on every read so stack states follow toggles. Toggles and
 * agree-to-all change the model's vectors in place; both save buttons then store it through
 * ChoiceCmp. The factory passes in the ChoiceCmp singletons, so ChoiceCmp.start must run before
 * the view model is made.
 */
package com.inmobi.choice.presentation.options

import android.view.View
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.inmobi.choice.ChoiceCmp
import com.inmobi.choice.core.model.TCModel
import com.inmobi.choice.core.model.gvl.Gvl
import com.inmobi.choice.core.model.gvl.LegalContent
import com.inmobi.choice.data.model.CustomLink
import com.inmobi.choice.data.model.StackInfo
import com.inmobi.choice.presentation.components.switchlist.SwitchItemData
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType.*

/** The options screen's lists, built from the vendor list and the TC model, and its actions. */
class OptionsViewModel(
    private val tcModel: TCModel,
    private val gvl: Gvl,
    val initScreenCustomLinks: List<CustomLink>
) : ViewModel() {
    val optionsScreenTexts = OptionsScreenTexts()
    val totalVendors = gvl.vendorIds.size
    val purposesAndSpecialFeaturesList =
        gvl.purposes.map { SwitchItemData(it, PURPOSE, tcModel.purposeConsents.has(it.id)) } +
            gvl.specialFeatures.map { SwitchItemData(it, SPECIAL_FEATURE, tcModel.specialFeatureOptions.has(it.id)) }
    val specialPurposesAndFeatures =
        gvl.specialPurposes.map { SwitchItemData(it, SPECIAL_PURPOSE) } +
            gvl.features.map { SwitchItemData(it, FEATURE) }
    val stackInfoList: List<StackInfo>
        get() = gvl.stacks.map { stack ->
            StackInfo(stack.id, stack.name, stack.purposes.all { tcModel.purposeConsents.has(it) } &&
                stack.specialFeatures.all { tcModel.specialFeatureOptions.has(it) })
        }
    val refreshScreen = MutableLiveData<Boolean>()

    /** Records that consent is given on the options screen, screen 2. */
    fun trackNavigation() {
        tcModel.consentScreen = 2
    }

    fun updateTCModel(item: SwitchItemData) {
        // Any item other than a PURPOSE writes to specialFeatureOptions.
        val vector = if (item.itemType == PURPOSE) tcModel.purposeConsents else tcModel.specialFeatureOptions
        val id = (item.value as LegalContent).id
        if (item.state) vector.set(id) else vector.unset(id)
        // Setting value needs the main thread; every change posts true.
        refreshScreen.value = true
    }

    fun agreeToAllButtonClick(): LiveData<Boolean> {
        gvl.purposes.forEach {
            tcModel.purposeConsents.set(it.id)
            tcModel.purposeLegitimateInterests.set(it.id)
        }
        gvl.specialFeatures.forEach { tcModel.specialFeatureOptions.set(it.id) }
        gvl.vendorIds.forEach {
            tcModel.vendorConsents.set(it)
            tcModel.vendorLegitimateInterests.set(it)
        }
        return saveAndExitButtonClick()
    }

    /** The returned LiveData holds a value once saved. */
    fun saveAndExitButtonClick(): LiveData<Boolean> {
        ChoiceCmp.saveConsent()
        // The LiveData starts with true, so an observer gets it as soon as it is active.
        return MutableLiveData(true)
    }

    fun setSectionVisibility(list: List<*>) = if (list.isEmpty()) View.GONE else View.VISIBLE
}

class OptionsViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        OptionsViewModel(ChoiceCmp.tcModel, ChoiceCmp.gvl, ChoiceCmp.customLinks.orEmpty()) as T
}
