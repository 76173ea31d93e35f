/*
 * Shows and edits the signed-in user's profile: first and last name, mobile number, job title,
 * read-only email and role, and the profile picture. onCreate asks ProfileViewModel for the
 * profile and the picture details, and LiveData observers then fill the fields, switch editing on
 * or off with connectivity, and keep the picture URL stored in AppPreferences in step with the
 * server. A new picture goes from camera or gallery to the crop screen and then to a multipart
 * upload, all routed through onActivityResult. Deleting a picture first looks up the current
 * upload and then asks for its removal. The editing flag decides whether Back asks to discard
 * changes, and RESULT_OK is set after saves and picture changes.
 */
package com.welrolor.maintenance.ui.activities

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.welrolor.maintenance.R
import com.welrolor.maintenance.ViewIds
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.CareHomeRole
import com.welrolor.maintenance.model.LoginResponse
import com.welrolor.maintenance.model.ProfileDetailsRequest
import com.welrolor.maintenance.model.ProfileUpdateRequest
import com.welrolor.maintenance.model.ResidentUpload
import com.welrolor.maintenance.preferences.AppPreferences
import com.welrolor.maintenance.utils.AppState
import com.welrolor.maintenance.utils.MaintenanceStorage
import com.welrolor.maintenance.utils.PermissionChecker
import com.welrolor.maintenance.utils.StringUtils
import com.welrolor.maintenance.utils.UriFileHelper
import com.welrolor.maintenance.utils.Visibility
import com.welrolor.maintenance.viewmodel2.ProfileViewModel
import com.theartofdev.edmodo.cropper.CropImage
import dagger.android.support.DaggerAppCompatActivity
import javax.inject.Inject

import id.zelory.compressor.Compressor

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class MyProfileActivty : DaggerAppCompatActivity() {

    lateinit var swipeToRefresh_myprofile: SwipeRefreshLayout
    /**
     * Request code for the camera capture, so onActivityResult can tell it apart from the gallery
     * pick (requestGalleryCode) and the crop result.
     */
    private val requestCameraCode = 1
    /**
     * Set just before the camera starts; the camera result is only handled when this is non-null.
     */
    private var imageFileName: String? = null
    private var cancelDialog: AlertDialog? = null
    private var deleteDialog: AlertDialog? = null
    /**
     * The camera writes its photo to the URI passed as EXTRA_OUTPUT, so the URI is kept here for
     * onActivityResult to hand on to the crop screen.
     */
    private var cameraImageUri: Uri? = null
    private var imageSourceDialog: AlertDialog? = null
    private val requestGalleryCode = 2
    @Inject
    lateinit var preferences: AppPreferences
    lateinit var tv_firstname: TextView
    lateinit var tv_lastname: TextView
    lateinit var tv_email: TextView
    lateinit var tv_mobilenumber: TextView
    lateinit var tv_jobtitle: TextView
    lateinit var lltv_mobilenumber: TextInputLayout
    lateinit var spinner_myprofileRole: EditText
    lateinit var myprofileViewModel: ProfileViewModel
    lateinit var btn_save: Button
    @Inject
    lateinit var viewModelFactory: ViewModelFactory
    lateinit var llBack: LinearLayout
    lateinit var tvProfileNm: TextView
    lateinit var imgprofilepic: ImageView
    private var profilePicDialog: AlertDialog? = null
    /**
     * Cleared and refilled on every profile response, and sent unchanged in the update request.
     */
    var careHomeIds: MutableList<Int> = ArrayList()
    /**
     * Appended to by the careHomeRoles observer and searched there for the entry whose
     * careHomeRoleID equals roleId.
     */
    var roleList: MutableList<CareHomeRole> = ArrayList()
    var userDetailsResponse: LoginResponse? = null
    lateinit var tv_changeProfile: TextView
    lateinit var img_removeProfilePic: ImageView
    /**
     * Stays -1 until a profile response with at least one user detail supplies fkRoleID.
     */
    var roleId = -1
    /**
     * True once a name or mobile number is typed while connected. It is reset by a successful save
     * or a connectivity change, and it makes Back show the discard dialog.
     */
    var editing = false
    /**
     * Guards loadProfileImage so its two observers are attached once per activity instance.
     */
    private var deleteObserversAdded = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_profile)
        // The ViewModel must exist before bindViews, because the swipe listener set up there calls
        // it.
        myprofileViewModel = ViewModelProvider(this, viewModelFactory).get(
            ProfileViewModel::class.java
        )
        bindViews()
        // Both requests are sent before any observer is attached. LiveData hands the latest value
        // to an observer once the activity is started, so results that arrive earlier are still
        // delivered.
        myprofileViewModel.loadProfile()

        val uploadTypeId = 8
        val userId = preferences.userId.toInt()
        myprofileViewModel.saveProfileDetails(ProfileDetailsRequest(uploadTypeId, userId))


        // Fills the fields from the first user detail and the care home list. A response without
        // userDetails or careHomes throws at the non-null assertions.
        myprofileViewModel.userResponse.observe(this, Observer { responses ->
            myprofileViewModel.refreshProfile()
            userDetailsResponse = responses

            val userDetails = responses!!.userDetails!!.userDetails!!
            if (userDetails.size > 0) {
                tv_firstname.text = StringUtils.toDisplayText(userDetails[0].firstName)
                tv_lastname.text = StringUtils.toDisplayText(userDetails[0].lastName)
                tv_email.text = StringUtils.toDisplayText(userDetails[0].userName)
                tv_mobilenumber.text = StringUtils.toDisplayText(userDetails[0].mobileNumber)
                tv_jobtitle.text = StringUtils.toDisplayText(userDetails[0].jobTitle)
                roleId = userDetails[0].fkRoleID!!
            }

            // The role field always shows the stored designation first; the careHomeRoles observer
            // may replace it with a role name once roleId is known.
            spinner_myprofileRole.isEnabled = false
            spinner_myprofileRole.setText(preferences.userDesignation)


            val careHome = responses.userDetails!!.careHomes!!
            careHomeIds.clear()
            if (careHome.size > 0) {
                for (i in careHome) {
                    careHomeIds.add(i.careHomeID!!)
                }
            }
            // The watchers are attached after the fields are filled, so filling them from the
            // first response does not mark the screen as edited.
            tv_firstname.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    validateFirstName()
                    // Text typed while offline (connected not true) is validated but does not set
                    // editing, so Back will not ask to discard it.
                    if (myprofileViewModel.connected.value == true) {
                        editing = true
                    }
                }
            })
            tv_lastname.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    validateLastName()
                    if (myprofileViewModel.connected.value == true) {
                        editing = true
                    }
                }
            })
            tv_mobilenumber.addTextChangedListener(object : TextWatcher {

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    before: Int,
                    count: Int
                ) {

                }

                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {

                }

                override fun afterTextChanged(s: Editable?) {
                    validateMobileNumber()
                    if (myprofileViewModel.connected.value == true) {
                        editing = true
                    }
                }
            })

        })
        // For each entry whose id equals roleId the role text is set again, so when several match,
        // the last one's name is what stays shown.
        myprofileViewModel.careHomeRoles.observe(this, Observer { responses ->
            if (responses != null) {
                if (responses.size > 0) {
                    for (i in responses) {
                        roleList.add(i)
                    }
                    spinner_myprofileRole.isEnabled = false


                    for (j in roleList) {
                        if (j.careHomeRoleID == roleId) {
                            spinner_myprofileRole.setText(j.roleName)
                        }
                    }

                }
            }

        })
        // A successful update stores the display name as first and last name joined by one space,
        // for example "Ann" and "Lee" become "Ann Lee".
        myprofileViewModel.successMessage.observe(this, Observer { response ->
            Toast.makeText(this, response, Toast.LENGTH_LONG).show()
            preferences.loginUserName = "${tv_firstname.text} ${tv_lastname.text}"
            editing = false
            setResult(Activity.RESULT_OK)
        })
        myprofileViewModel.picUploadResponse.observe(this, Observer { response ->
            if (response != null) {
                Toast.makeText(this, response.message, Toast.LENGTH_LONG).show()
                // The server path is appended to the image base URL and spaces are encoded. For
                // example, a path of "my pic.png" ends in "fileimages/MyProfile/my%20pic.png".
                var profileURL: String = AppState.getImageBaseUrl() + "fileimages/MyProfile/" + response.path
                profileURL = profileURL.replace(" ", "%20", false)
                preferences.userProfilePic = profileURL

            }
            // Runs even for a null response, and then reloads whatever URL is already stored. The
            // placeholder and error drawable keep the default icon showing when that URL is empty
            // or fails.
            Glide.with(this).load(preferences.userProfilePic)
                .placeholder(R.drawable.ic_profile).centerCrop()
                .error(R.drawable.ic_profile).into(imgprofilepic);
            setResult(Activity.RESULT_OK)
        })
        myprofileViewModel.errorMessage.observe(this, Observer { response ->
            Toast.makeText(this, response, Toast.LENGTH_LONG).show()
        })
        // Every connectivity change clears editing before fields are enabled or disabled, so edits
        // made before a connection drop no longer trigger the discard prompt.
        myprofileViewModel.connected.observe(this, Observer { connectionStatus ->
            editing = false
            if (connectionStatus) {
                enableEditing()
            } else {
                disableEditing()
            }
        })
        // Only VISIBLE and GONE are mapped; any other Visibility value leaves the progress bar as
        // it is.
        myprofileViewModel.loadingVisibility.observe(this, Observer { profile ->
            if (profile == Visibility.VISIBLE) {
                findViewById<ProgressBar>(ViewIds.progress_myProfile).visibility = View.VISIBLE
            } else if ((profile == Visibility.GONE)) {
                findViewById<ProgressBar>(ViewIds.progress_myProfile).visibility = View.GONE
            }
        })
        // When uploadDetails has entries, the first entry's actualFileName becomes the picture
        // URL. When it is empty or missing, the stored URL is cleared and the default icon is
        // shown.
        myprofileViewModel.profileSettings.observe(this, Observer { response ->
            if (response != null && response.uploadDetails != null) {
                if (response.uploadDetails.size > 0) {
                    var profileURL: String =
                        AppState.getImageBaseUrl() + "fileimages/MyProfile/" + response.uploadDetails!![0].actualFileName
                    profileURL = profileURL.replace(" ", "%20", false)
                    preferences.userProfilePic = profileURL
                    Glide.with(this).load(preferences.userProfilePic)
                        .placeholder(R.drawable.ic_profile).centerCrop()
                        .error(R.drawable.ic_profile).into(imgprofilepic);
                    setResult(Activity.RESULT_OK)
                } else {
                    preferences.userProfilePic = ""
                    imgprofilepic.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_profile
                        )
                    )
                    setResult(Activity.RESULT_OK)
                }
            } else {
                preferences.userProfilePic = ""
                imgprofilepic.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_profile
                    )
                )
                setResult(Activity.RESULT_OK)
            }
        })
    }

    /**
     * Looks up views and wires click, refresh and permission handlers. It must run after
     * setContentView and before the observers, which write to these views.
     */
    private fun bindViews() {

        imgprofilepic = findViewById(R.id.img_myprofile)
        llBack = findViewById(R.id.llBack)
        tvProfileNm = findViewById(R.id.tvProfileNm)
        val profilePicLayout: LinearLayout = findViewById(R.id.lay_profilePic)
        tv_changeProfile = findViewById(R.id.tv_changeProfile)
        img_removeProfilePic = findViewById(R.id.img_removeProfilePic)
        swipeToRefresh_myprofile = findViewById(R.id.swipeToRefresh_myprofile)
        tvProfileNm.text = resources.getString(R.string.updateProfile)

        llBack.setOnClickListener { onBackPressed() }

        img_removeProfilePic.setOnClickListener { showDeleteDialog() }

        imgprofilepic.setOnClickListener { showProfilePicDialog() }
        tv_firstname = findViewById(R.id.text_firstname)
        tv_lastname = findViewById(R.id.text_lastname)
        tv_email = findViewById(R.id.text_email)
        tv_mobilenumber = findViewById(R.id.text_mobilenumber)
        tv_jobtitle = findViewById(R.id.text_jobTitle)
        spinner_myprofileRole = findViewById(R.id.spinner_myprofileRole)
        val firtNameLayout: TextInputLayout = findViewById(R.id.lltext_firstname)
        val lastNameLayout: TextInputLayout = findViewById(R.id.lltext_lastname)
        val emailLayout: TextInputLayout = findViewById(R.id.lltext_email)
        lltv_mobilenumber = findViewById(R.id.lltext_mobilenumber)
        val roleLayout: TextInputLayout = findViewById(R.id.lltext_userRole)
        val jobTitleLayout: TextInputLayout = findViewById(R.id.lltext_jobTitle)

        btn_save = findViewById(R.id.btn_save)
        btn_save.setOnClickListener { saveProfile() }

        // Shows the last stored picture URL at once, before any server response. An empty or
        // failing URL falls back to ic_profile.
        Glide.with(this).load(preferences.userProfilePic)
            .placeholder(R.drawable.ic_profile).centerCrop()
            .error(R.drawable.ic_profile).into(imgprofilepic);


        // The source chooser opens only when PermissionChecker reports that the permissions are
        // already granted; otherwise a toast asks the user to allow them.
        tv_changeProfile.setOnClickListener {
            val checkPermission = PermissionChecker(this)
            if (checkPermission.checkAndRequestPermissions()) {
                showImageSourceDialog()

            } else {
                Toast.makeText(
                    this,
                    resources.getString(R.string.allow_premission_to_store_data),
                    Toast.LENGTH_LONG
                )
                    .show()
            }

        }

        // The spinner is stopped at once and the same two requests as in onCreate are sent again,
        // with progress shown through loadingVisibility instead.
        swipeToRefresh_myprofile.setOnRefreshListener {
            swipeToRefresh_myprofile.isRefreshing = false
            myprofileViewModel.loadProfile()
            val typeId = 8
            myprofileViewModel.saveProfileDetails(
                ProfileDetailsRequest(
                    typeId,
                    preferences.userId.toInt()
                )
            )
        }


    }

    /**
     * Starts a delete in two steps. It fetches the current upload details, and the profileDetails
     * observer then asks for deletion of the first upload's masterUploadID. If there is no upload,
     * it only clears the stored URL and shows the default icon.
     */
    private fun loadProfileImage() {
        val userId = preferences.userId.toInt()
        // The fetch is sent on every confirmation, even when the observers below are already
        // attached, so each fetch result starts a new delete.
        myprofileViewModel.fetchProfileDetails(ProfileDetailsRequest(8, userId))
        // These observers are registered only once, on the first confirmed delete.
        if (deleteObserversAdded) return
        deleteObserversAdded = true
        myprofileViewModel.profileDetails.observe(this, Observer { response ->

            if (response != null && response.uploadDetails != null) {
                if (response.uploadDetails.size > 0) {
                    val userId = preferences.userId
                    val masterUploadId = response.uploadDetails[0].masterUploadID
                    myprofileViewModel.deleteProfilePic(ResidentUpload(userId, masterUploadId))
                } else {
                    preferences.userProfilePic = ""
                    imgprofilepic.setImageDrawable(
                        ContextCompat.getDrawable(
                            this,
                            R.drawable.ic_profile
                        )
                    )
                    setResult(Activity.RESULT_OK)
                }
            } else {
                preferences.userProfilePic = ""
                imgprofilepic.setImageDrawable(
                    ContextCompat.getDrawable(
                        this,
                        R.drawable.ic_profile
                    )
                )
                setResult(Activity.RESULT_OK)
            }
        })
        // The delete message is the delete-success signal. It clears the stored URL and
        // shows the default icon.
        myprofileViewModel.deleteMessage.observe(this, Observer { response ->
            Toast.makeText(
                this,
                getString(R.string.profilePic_deleted_successfully),
                Toast.LENGTH_LONG
            ).show()
            preferences.userProfilePic = ""
            imgprofilepic.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_profile))
            setResult(Activity.RESULT_OK)
        })
    }

    /**
     * Shows the stored picture in a larger view. The dialog cannot be cancelled by tapping outside
     * or Back, so the close icon is the only way to dismiss it.
     */
    private fun showProfilePicDialog() {

        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val dialogView1 = LayoutInflater.from(this)
            .inflate(R.layout.display_profilepic_dialog, null, false)
        builder.setView(dialogView1)

        profilePicDialog = builder.create()
        profilePicDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val imgPicClose = dialogView1.findViewById<ImageView>(R.id.img_profilePicDialog_close)
        val imgPicDisplay = dialogView1.findViewById<ImageView>(R.id.img_profilePicDialog_pic)
        imgPicClose.setOnClickListener { profilePicDialog!!.dismiss() }

        // Uses ic_profile_large as placeholder and error image, so the dialog shows the large
        // default icon when no picture URL is stored.
        Glide.with(this).load(preferences.userProfilePic)
            .placeholder(R.drawable.ic_profile_large).centerCrop()
            .error(R.drawable.ic_profile_large).into(imgPicDisplay);
        profilePicDialog!!.show()

    }

    /**
     * Shows the enter_fname error under the first-name field when its text is null or empty, and
     * clears the error otherwise. Text made only of spaces counts as filled here.
     */
    private fun validateFirstName() {
        val firstNameView = findViewById<TextInputEditText>(ViewIds.text_firstname)
        val firstName = firstNameView.text
        if (firstName == null || firstName.isEmpty()) {
            val emailLayout = findViewById<TextInputLayout>(ViewIds.lltext_firstname)
            emailLayout.isErrorEnabled = true
            emailLayout.error = resources?.getString(R.string.enter_fname)
            return
        } else {
            val emailLayout = findViewById<TextInputLayout>(ViewIds.lltext_firstname)
            emailLayout.error = null
            emailLayout.isErrorEnabled = false
            return
        }
    }

    /**
     * Same rule as validateFirstName, for the last-name field and the enter_lname message.
     */
    private fun validateLastName() {
        val lastNameView = findViewById<TextInputEditText>(ViewIds.text_lastname)
        val lastName = lastNameView.text
        if (lastName == null || lastName.isEmpty()) {
            val emailLayout = findViewById<TextInputLayout>(ViewIds.lltext_lastname)
            emailLayout.isErrorEnabled = true
            emailLayout.error = resources?.getString(R.string.enter_lname)
            return
        } else {
            val emailLayout = findViewById<TextInputLayout>(ViewIds.lltext_lastname)
            emailLayout.error = null
            emailLayout.isErrorEnabled = false
            return
        }
    }

    /**
     * The trimmed mobile number must be 11 to 16 characters long, both ends included. For example,
     * "07123456789" (11) passes, while a 10-character number shows the enter_mobilenum error.
     */
    private fun validateMobileNumber() {
        if (tv_mobilenumber.text.toString().trim().length < 11 || tv_mobilenumber.text.toString()
                .trim().length > 16
        ) {
            lltv_mobilenumber.isErrorEnabled = true
            lltv_mobilenumber.error = resources?.getString(R.string.enter_mobilenum)
            return
        } else {
            lltv_mobilenumber.error = null
            lltv_mobilenumber.isErrorEnabled = false
            return
        }
    }

    /**
     * Checks the fields in order: first name, last name, mobile number. Only the first failing
     * field gets its error shown. Unlike validateFirstName, this trims the text, so names made
     * only of spaces also stop the save.
     */
    private fun saveProfile() {
        if (TextUtils.isEmpty(tv_firstname.text.trim())) {
            validateFirstName()
        } else if (TextUtils.isEmpty(tv_lastname.text.trim())) {
            validateLastName()
        } else if (tv_mobilenumber.text.trim().length < 11 || tv_mobilenumber.text.toString()
                .trim().length > 16
        ) {
            validateMobileNumber()
        } else {
            // The role id is read again from the stored response's first user detail, not from
            // roleId. careHomeIds is the list filled by the profile observer.
            val updateRequest = ProfileUpdateRequest(
                preferences.userId.toInt(), tv_firstname.text.toString(),
                tv_lastname.text.toString(),
                tv_email.text.toString(),
                tv_mobilenumber.text.toString(),
                userDetailsResponse!!.userDetails!!.userDetails!![0].fkRoleID!!.toInt(),
                tv_jobtitle.text.toString(), careHomeIds, preferences.userId, preferences.userId,
                true
            )
            myprofileViewModel.updateProfile(updateRequest)
        }
    }

    /**
     * Lets the user pick camera or gallery. Each choice dismisses the dialog before starting its
     * intent.
     */
    fun showImageSourceDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_choose_camera_galley, null)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        builder.setCancelable(true)

        val camera = dialogView.findViewById(R.id.btnCamera) as Button
        val gallery = dialogView.findViewById(R.id.btnGallery) as Button
        val close = dialogView.findViewById<ImageView>(R.id.img_chooseCameraGallery_close)
        // The listeners read imageSourceDialog when clicked. By then it has been assigned by
        // builder.create(), even though they are set up before that.
        close.setOnClickListener { imageSourceDialog!!.dismiss() }

        camera.setOnClickListener {
            imageSourceDialog!!.dismiss()
            launchCamera()

        }
        gallery.setOnClickListener {
            imageSourceDialog!!.dismiss()
            pickFromGallery()
        }
        imageSourceDialog = builder.create()
        imageSourceDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        imageSourceDialog!!.show()
    }

    private fun launchCamera() {
        // The timestamp name only marks that a capture has started; the photo itself goes to the
        // file that createImageUri makes.
        val timeStamp = SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(Date())
        imageFileName = "$timeStamp.png"
        val cameraIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        cameraImageUri = createImageUri()
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri)
        startActivityForResult(cameraIntent, requestCameraCode)
    }

    /**
     * Makes an empty file in the app's external DCIM folder and returns a content URI for it. The
     * URI lets the camera app write there without access to the file path.
     */
    @Throws(IOException::class)
    private fun createImageUri(): Uri? {
        val dcim =
            getExternalFilesDir(Environment.DIRECTORY_DCIM)
                .toString()
        val fileDirs = File(dcim)
        fileDirs.mkdirs()
        val cal = Calendar.getInstance()
        // The name is built from Date.toString(), so two captures in the same second get the same
        // name. Any existing file with that name is deleted and created again empty.
        val fileName = "Image-" + cal.time + ".jpg"
        val file = File(fileDirs, fileName)
        if (file.exists()) file.delete()
        file.createNewFile()
        // The authority is the package prefix plus the file_provider_name string. FileProvider
        // throws if it does not match a declared provider.
        return FileProvider.getUriForFile(
            this, "com.welrolor.maintenance" +
                    getString(R.string.file_provider_name), file
        )!!
    }

    /**
     * Any image picked through the system chooser comes back to onActivityResult under
     * requestGalleryCode.
     */
    private fun pickFromGallery() {
        val intent = Intent()
        intent.type = "image/*"
        intent.action = Intent.ACTION_GET_CONTENT
        startActivityForResult(
            Intent.createChooser(intent, "Select Picture"),
            requestGalleryCode
        )

    }

    /**
     * Sends three multipart parts: the user id as a form field, the upload type "8", and the file
     * under the part name "image" with its own file name. The server reply arrives through
     * picUploadResponse.
     */
    fun uploadProfilePic(imageUri: File) {
        val requestFile =
            RequestBody.create(
                "image/*".toMediaTypeOrNull(), imageUri
            )
        val userIdBody = RequestBody.create(MultipartBody.FORM, preferences.userId)
        val uploadTypeId = RequestBody.create(MultipartBody.FORM, "8")
        val body =
            MultipartBody.Part.createFormData("image", imageUri.name, requestFile)
        myprofileViewModel.uploadProfilePic(userIdBody, uploadTypeId, body)

    }

    /**
     * Camera and gallery results both lead to startCrop, and a successful crop result leads to
     * uploadProfilePic. A cancelled camera or gallery result does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == requestCameraCode && resultCode == RESULT_OK) {
            if (imageFileName != null) {
                val uri = cameraImageUri
                val timeStamp1 = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                val editedImageFileName = "${timeStamp1}_.png"
                val path = MaintenanceStorage.buildStorageFilePath(
                    this@MyProfileActivty,
                    editedImageFileName
                )
                val toFile = File(path)
                val toUri = Uri.fromFile(toFile)
                // The crop screen reads the captured photo from the URI saved in launchCamera.
                startCrop(uri)
            }
        } else if (requestCode == requestGalleryCode && resultCode == RESULT_OK) {
            if (data != null) {
                try {
                    val uri = data.data
                    val timeStamp1 = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
                    imageFileName = "${timeStamp1}_.png"
                    // The picked content URI is copied to a file so Compressor can work on it.
                    // Cropping starts only after the compression has finished, inside the
                    // coroutine.
                    val file = UriFileHelper.getFileFromUri(this, uri)
                    GlobalScope.launch {
                        var file1: File = Compressor.compress(
                            this@MyProfileActivty,
                            file, Dispatchers.Main
                        )
                        startCrop(uri)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        // 203: result of the image crop activity
        } else if (requestCode == 203 && data != null) {
            val activityResult = CropImage.getActivityResult(data)
            if (resultCode == RESULT_OK) {
                try {
                    val resultUri = activityResult.uri
                    // The cropped image's URI path is turned into a File for upload; any failure
                    // is only printed.
                    uploadProfilePic(File(resultUri.path!!))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            // 204: the crop activity reported an error
            } else if (resultCode == 204) {
                val cropError = activityResult.error
                cropError.printStackTrace()
            }
        }
    }

    /**
     * Opens the crop screen with no title, a "Done" button, 90 quality for the saved output and a
     * fixed aspect ratio. The result comes back to onActivityResult, which checks for the crop
     * request code.
     */
    private fun startCrop(
        sourceUri: Uri?
    ) {
        CropImage.activity(sourceUri)
            .setActivityTitle("")
            .setCropMenuCropButtonTitle("Done")
            .setOutputCompressQuality(90)
            .setFixAspectRatio(true)
            .start(this)
    }

    /**
     * Both the system Back and the llBack row come here. Unsaved edits made while connected first
     * ask for confirmation.
     */
    override fun onBackPressed() {
        if (editing) {
            showDiscardDialog()
        } else {
            finish()
        }
    }

    /**
     * Yes dismisses and finishes without saving. No and the close icon only dismiss, so the user
     * stays on the screen with the edits kept.
     */
    private fun showDiscardDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val dialogView1 = LayoutInflater.from(this)
            .inflate(R.layout.dialog_cancel_changes, null, false)
        builder.setView(dialogView1)
        cancelDialog = builder.create()
        cancelDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        cancelDialog!!.show()

        val close = dialogView1.findViewById<ImageView>(R.id.img_CancelChangesDialog_close)
        val yes = dialogView1.findViewById<AppCompatButton>(R.id.btnYes)
        val no = dialogView1.findViewById<AppCompatButton>(R.id.btnNo)
        no.setOnClickListener { cancelDialog!!.dismiss() }
        close.setOnClickListener { cancelDialog!!.dismiss() }
        yes.setOnClickListener {
            cancelDialog!!.dismiss()
            finish()
        }
    }

    /**
     * Reuses the cancel-changes layout with its text replaced by the delete question. Only Yes
     * starts the delete through loadProfileImage.
     */
    fun showDeleteDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setCancelable(false)
        val dialogView1 = LayoutInflater.from(this)
            .inflate(R.layout.dialog_cancel_changes, null, false)
        builder.setView(dialogView1)
        deleteDialog = builder.create()
        deleteDialog!!.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        deleteDialog!!.show()
        val deleteDialogName: TextView = dialogView1.findViewById(R.id.text_dialog_name)
        val close: ImageView = dialogView1.findViewById(R.id.img_CancelChangesDialog_close)
        val yes: Button = dialogView1.findViewById<AppCompatButton>(R.id.btnYes)
        val no: Button = dialogView1.findViewById<AppCompatButton>(R.id.btnNo)
        deleteDialogName.setText(R.string.areYouSureToDelete)
        no.setOnClickListener { deleteDialog!!.dismiss() }
        close.setOnClickListener { deleteDialog!!.dismiss() }
        yes.setOnClickListener {
            deleteDialog!!.dismiss()
            loadProfileImage()
        }


    }

    /**
     * Called when the connection is up. Email and role are never enabled here, so they stay
     * read-only.
     */
    private fun enableEditing() {
        img_removeProfilePic.visibility = View.VISIBLE
        tv_changeProfile.visibility = View.VISIBLE
        tv_firstname.isEnabled = true
        tv_lastname.isEnabled = true
        tv_mobilenumber.isEnabled = true
        tv_jobtitle.isEnabled = true
        btn_save.visibility = View.VISIBLE
    }

    /**
     * Called when the connection is down. It hides the picture actions and the save button and
     * locks the editable fields.
     */
    private fun disableEditing() {
        img_removeProfilePic.visibility = View.GONE
        tv_changeProfile.visibility = View.GONE
        tv_firstname.isEnabled = false
        tv_lastname.isEnabled = false
        tv_mobilenumber.isEnabled = false
        tv_jobtitle.isEnabled = false
        btn_save.visibility = View.GONE
    }
}
