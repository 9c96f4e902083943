/*
 * Lists the publisher's links as single TextView rows: each bind sets the label, applies the
 * colour and font when given, and makes a tap start an ACTION_VIEW intent for the link parsed as a
 * URI.
 */
package com.inmobi.choice.presentation.components

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.inmobi.choice.R
import com.inmobi.choice.data.model.CustomLink

/** The publisher's links, one label a row; a tap opens the link. */
class PublisherCustomLinksAdapter(
    private val items: List<CustomLink>,
    private val textColor: Long?,
    private val context: Context,
    private val font: Typeface?
) : RecyclerView.Adapter<PublisherCustomLinksAdapter.ViewHolder>() {

    class ViewHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_custom_link, parent, false) as TextView)

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.label.apply {
            text = item.label
            // The ARGB Long is cut to Int, so 0xFF1A73E8 keeps its bits as a negative colour Int.
            textColor?.let { setTextColor(it.toInt()) }
            font?.let { typeface = it }
            setOnClickListener { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(item.link))) }
        }
    }
}
