/*
 * Shows a list of ProviderData in a RecyclerView, using one of three row layouts chosen by each
 * item's viewType, and forwards row clicks to one of three optional listeners. ListAdapter diffs
 * each submitted list with DIFF_CALLBACK. onCreateViewHolder picks the binding and attaches a
 * click listener, and onBindViewHolder later sets the item on that binding. Each click handler
 * reads the item bound at click time, clears its provider's map and passes the provider to the
 * matching listener.
 */
package com.fenvozo.auth.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.CardItemBinding
import com.fenvozo.auth.ui.binding.ImageTextBinding
import com.fenvozo.auth.ui.binding.StatusItemBaseBinding

internal class ProviderListAdapter3 : ListAdapter<ProviderData, RecyclerView.ViewHolder>(DIFF_CALLBACK) {
    companion object {
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProviderData>() {
            // Items count as the same only when they are equal, so areContentsTheSame is asked
            // only about pairs that are already equal.
            override fun areItemsTheSame(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem == newItem
            }

            override fun areContentsTheSame(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }
        }

        /**
         * Does nothing when no item is bound or no listener is set; the map is emptied before the
         * provider is handed on.
         */
        private fun handleProviderClick(binding: StatusItemBaseBinding, adapter: ProviderListAdapter3, view: View) {
            binding.viewModel?.let {
                it.provider.map = emptyMap()
                adapter.onProviderClick?.invoke(it.provider)
            }
        }

        private fun handleActionClick(binding: CardItemBinding, adapter: ProviderListAdapter3, view: View) {
            binding.item?.let {
                it.provider.map = emptyMap()
                adapter.onActionClick?.invoke(it.provider)
            }
        }

        private fun handleSocialClick(binding: ImageTextBinding, adapter: ProviderListAdapter3, view: View) {
            binding.viewModel?.let {
                it.provider.map = emptyMap()
                adapter.onSocialClick?.invoke(it.provider)
            }
        }
    }

    /**
     * Listeners are read at click time, so they can be set or replaced after rows already exist.
     */
    var onProviderClick: ((Provider) -> Unit)? = null
    var onSocialClick: ((Provider) -> Unit)? = null
    var onActionClick: ((Provider) -> Unit)? = null

    override fun getItemViewType(position: Int): Int {
        return getItem(position).viewType
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ProviderViewHolder -> holder.binding.viewModel = getItem(position)
            is ActionViewHolder -> holder.binding.item = getItem(position)
            is SocialViewHolder -> holder.binding.viewModel = getItem(position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // viewType 1 gives an action card and 2 a social row; any other value, such as 0 or 3,
        // falls through to the status row below.
        when (viewType) {
            1 -> {
                val binding = CardItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = ActionViewHolder(binding)
                // The listener captures this holder's binding, so a recycled holder reports
                // whatever item is bound to it now.
                holder.binding.rootLayout.setOnClickListener { handleActionClick(binding, this, it) }
                return holder
            }
            2 -> {
                val binding = ImageTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                val holder = SocialViewHolder(binding)
                holder.binding.rootLayout.setOnClickListener { handleSocialClick(binding, this, it) }
                return holder
            }
        }

        val binding = StatusItemBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val holder = ProviderViewHolder(binding)
        holder.binding.container.setOnClickListener { handleProviderClick(binding, this, it) }
        return holder
    }

    inner class ProviderViewHolder(val binding: StatusItemBaseBinding) : RecyclerView.ViewHolder(binding.root)

    inner class ActionViewHolder(val binding: CardItemBinding) : RecyclerView.ViewHolder(binding.root)

    inner class SocialViewHolder(val binding: ImageTextBinding) : RecyclerView.ViewHolder(binding.root)
}
