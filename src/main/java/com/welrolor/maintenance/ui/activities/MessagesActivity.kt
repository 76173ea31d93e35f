/*
 * Drives one conversation screen from its MessagesViewModel. onCreate reads the extras, wires the
 * observers and starts loading, and every later change arrives through those observers. Paging
 * state lives in the view model: mesageType counts pages, where 1 replaces the list and higher
 * values append, and canLoadMore stops swipe refresh after an empty page. A send sets the sending
 * flag; the first non-null send status then clears the input and photos and reloads page 1. Picked
 * photos are copied into the cache, and their paths stay in the view model's imagePaths until they
 * are sent or removed.
 */
package com.welrolor.maintenance.ui.activities

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.welrolor.maintenance.R
import com.welrolor.maintenance.adapters.ConversationAdapter
import com.welrolor.maintenance.adapters.ImageAdapter
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.JobMediaFile
import com.welrolor.maintenance.model.MultiImageResponse2
import com.welrolor.maintenance.model.SendMessageModel
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.schedule.MediaViewFragment
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.MessagesViewModel
import dagger.android.support.DaggerAppCompatActivity
import java.io.File
import javax.inject.Inject

/**
 * Chat with one user or group: the conversation paged in by day, a text box with send, and photos
 * attached from the gallery. Extras in: SelectedUser, MessageLinKId, IsGroupMessage,
 * IsSystemMessage. Returns RESULT_OK so the caller reloads its conversation list.
 */
class MessagesActivity : DaggerAppCompatActivity(), ConversationAdapter.ItemClickListener,
    ImageAdapter.ImageRemoveListener {

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var preferences: AppPreferences

    private lateinit var messagesViewModel: MessagesViewModel

    lateinit var llBack: LinearLayout
    lateinit var tvProfileNm: TextView
    lateinit var swipeToRefreshConversation: SwipeRefreshLayout
    lateinit var rvInboxConv: RecyclerView
    lateinit var progressConversation: ProgressBar
    lateinit var llSendMsg: LinearLayout
    lateinit var etSendMessage: EditText
    lateinit var imgUploadImage: ImageView
    lateinit var imgSendMessage: ImageView
    lateinit var rvMessagesImages: RecyclerView

    /**
     * Null when the SelectedUser extra is absent. In that case the title is blank, loads use an
     * empty user id, and sendMessage returns without sending.
     */
    private var selectedUser: UsersResponse2? = null
    private var isGroupMessage = false
    private var conversationAdapter: ConversationAdapter? = null
    /**
     * True from the start of a send until onMessageSent. The status observers act only while it is
     * set, so a status value redelivered when observation starts is ignored.
     */
    private var sending = false
    /**
     * Matched in onActivityResult; results for any other request code are ignored.
     */
    private val pickImagesRequestCode = 201

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_messages)
        // Must run before the observers and listeners below, which all use the lateinit views it
        // assigns.
        bindViews()

        selectedUser = intent.getParcelableExtra("SelectedUser")
        isGroupMessage = intent.getBooleanExtra("IsGroupMessage", false)
        // A system conversation can be read but not answered.
        if (intent.getBooleanExtra("IsSystemMessage", false)) llSendMsg.visibility = View.GONE
        tvProfileNm.text = selectedUser?.userName ?: ""

        messagesViewModel = ViewModelProvider(this, viewModelFactory).get(MessagesViewModel::class.java)
        // Defaults to -1 when the extra is missing. The check at the end of onCreate treats -1 as
        // a conversation whose link id must still be looked up.
        messagesViewModel.setMessageLinkedId(intent.getIntExtra("MessageLinKId", -1))
        messagesViewModel.GroupMessage = isGroupMessage

        messagesViewModel.toastMessage.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
        }
        messagesViewModel.loadingState.observe(this) {
            progressConversation.visibility = if (it == Visibility.VISIBLE) View.VISIBLE else View.GONE
        }
        // The link id of a conversation opened without one (looked up below), or the local one an
        // offline send in a new conversation gets; the conversation is then read under it.
        messagesViewModel.messageLinkIdResult.observe(this) { linkId ->
            if (linkId != null && linkId != messagesViewModel.getMessageLinkedId()) {
                messagesViewModel.setMessageLinkedId(linkId)
                // Page 1 makes the messagesResult observer replace the list with the newly found
                // conversation instead of appending to it.
                messagesViewModel.mesageType = 1
                messagesViewModel.canLoadMore = true
                loadPage()
            }
        }
        messagesViewModel.messagesResult.observe(this) { page ->
            if (page.isEmpty()) messagesViewModel.canLoadMore = false
            // The first page replaces the conversation, later pages are added to it.
            if (messagesViewModel.mesageType == 1 || conversationAdapter == null) {
                conversationAdapter = ConversationAdapter(this, page.toMutableList(), this, isGroupMessage)
                rvInboxConv.adapter = conversationAdapter
                rvInboxConv.scrollToPosition(page.size - 1)
            } else if (page.isNotEmpty()) {
                conversationAdapter!!.appendMessages(page)
            }
        }
        // A finished send reloads the conversation from its first page: a send with photos reports
        // through messageStatus, a text send (or an offline save) through the status text.
        messagesViewModel.messageStatus.observe(this) { if (sending && it != null) onMessageSent() }
        messagesViewModel.statusMessage.observe(this) { if (sending && it != null) onMessageSent() }

        swipeToRefreshConversation.setOnRefreshListener {
            // The swipe spinner is stopped at once. Progress is shown instead by
            // progressConversation, driven by loadingState.
            swipeToRefreshConversation.isRefreshing = false
            if (messagesViewModel.canLoadMore) {
                // Asks for the next page. For example, after page 1 a swipe sets 2, and that page
                // is appended rather than replacing the list.
                messagesViewModel.mesageType += 1
                loadPage()
            }
        }

        messagesViewModel.loadConversation(
            preferences.userId, selectedUser?.userID ?: "", isGroupMessage, false
        )
        // A conversation opened without its link id is read once the look-up has found it.
        if (messagesViewModel.getMessageLinkedId() == -1) {
            // A missing or non-numeric user id requests no look-up.
            selectedUser?.userID?.toIntOrNull()?.let { messagesViewModel.loadUserMessages(it) }
        } else loadPage()
    }

    private fun bindViews() {
        llBack = findViewById(R.id.llBack)
        tvProfileNm = findViewById(R.id.tvProfileNm)
        swipeToRefreshConversation = findViewById(R.id.swipeToRefresh_COnversation)
        rvInboxConv = findViewById(R.id.rvInboxConv)
        progressConversation = findViewById(R.id.progress_messageConversation)
        llSendMsg = findViewById(R.id.llSendMsg)
        etSendMessage = findViewById(R.id.et_sendMessage)
        imgUploadImage = findViewById(R.id.img_Messages_uploadImage)
        imgSendMessage = findViewById(R.id.img_sendMessage)
        rvMessagesImages = findViewById(R.id.rv_messages_images)

        // stackFromEnd keeps a short conversation against the bottom of the list, next to the
        // input row.
        rvInboxConv.layoutManager = LinearLayoutManager(this).apply { stackFromEnd = true }
        rvMessagesImages.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)

        llBack.setOnClickListener { onBackPressed() }
        imgUploadImage.setOnClickListener {
            // EXTRA_ALLOW_MULTIPLE lets the picker return several images, which then arrive as
            // clipData.
            val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            startActivityForResult(Intent.createChooser(intent, null), pickImagesRequestCode)
        }
        imgSendMessage.setOnClickListener { sendMessage() }
    }

    private fun loadPage() {
        // Every page load goes through this one call. The view model's link id and mesageType, set
        // before each call, select what is read, and the page comes back through messagesResult.
        messagesViewModel.sendToReceiver(selectedUser?.userID ?: "")
    }

    private fun sendMessage() {
        // A send still in flight ignores further taps; after a failed send the progress is hidden
        // again, so the user can retry.
        if (sending && progressConversation.visibility == View.VISIBLE) return
        val text = etSendMessage.text.toString().trim()
        // Without a selected user the tap does nothing, not even a toast.
        val user = selectedUser ?: return
        // Blank text is allowed when photos are attached. For example, three spaces with one photo
        // sends the photo with empty text.
        if (text.isEmpty() && messagesViewModel.imagePaths.isEmpty()) {
            Toast.makeText(this, getString(R.string.PleaseTypeYourMessage), Toast.LENGTH_SHORT).show()
            return
        }
        // Compares the ids as strings, matching the selected user against the signed-in one.
        if (user.userID == preferences.userId) {
            Toast.makeText(this, getString(R.string.cannot_send_message_yourself), Toast.LENGTH_SHORT).show()
            return
        }
        sending = true
        if (messagesViewModel.imagePaths.isEmpty()) {
            messagesViewModel.sendMessage(
                SendMessageModel(
                    preferences.userId, 1, user.userID.toInt(), preferences.userId, 1, false,
                    isGroupMessage, text, preferences.userId, false, user.userName ?: "",
                    preferences.careHomeId
                ), user
            )
        } else {
            messagesViewModel.sendMessageWithImages(preferences.userId, user.userID, text, false, user)
        }
    }

    private fun onMessageSent() {
        // Cleared first, so that if the other status observer also fires, it does nothing.
        sending = false
        etSendMessage.setText("")
        messagesViewModel.imagePaths.clear()
        showAttachedImages()
        setResult(Activity.RESULT_OK)
        // Page 1 makes the reload replace the shown list rather than append to it.
        messagesViewModel.mesageType = 1
        messagesViewModel.canLoadMore = true
        loadPage()
    }

    private fun showAttachedImages() {
        // A new adapter is built on every change. The positions it reports through onRemove index
        // into imagePaths.
        rvMessagesImages.adapter = ImageAdapter(this, messagesViewModel.imagePaths, this)
        rvMessagesImages.visibility =
            if (messagesViewModel.imagePaths.isEmpty()) View.GONE else View.VISIBLE
    }

    /** Copies a picked image into the cache so it can be sent as a file part. */
    private fun copyToCache(uri: Uri, index: Int): String? {
        // Adding the index to the time keeps names apart within one pick, whose copies share
        // nearly the same millisecond. For example, indexes 0 and 1 give message_<ms>_0.jpg and
        // message_<ms>_1.jpg.
        val file = File(cacheDir, "message_" + System.currentTimeMillis() + "_" + index + ".jpg")
        // If the resolver cannot open the URI this returns null, and the caller skips that image.
        val input = contentResolver.openInputStream(uri) ?: return null
        // use closes both streams even when the copy throws.
        input.use { stream -> file.outputStream().use { stream.copyTo(it) } }
        return file.absolutePath
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled pick, empty data or another request code adds nothing.
        if (requestCode != pickImagesRequestCode || resultCode != Activity.RESULT_OK || data == null) return
        val uris = ArrayList<Uri>()
        val clipData = data.clipData
        // Several picks arrive in clipData; a single pick may arrive only as data.
        if (clipData != null) {
            for (i in 0 until clipData.itemCount) uris.add(clipData.getItemAt(i).uri)
        } else {
            data.data?.let { uris.add(it) }
        }
        // Copies that return null are skipped, so imagePaths can end up with fewer entries than
        // were picked.
        uris.forEachIndexed { index, uri ->
            copyToCache(uri, index)?.let { messagesViewModel.imagePaths.add(it) }
        }
        showAttachedImages()
    }

    override fun onRemove(position: Int) {
        messagesViewModel.imagePaths.removeAt(position)
        showAttachedImages()
    }

    override fun onItemClick(images: List<MultiImageResponse2>, name: String?) {
        if (images.isEmpty()) return
        val mediaFiles = ArrayList(images.map { JobMediaFile(it.fileName, it.filePath) })
        // name is converted to an int, with -1 when it is null or not numeric.
        MediaViewFragment.newInstance(mediaFiles, name?.toIntOrNull() ?: -1)
            .show(supportFragmentManager, "dialog")
    }

    override fun onBackPressed() {
        // Set on every back press, whether or not anything was sent, so the caller always reloads
        // its list. The toolbar back control also goes through here.
        setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }
}
