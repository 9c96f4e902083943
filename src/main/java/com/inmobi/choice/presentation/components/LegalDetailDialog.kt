/*
 * Shows one legal item from its arguments bundle: newInstance packs the texts, illustrations, id
 * and item type, and onCreateView writes each text into its view and makes the close button
 * dismiss. Keeping data in arguments lets the framework recreate the dialog with it after a
 * configuration change.
 */
package com.inmobi.choice.presentation.components

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.inmobi.choice.R
import com.inmobi.choice.presentation.components.switchlist.SwitchItemType

/** A legal item's name, description and illustrations, with a close button. */
class LegalDetailDialog : DialogFragment() {

    companion object {
        val TAG: String = LegalDetailDialog::class.java.name

        fun newInstance(
            name: String, description: String, illustrations: List<String>, descriptionLabel: String, closeLabel: String,
            id: Int, itemType: SwitchItemType
        ) = LegalDetailDialog().apply {
            // The list goes in as an ArrayList so the bundle can hold it; the enum itemType is
            // stored as a Serializable.
            arguments = bundleOf(
                "name" to name, "description" to description, "illustrations" to ArrayList(illustrations),
                "descriptionLabel" to descriptionLabel, "closeLabel" to closeLabel, "id" to id, "itemType" to itemType
            )
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val args = requireArguments()
        val texts = mapOf(
            R.id.tv_legal_name to args.getString("name"), R.id.tv_legal_description_label to args.getString("descriptionLabel"),
            R.id.tv_legal_description to args.getString("description"), R.id.btn_legal_close to args.getString("closeLabel"),
            R.id.tv_legal_illustrations to args.getStringArrayList("illustrations")?.joinToString("\n")
        )
        return inflater.inflate(R.layout.dialog_legal_detail, container, false).apply {
            // Illustrations show one per line; a missing argument gives null, shown as empty text.
            // The close button is filled here too, so it must be a TextView such as a Button.
            texts.forEach { (id, text) -> findViewById<TextView>(id).text = text }
            findViewById<View>(R.id.btn_legal_close).setOnClickListener { dismiss() }
        }
    }
}
