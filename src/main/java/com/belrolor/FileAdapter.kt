package com.belrolor

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.belrolor.databinding.ItemFileBinding
import java.io.File

class FileAdapter(
    private val onFileClick: (File) -> Unit,
    private val onParentClick: () -> Unit
) : ListAdapter<FileItem, FileAdapter.ViewHolder>(DIFF) {

    class ViewHolder(val binding: ItemFileBinding) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(ItemFileBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        val b = holder.binding
        val isDir = !item.isParent && item.file.isDirectory
        b.tvName.text = if (item.isParent) ".." else item.file.name
        b.tvSize.text = when {
            item.isParent -> ""
            isDir -> "Folder"
            else -> Formatter.formatShortFileSize(b.root.context, item.file.length())
        }
        // Placeholder icon: one solid square, amber for a folder, grey for "..", cyan for a file.
        b.ivIcon.setImageDrawable(GradientDrawable().apply {
            setColor(Color.parseColor(if (item.isParent) "#9E9E9E" else if (isDir) "#FFC107" else "#00BCD4"))
            setSize(48, 48)
        })
        b.root.setOnClickListener {
            if (item.isParent) onParentClick() else onFileClick(item.file)
        }
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<FileItem>() {
            override fun areItemsTheSame(a: FileItem, b: FileItem) = a == b
            override fun areContentsTheSame(a: FileItem, b: FileItem) = a == b
        }
    }
}
