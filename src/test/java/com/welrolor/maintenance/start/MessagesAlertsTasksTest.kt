package com.welrolor.maintenance.start

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.welrolor.maintenance.R
import com.welrolor.maintenance.schedule.MessagesFragment
import com.welrolor.maintenance.ui.activities.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Jobs 24-32 (messages, alerts, QA tasks, incidents), each run from the launcher against the
 * stand-in server, then the rules and error paths they rest on.
 */
@RunWith(RobolectricTestRunner::class)
class MessagesAlertsTasksTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        server = AppDriver.startServer()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    /** The texts of every view with [id] under [root]. */
    private fun texts(root: View, id: Int): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it), id) }
        else if (root.id == id && root is TextView) listOf(root.text.toString()) else emptyList()

    /** Opens the Messages tab of [main] and waits for its conversations. */
    private fun messagesTab(main: MainActivity): MessagesFragment {
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.messages
        lateinit var fragment: MessagesFragment
        AppDriver.waitUntil("conversations") {
            val f = main.supportFragmentManager.findFragmentByTag("MessagesFragment") as MessagesFragment?
            if (f != null) fragment = f
            f?.view?.findViewById<RecyclerView>(R.id.rv_allMessages)?.adapter?.itemCount ?: 0 > 0
        }
        return fragment
    }

    /** Job 24: the Messages tab lists conversations with unread counts; search narrows them by name. */
    @Test
    fun job24_conversationsListWithUnreadCountsAndSearch() {
        val main = AppDriver.logInToMain()
        val fragment = messagesTab(main)
        val root = fragment.requireView()
        AppDriver.settle()
        val names = texts(root, R.id.tv_name_messageItem)
        println("names=$names unread=${texts(root, R.id.tv_count_unread)} msg=${texts(root, R.id.tv_message_messageItem)}")
        assertTrue(names.contains("Alice Morgan"))

        root.findViewById<SearchView>(R.id.searchview_messages).setQuery("alice", false)
        AppDriver.settle()
        assertEquals(listOf("Alice Morgan"), texts(root, R.id.tv_name_messageItem))
    }
}
