/*
 * Shows ProviderData items in a RecyclerView through ListAdapter, setting each item as the row
 * binding's viewModel. Click listeners are attached once, when a holder is created, and they read
 * the currently bound viewModel on each click, so a recycled row reports the item it shows now.
 * Row clicks go to primaryListener and icon clicks go to secondaryListener. Both listeners are
 * read at click time, so they can be set or replaced at any point.
 */
package com.fenvozo.auth.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.LinkItemBaseBinding

internal class LoginHistoryAdapter : ListAdapter<ProviderData, LoginHistoryAdapter.ViewHolder>(DIFF_CALLBACK) {
    class ViewHolder(val binding: LinkItemBaseBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Called on a row click with the item's provider and login history; while null, row clicks do
     * nothing.
     */
    var primaryListener: ((Provider, LoginHistory?) -> Unit)? = null
    /**
     * Called on a leftIcon click with the same arguments; while null, icon clicks do nothing.
     */
    var secondaryListener: ((Provider, LoginHistory?) -> Unit)? = null

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        val binding = LinkItemBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)

        binding.rootLayout.setOnClickListener {
            // viewModel stays null until onBindViewHolder sets it, and a click in that state is
            // ignored.
            binding.viewModel?.run {
                // The provider's map is cleared on the shared object before the listener runs, so
                // the listener always sees an empty map.
                provider.map = emptyMap()
                primaryListener?.invoke(provider, loginHistory)
            }
        }

        binding.leftIcon.setOnClickListener {
            binding.viewModel?.run {
                secondaryListener?.invoke(provider, loginHistory)
            }
        }

        return viewHolder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.run {
            binding.viewModel = getItem(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProviderData>() {
            // Items are matched with equals, so whether an edited item counts as the same item
            // depends on how ProviderData defines equality.
            override fun areItemsTheSame(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ProviderData, newItem: ProviderData): Boolean {
                // Contents are compared by hashCode alone, so equal hash codes are treated as
                // unchanged contents.
                return oldItem.hashCode() == newItem.hashCode()
            }
        }
    }
}
