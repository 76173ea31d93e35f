/*
 * Shows the user's message summaries in a searchable, pull-to-refresh list and opens a
 * conversation screen when one is tapped. onCreateView binds the views, gets MessagesViewModel
 * from the injected factory, requests summaries and observes the toast, loading and summary
 * LiveData. Each summary update replaces both messages and filteredMessages and re-renders the
 * list. Search text narrows messages into filteredMessages, and tap positions index into
 * filteredMessages, so it must always match the list last passed to showMessages. A local
 * broadcast receiver is registered only between onResume and onPause and refreshes on "New
 * Message" broadcasts; returning from another screen with RESULT_OK also refreshes.
 */
package com.welrolor.maintenance.schedule

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.SearchView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.MessagesAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.MessagesSummaryData2
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.ui.activities.AllUserActivity
import com.welrolor.maintenance.ui.activities.MainActivity
import com.welrolor.maintenance.ui.activities.MessagesActivity
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.MessagesViewModel

import dagger.android.support.DaggerFragment

import java.util.ArrayList
import java.util.Locale

import javax.inject.Inject

/**
 * Implements MessagesAdapter.MessageClickListener so the adapter reports taps to onMessageClick by
 * list position.
 */
class MessagesFragment : DaggerFragment(), MessagesAdapter.MessageClickListener {

    companion object {
        fun newInstance(): MessagesFragment {
            return MessagesFragment()
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory


    private lateinit var messagesViewModel: MessagesViewModel
    lateinit var btn_CreateNew: FloatingActionButton
    lateinit var rv_allMessages: RecyclerView
    lateinit var progress_allMessages: ProgressBar
    private var messagesAdapter: MessagesAdapter? = null
    /**
     * Holds the full list from the last non-null summaries update; search always filters from this
     * list, never from filteredMessages.
     */
    var messages: List<MessagesSummaryData2> = ArrayList()
    lateinit var swipeToRefresh_displayMessages: SwipeRefreshLayout
    lateinit var tvNodataMessages: TextView
    lateinit var searchview_messages: androidx.appcompat.widget.SearchView

    /**
     * onActivityResult never checks request codes, so this code and the 124 used for the
     * create-new screen lead to the same handling.
     */
    private var messageRequestCode = 123

    /**
     * List of messages after Search has been applied.
     */
    var filteredMessages: List<MessagesSummaryData2> = ArrayList()


    private val messageReceiver = MessageReceiver()
    /**
     * Assigned in onCreateView; onResume and onPause rely on that having happened first.
     */
    lateinit var manager: LocalBroadcastManager


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // Inflate the layout for this fragment
        val view: View = inflater.inflate(R.layout.fragment_messages, container, false)

        bindViews(view)


        // context!! throws if the fragment is not attached at this point.
        manager = LocalBroadcastManager.getInstance(context!!)

        messagesViewModel =
            ViewModelProvider(this, viewModelFactory).get(MessagesViewModel::class.java)


        messagesViewModel.toastMessage.observe(viewLifecycleOwner, Observer {
            Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show()
        })

        /**
         * Set up internet observer. It takes no action.
         */
        messagesViewModel.isLoading.observe(viewLifecycleOwner, InternetObserver)


        /**
         * Show or hide the progress bar.
         */
        messagesViewModel.loadingState.observe(viewLifecycleOwner, Observer {

            if (it == Visibility.VISIBLE) {
                progress_allMessages.visibility = View.VISIBLE
            } else {
                progress_allMessages.visibility = View.GONE
            }


        })


        // The refresh is requested before observing; LiveData hands its current value to an
        // observer once it becomes active, so a result set before observe is still delivered.
        messagesViewModel.refreshSummaries(false)
        messagesViewModel.summariesResult.observe(viewLifecycleOwner, Observer { item ->

            // Set original and filtered list to be the same
            if (item != null) {
                messages = item
                // Any search text still in the SearchView is not reapplied here, so a new update
                // shows the full list until the query text changes again.
                filteredMessages = messages
            }

            showMessages(filteredMessages)

            // Requires the host to be MainActivity; another host type throws ClassCastException,
            // and no host makes the !! below throw.
            val myActivity = activity as MainActivity?

            myActivity!!.resetUnreadState()

        })


        swipeToRefresh_displayMessages.setOnRefreshListener {
            // The swipe spinner is hidden at once; progress is shown through progress_allMessages
            // by the loadingState observer instead.
            swipeToRefresh_displayMessages.isRefreshing = false
            messagesViewModel.refreshSummaries(false)
        }


        return view
    }

    /**
     * Render messages to the view
     */
    private fun showMessages(msgsList: List<MessagesSummaryData2>) {
        // Each call builds a new adapter and layout manager instead of updating the existing
        // adapter.
        if (msgsList != null) {
            messagesAdapter = MessagesAdapter(requireContext(), msgsList, this)
            rv_allMessages.setHasFixedSize(true)
            rv_allMessages.layoutManager = LinearLayoutManager(requireContext())
            rv_allMessages.adapter = messagesAdapter

        }

        // An empty list shows the no-data text while the empty adapter stays attached.
        if (msgsList.size <= 0) {
            tvNodataMessages.visibility = View.VISIBLE
        } else {
            tvNodataMessages.visibility = View.GONE
        }
    }

    fun bindViews(view: View) {

        swipeToRefresh_displayMessages = view.findViewById(R.id.swipeToRefresh_displayMessages)
        btn_CreateNew = view.findViewById(R.id.fab_createNew)
        rv_allMessages = view.findViewById(R.id.rv_allMessages)
        progress_allMessages = view.findViewById(R.id.progress_allMessages)
        tvNodataMessages = view.findViewById(R.id.tvNodataMessages)
        searchview_messages = view.findViewById(R.id.searchview_messages)


        btn_CreateNew.setOnClickListener {
            val intent = Intent(requireContext(), AllUserActivity::class.java)
            // Launches the user list for a new conversation; its result is handled by
            // onActivityResult.
            startActivityForResult(intent, 124)
        }


        searchview_messages.setOnQueryTextListener(object : androidx.appcompat.widget.SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {

                // Matching is a case-insensitive substring test on the formatted username, for
                // example query "Jo" matches a username "john smith". newText!! throws if the
                // SearchView passes null.
                filteredMessages = messages.filter { filteredItem ->
                    StringUtils.formatText(filteredItem.username).toLowerCase(Locale.getDefault())
                        .contains(newText!!.toLowerCase(Locale.getDefault()))
                }
                showMessages(filteredMessages)

                // Returning false leaves the SearchView's default handling in place.
                return false
            }
        })
    }

    override fun onMessageClick(position: Int) {

        // position comes from the adapter built from filteredMessages, so it indexes the same
        // filtered list.
        val message = filteredMessages[position]

        // Missing link IDs and upload paths become empty strings, and the group flag becomes 1 for
        // true and 0 for false or null.
        val user = UsersResponse2(
            message.userId,
            message.username ?: "",
            message.FK_MessageLinkID?.toString() ?: "",
            "",
            "",
            message.FK_RoleID,
            "1",
            message.uploadPath?.toString() ?: "",
            "",
            if (message.isGroupMessage== true) 1 else 0
        )

        val intent = Intent(requireContext(), MessagesActivity::class.java)
        intent.putExtra("SelectedUser", user)
        // -1 is sent when the summary has no message link ID.
        intent.putExtra("MessageLinKId", message.FK_MessageLinkID ?: -1)
        intent.putExtra("IsGroupMessage", message.isGroupMessage ?: false)
        intent.putExtra("IsSystemMessage", message.isSysemMessage ?: false)
        startActivityForResult(intent, messageRequestCode)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        searchview_messages.clearFocus()

        super.onActivityResult(requestCode, resultCode, data)

        // Only RESULT_OK triggers a refresh and unread reset; other results just clear the search
        // focus.
        if (resultCode == Activity.RESULT_OK) {
            messagesViewModel.refreshSummaries(false)
            val myActivity = activity as MainActivity?
            myActivity!!.resetUnreadState()
        }

    }

    override fun onResume() {
        super.onResume()
        // Registration is paired with onPause, so broadcasts are received only while the fragment
        // is resumed.
        manager.registerReceiver(messageReceiver, IntentFilter("New Message"))
    }

    override fun onPause() {
        super.onPause()
        manager.unregisterReceiver(messageReceiver)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Receives the isLoading values and does nothing with them.
     */
    private object InternetObserver : Observer<Boolean> {
        override fun onChanged(isInternetAvailable: Boolean?) {

        }
    }

    inner class MessageReceiver : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            when (intent.action) {
                "New Message" -> {
                    // This is the only call here that passes true to refreshSummaries; every other
                    // call passes false.
                    messagesViewModel.refreshSummaries(true)
                }

                else -> {
                    // The receiver is registered only with the "New Message" filter, so this
                    // branch runs only if the receiver is registered elsewhere with another
                    // action.
                    Toast.makeText(context, "Action Not Found", Toast.LENGTH_LONG).show()
                }
            }
        }
    }
}
