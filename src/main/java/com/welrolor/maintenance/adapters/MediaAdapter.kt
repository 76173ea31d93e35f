/*
 * Shows job media files as images in a RecyclerView. Glide loads each JobMediaFile's filePath into
 * the row's ImageView, using the context passed to the adapter.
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
import com.welrolor.maintenance.model.JobMediaFile

class MediaAdapter(
    val context: Context,
    private val mediaList: List<JobMediaFile>?,
    mediaAdapterInterface: MediaAdapterInterface,
    UserID: Int
) :
    RecyclerView.Adapter<MediaAdapter.MediaViewHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_item_media, parent, false)
        return MediaViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // A null mediaList counts as zero items, so RecyclerView never calls onBindViewHolder and
        // the non-null assertions there are only reached when a list is present.
        return mediaList?.size?:0
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        // Glide replaces whatever image a recycled holder showed before, so each bind shows the
        // image for the current position.
        Glide.with(context).load(mediaList!![position].filePath).into(holder.imageView)
        // Tapping the image loads it again into the same view
        holder.imageView.setOnClickListener {
            Glide.with(context).load(mediaList!![position].filePath).into(holder.imageView)
        }
    }

    class MediaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: ImageView = itemView.findViewById(R.id.ivImage)

    }

    interface MediaAdapterInterface {


    }

}
