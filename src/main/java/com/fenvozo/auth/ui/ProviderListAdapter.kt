/*
 * Shows ProviderData rows in a RecyclerView, binding each item to a ProfileCardBinding and
 * reporting taps through onProviderClick. Each holder gets one click listener when it is created,
 * and the listener reads the item currently bound, so recycled holders report the right provider.
 * Before reporting, it resets the provider's map to empty, so each attempt starts without earlier
 * values.
 */
package com.fenvozo.auth.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.ProfileCardBinding

internal class ProviderListAdapter :
    ListAdapter<ProviderData, ProviderListAdapter.ProviderViewHolder>(diffCallback) {
    /**
     * Set by the owning screen; with no callback set, taps still clear the map but report nothing.
     */
    var onProviderClick: ((provider: Provider) -> Unit)? = null

    companion object {
        /**
         * One callback instance is shared by every adapter.
         */
        private val diffCallback = ProviderDiffCallback()
    }

    class ProviderDiffCallback : DiffUtil.ItemCallback<ProviderData>() {
        override fun areItemsTheSame(oldData: ProviderData, newData: ProviderData): Boolean {
            return oldData == newData
        }

        override fun areContentsTheSame(oldData: ProviderData, newData: ProviderData): Boolean {
            // Contents count as equal when hash codes match.
            return oldData.hashCode() == newData.hashCode()
        }
    }

    class ProviderViewHolder(val binding: ProfileCardBinding) :
        RecyclerView.ViewHolder(binding.root)

    private fun createViewHolder(parent: ViewGroup): ProviderViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ProfileCardBinding.inflate(inflater, parent, false)
        val holder = ProviderViewHolder(binding)
        binding.rootLayout.setOnClickListener {
            binding.data?.provider?.map = emptyMap()
            // With no item bound, the listener returns without calling onProviderClick.
            onProviderClick?.invoke(binding.data?.provider ?: return@setOnClickListener)
        }

        return holder
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        return createViewHolder(parent)
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        holder.binding.data = getItem(position)
    }
}
