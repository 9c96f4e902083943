/*
 * Shows legal items as item_switch rows. Each row's name calls onItemClick; purposes and special
 * features also show a switch whose changes set the item's state in place and then call
 * onChangeStateNotify, so the list's owner sees the new state. The holder's bindName is shared
 * with StacksAdapter.
 */
package com.inmobi.choice.presentation.components.switchlist

import android.content.res.ColorStateList
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.core.model.gvl.LegalContent

/** Rows of legal items; purposes and special features have a switch. */
class SwitchAdapter(
    private val items: List<SwitchItemData>,
    private val listener: OnSwitchAdapterListener,
    private val textColor: Long?,
    private val toggleActiveColor: Long?,
    private val toggleInactiveColor: Long?,
    private val font: Typeface?
) : RecyclerView.Adapter<SwitchAdapter.ViewHolder>() {

    interface OnSwitchAdapterListener {
        fun onChangeStateNotify(item: SwitchItemData)
        fun onItemClick(item: SwitchItemData)
    }

    /** A row of item_switch: a name and a switch. */
    class ViewHolder(parent: ViewGroup) :
        RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_switch, parent, false)) {
        val name: TextView = itemView.findViewById(R.id.tv_item_name)
        val switch: Switch = itemView.findViewById(R.id.sw_item)

        fun bindName(text: String, textColor: Long?, font: Typeface?) {
            name.text = text
            // A null colour or font leaves the layout's own.
            textColor?.let { name.setTextColor(it.toInt()) }
            font?.let { name.typeface = it }
        }
    }

    /** Made once, when the publisher gives both toggle colours. */
    private val tint = if (toggleActiveColor == null || toggleInactiveColor == null) null else ColorStateList(
        arrayOf(intArrayOf(android.R.attr.state_checked), intArrayOf()),
        intArrayOf(toggleActiveColor.toInt(), toggleInactiveColor.toInt())
    )

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        // Every item's value must be a LegalContent, or this cast throws.
        holder.bindName((item.value as LegalContent).name, textColor, font)
        holder.name.setOnClickListener { listener.onItemClick(item) }
        holder.switch.apply {
            // Cleared first: setting isChecked on a recycled row would otherwise fire the previous
            // item's listener and write this state into that item.
            setOnCheckedChangeListener(null)
            isChecked = item.state
            val hasSwitch = item.itemType == SwitchItemType.PURPOSE || item.itemType == SwitchItemType.SPECIAL_FEATURE
            // Items of other kinds keep their state but hide the switch without reserving space.
            visibility = if (hasSwitch) View.VISIBLE else View.GONE
            // Thumb and track share one list: the active colour when checked, the inactive one
            // otherwise, since the empty state set matches any state.
            tint?.let {
                thumbTintList = it
                trackTintList = it
            }
            setOnCheckedChangeListener { _, checked ->
                item.state = checked
                listener.onChangeStateNotify(item)
            }
        }
    }
}
