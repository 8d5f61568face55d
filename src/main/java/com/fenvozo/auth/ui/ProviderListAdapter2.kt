/*
 * RecyclerView adapter that shows ProviderData rows through data binding and reports taps via
 * itemClickListener. Each holder's click listener is wired once at creation, and binding only
 * swaps the viewModel, so a tap reads whatever item is bound at that moment.
 */
package com.fenvozo.auth.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.SimpleItemBaseBinding

internal class ProviderListAdapter2 : ListAdapter<ProviderData, ProviderListAdapter2.ProviderViewHolder>(
    DIFF_CALLBACK
) {

    var itemClickListener: ((Provider, LoginHistory?) -> Unit)? = null

    fun createHolder(parent: ViewGroup): ProviderViewHolder {
        val binding = SimpleItemBaseBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        val holder = ProviderViewHolder(binding)
        binding.container.setOnClickListener {
            onItemClicked(binding, it)
        }
        return holder
    }

    /**
     * Taps that arrive before any item is bound are ignored.
     */
    private fun onItemClicked(binding: SimpleItemBaseBinding, ignored: View) {
        val viewModel = binding.viewModel ?: return
        // Clears the provider's map on the bound item itself before passing it to the listener.
        viewModel.provider.map = emptyMap()
        itemClickListener?.invoke(viewModel.provider, viewModel.loginHistory)
    }

    override fun onBindViewHolder(holder: ProviderViewHolder, position: Int) {
        holder.binding.viewModel = getItem(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProviderViewHolder {
        return createHolder(parent)
    }

    internal class ProviderViewHolder(val binding: SimpleItemBaseBinding) :
        RecyclerView.ViewHolder(binding.root)

    companion object {

        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ProviderData>() {

            // Identity compares hashCode, so two items with equal hashes count as one item and
            // only areContentsTheSame decides whether the row is rebound.
            override fun areItemsTheSame(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }

            override fun areContentsTheSame(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem == newItem
            }
        }
    }
}
