/*
 * Shows ProviderData items as cards in a list and turns card clicks into edit or delete callbacks
 * carrying the item's provider and login history. DiffUtil compares the items when a new list is
 * submitted.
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
import com.fenvozo.auth.ui.binding.CardBinding

internal class LoginHistoryAdapter2 : ListAdapter<ProviderData, LoginHistoryAdapter2.LoginHistoryViewHolder>(
    object : DiffUtil.ItemCallback<ProviderData>() {
        /**
         * Item identity is full equality of the ProviderData objects.
         */
        override fun areItemsTheSame(
            oldItem: ProviderData,
            newItem: ProviderData
        ) = oldItem == newItem

        /**
         * Contents count as unchanged when the two hash codes match.
         */
        override fun areContentsTheSame(
            oldItem: ProviderData,
            newItem: ProviderData
        ) = oldItem.hashCode() == newItem.hashCode()
    }
) {
    // Either listener may stay null; the matching click then does nothing.
    var onEditListener: ((Provider, LoginHistory?) -> Unit)? = null
    var onDeleteListener: ((Provider, LoginHistory?) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = createViewHolder(parent)

    override fun onBindViewHolder(holder: LoginHistoryViewHolder, position: Int) {
        holder.binding.setData(getItem(position))
    }

    private fun createViewHolder(parent: ViewGroup): LoginHistoryViewHolder {
        val binding = CardBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return LoginHistoryViewHolder(binding).apply {
            // A tap anywhere on the card edits the item; a tap on the left image deletes it.
            binding.root.setOnClickListener { onEditClick(binding, it) }
            binding.leftImage.setOnClickListener { onDeleteClick(binding, it) }
        }
    }

    private fun onEditClick(binding: CardBinding, v: View) {
        // Before the first bind the binding holds no data, so the click is ignored.
        val data = binding.data ?: return
        // apply replaces the map on the provider object itself, so the item held in the list loses
        // its map as well.
        val provider = data.provider.apply { map = emptyMap() }

        onEditListener?.invoke(provider, data.loginHistory)
    }

    private fun onDeleteClick(binding: CardBinding, v: View) {
        val data = binding.data ?: return

        onDeleteListener?.invoke(
            data.provider,
            data.loginHistory
        )
    }

    class LoginHistoryViewHolder(val binding: CardBinding) : RecyclerView.ViewHolder(binding.root)
}
