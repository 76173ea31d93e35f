/*
 * Displays a list of local image file paths as thumbnails, each with a close button that reports
 * its row position to the supplied ImageRemoveListener. The adapter itself never changes
 * imageItems, so removing the item and notifying the adapter are left to the listener.
 */
package com.welrolor.maintenance.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import java.io.File

class ImageAdapter(val context: Context, val imageItems: List<String>?, val listener: ImageRemoveListener) :
    RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

    /**
     * Callback for the close button. The position passed in is the index into imageItems at the
     * time the row was bound.
     */
    interface ImageRemoveListener {
        fun onRemove(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {

        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.myjobs_image_item, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bind(position)
    }

    override fun getItemCount(): Int {
        return imageItems!!.size
    }

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        private val imageView: ImageView = itemView.findViewById(R.id.imageItem_Image)
        private val closeButton: ImageView = itemView.findViewById(R.id.imageItem_close)

        fun bind(position: Int) {

            closeButton.setOnClickListener {
                listener.onRemove(position)
            }

            val imageUri = imageItems!![position]

            // Each string is treated as a filesystem path, wrapped in a File and loaded into the
            // thumbnail by Glide.
            Glide.with(context).load(File(imageUri)).into(imageView)
        }
    }
}
