/*
 * Shows media files one at a time in a full-screen dialog, with a horizontal thumbnail strip and
 * back and forward arrows. newInstance puts the list and a RaisedBy value into the arguments.
 * onCreateView binds the views, reads those arguments back, attaches the adapter and loads the
 * item at currentIndex with Glide. Each arrow tap moves currentIndex, refreshes the arrows,
 * scrolls the strip and loads the new item, so currentIndex is the one cursor they all share.
 * bindViews must run before anything touches the lateinit views.
 */
package com.welrolor.maintenance.schedule

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.MediaAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.JobMediaFile
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.viewmodel2.MyJobsViewModel
import dagger.android.support.DaggerDialogFragment
import javax.inject.Inject

class MediaViewFragment : DaggerDialogFragment(), MediaAdapter.MediaAdapterInterface {

    companion object MediaViewFactory {

        /**
         * Builds the media URL prefix by adding a fixed folder path to the image base URL that
         * AppState returns.
         */
        fun getBaseUrl(): String {

            return AppState.getImageBaseUrl() + "fileimages/MessageMedia/"
        }
        /**
         * The keys "Key" and "RaisedBy" must match the ones onCreateView checks. Without them,
         * imageList stays null and raisedBy stays -1.
         */
        fun newInstance(imageList: ArrayList<JobMediaFile>, RaisedBy:Int): MediaViewFragment {
            val fragment = MediaViewFragment()
            val args =  Bundle()
            args.putParcelableArrayList("Key", imageList)
            args.putInt("RaisedBy", RaisedBy)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var preferences: AppPreferences

    private lateinit var forwardImage: ImageView

    private lateinit var backwardImage: ImageView

    private lateinit var image: ImageView

    private lateinit var closeButton: ImageView

    private lateinit var imagesRecycler: RecyclerView

    private var imageAdapter: MediaAdapter? = null

    private var imageList : List<JobMediaFile> ?=null

    @Inject
    lateinit var viewModelFactory : ViewModelFactory

    /**
     * Index into imageList of the main image. It starts at 0 and moves by one per arrow tap.
     */
    var currentIndex = 0

    /**
     * Stays -1 unless the RaisedBy argument is present; it is handed on to MediaAdapter.
     */
    private var raisedBy = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_media_view, container, false)
        bindViews(view)
        ViewModelProvider(activity!!,viewModelFactory).get(MyJobsViewModel::class.java)

        arguments?.let {
            if(it.containsKey("Key")){
                imageList = it.getParcelableArrayList("Key")
            }
        }

        arguments?.let {
            if(it.containsKey("RaisedBy")){
                raisedBy = it.getInt("RaisedBy")
            }
        }

        // The adapter and arrow state are set up only for a non-empty list.
        imageList?.let { list ->
            if(list.isNotEmpty()){
                updateNavigationButtons()
                imageAdapter = MediaAdapter(context!!, list, this,raisedBy)
                imagesRecycler.adapter = imageAdapter
            }
        }
        // For example, with 3 items and currentIndex 1, a back tap gives 0. The back arrow is
        // hidden, the forward arrow shown, the strip scrolls to 0 and item 0 loads.
        backwardImage.setOnClickListener {
            currentIndex -= 1
            updateNavigationButtons()
            imagesRecycler.smoothScrollToPosition(currentIndex)

            Glide.with(context!!).load(imageList!![currentIndex].filePath).into(image)
        }
        forwardImage.setOnClickListener {
            currentIndex += 1
            updateNavigationButtons()
            imagesRecycler.smoothScrollToPosition(currentIndex)

            Glide.with(context!!).load("****").into(image)

            Glide.with(context!!).load(imageList!![currentIndex].filePath).into(image)
        }
        Glide.with(context!!).load("****").into(image)

        // On first creation currentIndex is 0, so the first file becomes the main image.
        Glide.with(context!!).load(imageList!![currentIndex].filePath).into(image)
        return view
    }

    /**
     * An arrow is hidden at either end of the list. With a single item, index 0 is both ends, so
     * both arrows are hidden.
     */
    private fun updateNavigationButtons() {
        backwardImage.visibility = if (currentIndex == 0) View.INVISIBLE else View.VISIBLE
        forwardImage.visibility = if (currentIndex == imageList!!.size - 1) View.INVISIBLE else View.VISIBLE
    }

    /**
     * Builds a titleless dialog with a white background that fills the screen. The DialogFragment
     * later sets the view from onCreateView as the dialog's content in place of the empty
     * RelativeLayout.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val v = RelativeLayout(requireContext())
        v.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(v)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.WHITE))
        dialog.window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        return dialog
    }

    /**
     * Looks up the five views and makes the strip scroll horizontally. The close button dismisses
     * the dialog.
     */
    private fun bindViews(view: View) {
        forwardImage = view.findViewById(R.id.ivForward)
        backwardImage = view.findViewById(R.id.ivBackWard)
        image = view.findViewById(R.id.ivImage)
        closeButton = view.findViewById(R.id.img_FragmentMediaView_close)
        imagesRecycler = view.findViewById(R.id.rvImages)
        imagesRecycler.layoutManager = LinearLayoutManager(context,RecyclerView.HORIZONTAL,false)
        closeButton.setOnClickListener {
            dismiss()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


}
