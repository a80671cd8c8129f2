/*
 * Binds each Item's name into a nav_menu_item row and marks one row as selected. selectedPosition
 * starts at NO_POSITION, so no row is marked until selectItem runs. A tap reports the row's
 * current adapter position, passed as both the position and the section index, together with the
 * item at that position.
 */
package app.news.core.ui.menu

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import dk.dr.drnyheder.R

/** The drawer's menu sections, two to a row; the section shown in the web app is marked. */
class NavMenuAdapter(private val onClick: (position: Int, item: Item?, sectionIndex: Int) -> Unit) :
        RecyclerView.Adapter<NavMenuAdapter.ViewHolder>() {

    class Item(val name: String?, val id: String?, val url: String?)

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val nameTextView: TextView = itemView.findViewById(R.id.navMenuItemTextView)
    }

    val items: MutableList<Item> = mutableListOf()

    private var selectedPosition = RecyclerView.NO_POSITION

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.nav_menu_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        holder.nameTextView.text = item.name
        holder.itemView.isSelected = position == selectedPosition
        holder.itemView.setOnClickListener {
            val clicked = holder.adapterPosition
            // The position is read at tap time, not bind time, so inserts made since binding do
            // not shift it. Taps while the row has no position are dropped.
            if (clicked != RecyclerView.NO_POSITION) onClick(clicked, items[clicked], clicked)
        }
    }

    fun selectItem(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        // Both the old and the new row rebind, so only the new one shows as selected; selecting 2
        // and then 5, for example, rebinds rows 2 and 5.
        if (previous != RecyclerView.NO_POSITION) notifyItemChanged(previous)
        notifyItemChanged(position)
    }
}
