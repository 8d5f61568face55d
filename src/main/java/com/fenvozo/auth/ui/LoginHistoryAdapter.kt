package com.fenvozo.auth.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.h_2
import androidx.recyclerview.widget.n_2
import com.fenvozo.auth.LoginHistory
import com.fenvozo.auth.Provider
import com.fenvozo.auth.ui.binding.LinkItemBaseBinding

/**
 * Click handlers are attached once per holder in createViewHolder, which q delegates to; o only
 * swaps the bound view model.
 */
internal class LoginHistoryAdapter : n_2<ProviderData, LoginHistoryAdapter.ViewHolder>(DIFF_CALLBACK) {
    class ViewHolder(val binding: LinkItemBaseBinding) : RecyclerView.e0(binding.q())

    var primaryListener: ((Provider, LoginHistory?) -> Unit)? = null
    var secondaryListener: ((Provider, LoginHistory?) -> Unit)? = null

    fun createViewHolder(parent: ViewGroup): ViewHolder {
        val binding = LinkItemBaseBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val viewHolder = ViewHolder(binding)

        // The view model is read at click time, so a recycled holder reports its current row, and
        // a click before any bind does nothing.
        binding.rootLayout.setOnClickListener {
            binding.viewModel?.run {
                // The primary listener always gets the provider with an emptied map; the secondary
                // listener gets it unchanged.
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

    override fun o(holder: ViewHolder, position: Int) {
        holder.run {
            binding.viewModel = A(position)
        }
    }

    override fun q(parent: ViewGroup, viewType: Int): ViewHolder {
        return createViewHolder(parent)
    }

    companion object {
        val DIFF_CALLBACK = object : h_2.f_2<ProviderData>() {
            override fun a(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem == newItem
            }

            // Equal ProviderData must share a hash code, so any pair passing the equality check
            // also passes this one.
            override fun b(oldItem: ProviderData, newItem: ProviderData): Boolean {
                return oldItem.hashCode() == newItem.hashCode()
            }
        }
    }
}
