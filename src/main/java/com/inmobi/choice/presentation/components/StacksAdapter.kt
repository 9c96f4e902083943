/*
 * Shows stacks using SwitchAdapter's row holder: each row gets the stack name and its state, with
 * the switch disabled so it only displays it, and a tap anywhere on the row calls onMoreInfoClick.
 * updateStacksItems swaps in the new list and, through notifyDataSetChanged, rebinds every row.
 */
package com.inmobi.choice.presentation.components

import android.graphics.Typeface
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.data.model.StackInfo
import com.inmobi.choice.presentation.components.switchlist.SwitchAdapter

/** Rows of stacks: the name and a disabled switch showing the stack's state; a tap opens the stack. */
class StacksAdapter(
    private var items: List<StackInfo>,
    private val listener: OnStacksAdapterListener,
    private val textColor: Long?,
    private val font: Typeface?
) : RecyclerView.Adapter<SwitchAdapter.ViewHolder>() {

    interface OnStacksAdapterListener {
        fun onMoreInfoClick(item: StackInfo)
    }

    fun updateStacksItems(items: List<StackInfo>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = SwitchAdapter.ViewHolder(parent)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: SwitchAdapter.ViewHolder, position: Int) {
        val item = items[position]
        holder.bindName(item.name, textColor, font)
        holder.switch.isChecked = item.state
        holder.switch.isEnabled = false
        // Setting the listener on each bind replaces one left by a recycled row's earlier item.
        holder.itemView.setOnClickListener { listener.onMoreInfoClick(item) }
    }
}
