/*
 * Shows the play queue as numbered rows with the file name and upper-cased extension, and passes
 * taps on a row or its remove button to the callbacks as an adapter position. Items are Files
 * diffed by equality, so the same file queued twice counts as the same item.
 */
package com.belrolor

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belrolor.databinding.ItemPlaylistBinding
import java.io.File

class PlaylistAdapter(
    private val onPlayClick: (Int) -> Unit,
    private val onRemoveClick: (Int) -> Unit
) : ListAdapter<File, PlaylistAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemPlaylistBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val file = getItem(position)
        val b = holder.binding
        b.tvIndex.text = "${position + 1}"
        b.tvName.text = file.nameWithoutExtension
        b.tvExt.text = file.extension.uppercase()
        /**
         * The position is read at click time, not captured at bind, so it stays correct after rows
         * above are removed.
         */
        b.root.setOnClickListener { onPlayClick(holder.bindingAdapterPosition) }
        b.btnRemove.setOnClickListener { onRemoveClick(holder.bindingAdapterPosition) }
    }

    private companion object {
        // Contents never count as the same, so every row is rebound and its number follows removals.
        val DIFF = object : DiffUtil.ItemCallback<File>() {
            override fun areItemsTheSame(a: File, b: File) = a == b
            override fun areContentsTheSame(a: File, b: File) = false
        }
    }
}
