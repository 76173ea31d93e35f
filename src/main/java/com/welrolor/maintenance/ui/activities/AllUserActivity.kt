/*
 * Shows the contacts from MessagesViewModel, except the one whose userID equals
 * preferences.userId, in a RecyclerView and filters them by name through MaterialSearchView. The
 * usersResult observer refills allUsers, which stays the unfiltered source; each query, or closing
 * the search, passes a filtered or full list to displayUsers, which builds a new adapter and
 * records the list in displayedUsers. Tapping a row opens MessagesActivity for that entry, and any
 * result that comes back finishes this activity, passing RESULT_OK along when it is given.
 */
package com.welrolor.maintenance.ui.activities

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.miguelcatalan.materialsearchview.MaterialSearchView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.adapters.AllUsersAdapter
import com.welrolor.maintenance.viewmodel2.MessagesViewModel
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

/**
 * Activity listing all contacts except the current user, with search
 */
class AllUserActivity : DaggerAppCompatActivity(), AllUsersAdapter.UserClickListener, MaterialSearchView.OnQueryTextListener,
    MaterialSearchView.SearchViewListener {

    private lateinit var recyclerView: RecyclerView
    lateinit var toolbar: Toolbar
    lateinit var llBack: LinearLayout
    lateinit var tvProfileNm: TextView
    private lateinit var searchView: MaterialSearchView
    lateinit var allUserAdapter: AllUsersAdapter
    lateinit var tvNodataContacts: TextView
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    @Inject
    lateinit var preferences: AppPreferences
    private lateinit var messagesViewModel: MessagesViewModel
    /**
     * Unfiltered contacts from the latest usersResult emission; every search filter starts from
     * this list rather than from the list on screen.
     */
    private val allUsers: MutableList<UsersResponse2> = ArrayList()
    private val messageRequestCode = 123
    /**
     * The list the current adapter shows; click positions index into it, so it must always be the
     * list given to the adapter.
     */
    private var displayedUsers: List<UsersResponse2> = ArrayList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_users)

        bindViews()
        setSupportActionBar(toolbar)

        recyclerView = findViewById(R.id.recycler_view_AllUsers)

        val viewModel = ViewModelProvider(this, this.viewModelFactory).get(MessagesViewModel::class.java)
        this.messagesViewModel = viewModel

        // LiveData delivers its latest value once the activity is active, so starting the load
        // before observing still reaches the observer.
        messagesViewModel.loadMessages()
        messagesViewModel.usersResult.observe(this, Observer { response ->
            allUsers.clear()
            for (user in response)
                // Only the entry matching the stored user id is dropped; all other entries, group
                // contacts included, are kept.
                if (user.userID != this.preferences.userId)
                    allUsers.add(user)

            displayUsers(allUsers)
        })
    }


    /**
     * binds the ui views
     */
    private fun bindViews() {
        this.toolbar = findViewById(R.id.toolbar)
        this.llBack = findViewById(R.id.llBack)
        this.tvProfileNm = findViewById(R.id.tvProfileNm)
        this.searchView = findViewById(R.id.materialSearchView)
        this.tvNodataContacts = findViewById(R.id.tvNodataContacts)

        llBack.setOnClickListener { finish() }
        tvProfileNm.text = getString(R.string.all_contacts)
    }

    /**
     * displays all users
     */

    private fun displayUsers(allUsersList: List<UsersResponse2>) {
        // A new adapter and layout manager are built on every call, so each keystroke redraws the
        // whole list from the top.
        displayedUsers = allUsersList
        allUserAdapter = AllUsersAdapter(this, allUsersList, this)
        recyclerView.adapter = allUserAdapter
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = LinearLayoutManager(this)
        // An empty list, whether there are no contacts or a search has no match, shows the no-data
        // text instead.
        if (displayedUsers.size > 0) {
            tvNodataContacts.visibility = View.GONE
        } else {
            tvNodataContacts.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode decides, and requestCode is not checked; RESULT_OK is forwarded to this
        // activity's caller, and any other code, cancel included, still closes this screen.
        when (resultCode) {
            Activity.RESULT_OK -> {
                setResult(Activity.RESULT_OK)
                finish()

            }
            else -> finish()
        }
    }

    override fun onUserClick(position: Int) {
        /**
         * for navigating to message page
         */
        val intent = Intent(this, MessagesActivity::class.java)
        // The position comes from the adapter built on displayedUsers, so during a search it
        // points to the filtered entry.
        intent.putExtra("SelectedUser", displayedUsers[position])

        // IsGroupMessage is true only when isGroupContact is exactly 1.
        intent.putExtra("IsGroupMessage",
            if (displayedUsers[position] != null && displayedUsers[position].isGroupContact == 1) true else false)

        intent.putExtra("MessageLinKId", -1)
        startActivityForResult(intent,messageRequestCode)
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_material_search, menu)
        // findItem returns null if the inflated menu lacks actionSearch, and the next line would
        // then throw.
        val item = menu!!.findItem(R.id.actionSearch)
        item.isVisible = true
        searchView.setMenuItem(item)
        searchView.setOnSearchViewListener(this)
        searchView.setOnQueryTextListener(this)

        searchView.setHint("Search by name...")

        return true
    }
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }
    override fun onSearchViewShown() {}
    /**
     * Closing the search restores the full unfiltered list.
     */
    override fun onSearchViewClosed() {displayUsers(allUsers)}

    override fun onQueryTextSubmit(query: String?): Boolean {
        // Case-insensitive substring match on userName: the query "an" keeps "Dan" and "ANNA" but
        // drops "Bob".
        val lst = allUsers.filter { it.userName!!.toLowerCase().contains(query!!.toLowerCase()) }
        displayUsers(lst)
        return true
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        // This runs the same filter as submit on every keystroke; an empty query matches every
        // name, so clearing the text shows the full list.
        val lst = allUsers.filter { it.userName!!.toLowerCase().contains(newText!!.toLowerCase()) }
        displayUsers(lst)
        return true
    }
}
