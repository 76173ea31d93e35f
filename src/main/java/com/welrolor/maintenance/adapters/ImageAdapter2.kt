/*
 * Displays each string in imageItems as an image loaded by Glide, with a close icon on every row
 * that reports that row's position to the ImageRemovalListener. The adapter only reports the tap;
 * for a row to go away, the caller has to change the list and notify the adapter.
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

class ImageAdapter2(
        val context: Context,
        val imageItems: List<String>?,
        val listener: ImageRemovalListener
) : RecyclerView.Adapter<ImageAdapter2.ImageViewHolder>() {

    inner class ImageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Both views must exist in observation_image_item, because bindItem dereferences them with
         * !!.
         */
        private val imageView: ImageView? = itemView.findViewById(R.id.imageItem_Image)
        private val closeImage: ImageView? = itemView.findViewById(R.id.imageItem_close)

        fun bindItem(position: Int) {

            // The click handler keeps the position given to this bind, not the holder's current
            // adapter position.
            closeImage!!.setOnClickListener {
                listener.onRemove(position)
            }

            Glide.with(context)
                    .load(imageItems!![position])
                    .into(imageView!!)

        }
    }

    interface ImageRemovalListener {
        fun onRemove(position: Int)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.observation_image_item, parent, false)
        return ImageViewHolder(view)
    }

    override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
        holder.bindItem(position)
    }

    /**
     * imageItems must be non-null while the adapter is attached, or this call throws.
     */
    override fun getItemCount() = imageItems!!.size

}
