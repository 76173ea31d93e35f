/*
 * Collects a manual alert in a bottom sheet and hands it to NotificationsViewModel: the user picks
 * Individual or Group with a radio button, names staff or a group from autocomplete lists, and
 * enters a title and notes. The staff and group lists arrive through LiveData observers, which
 * fill the dropdowns and also keep the full lists for turning names into IDs. The send button
 * validates the input, resolves the chosen names to a group ID or a list of user IDs, and calls
 * sendManualAlert. A non-null value on unreadSummary signals success: the sheet shows a toast,
 * closes, reloads notifications and clears that value.
 */
package com.welrolor.maintenance.schedule

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.MultiAutoCompleteTextView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.welrolor.maintenance.R
import com.welrolor.maintenance.di.ViewModelFactory
import com.welrolor.maintenance.model.GroupResponse
import com.welrolor.maintenance.model.SaveAlertsResponse
import com.welrolor.maintenance.model.UsersResponse2
import com.welrolor.maintenance.viewmodel2.NotificationsViewModel
import dagger.android.AndroidInjector
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasAndroidInjector
import dagger.android.support.AndroidSupportInjection
import javax.inject.Inject

class CreateAlertFragment : BottomSheetDialogFragment(), HasAndroidInjector {

    companion object {

        /**
         * Takes no arguments; the sheet gets its data from the shared view model.
         */
        fun newInstance(): CreateAlertFragment {
            return CreateAlertFragment()
        }
    }

    @Inject
    lateinit var viewModelFactory: ViewModelFactory

    @Inject
    lateinit var androidInjector: DispatchingAndroidInjector<Any>
    //region views
    lateinit var radioMode: RadioGroup
    lateinit var lay_individual: LinearLayout
    lateinit var lay_group: LinearLayout
    lateinit var tvStaffName: MultiAutoCompleteTextView
    lateinit var tvGroup: AutoCompleteTextView
    lateinit var tvTitle: EditText
    lateinit var etadditionalnotes: EditText
    lateinit var imgClose: ImageView
    lateinit var btnCancel: AppCompatButton
    lateinit var btnSendAlert: AppCompatButton
    //endregion
    var groupMode:Boolean?=null
    lateinit var allStaffList: List<UsersResponse2>
    lateinit var allGroupsList: List<GroupResponse>
    private lateinit var notificationsViewModel: NotificationsViewModel
    //region onCreateView
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_create_alert, container, false)
        val fragmentActivity = requireActivity()
        // Scoped to the activity rather than this fragment, so the model and its LiveData values
        // outlive the sheet and are shared with other screens of that activity; viewModelFactory
        // must already be set by onAttach.
        notificationsViewModel = ViewModelProvider(fragmentActivity,viewModelFactory).get(NotificationsViewModel::class.java)
        bindViews(view)

        notificationsViewModel.notificationList.observe(viewLifecycleOwner, object: Observer<List<UsersResponse2>> {
            override fun onChanged(response: List<UsersResponse2>?) {
                // Kept for the send step, which matches the typed names against these entries to
                // get user IDs.
                allStaffList = response!!
                val names=ArrayList<String>()
                for (item in response){
                    names.add(item.userName!!)
                }
                val arrayAdapter= ArrayAdapter<String>(context!!,android.R.layout.simple_dropdown_item_1line,names)
                tvStaffName.setAdapter(arrayAdapter)
                // Suggestions appear after the first typed character.
                tvStaffName.threshold=1
                // CommaTokenizer lets several names be picked, and each pick is followed by ", ",
                // so text such as "Ann, Bob, " is what the send step splits.
                tvStaffName.setTokenizer(MultiAutoCompleteTextView.CommaTokenizer())
            }
        })
        notificationsViewModel.notificationGroups.observe(viewLifecycleOwner, object:Observer<List<GroupResponse>>{
            override fun onChanged(response: List<GroupResponse>?) {
                // Kept for the send step, which looks up the group ID by exact group name.
                allGroupsList = response!!
                val groups=ArrayList<String>()
                for (item in response){
                    groups.add(item.groupName)
                }
                val arrayAdapter= ArrayAdapter<String>(context!!,android.R.layout.simple_dropdown_item_1line,groups)
                tvGroup.setAdapter(arrayAdapter)
                tvGroup.threshold=1
            }
        })
        // Acts as a one-shot success signal for sendManualAlert.
        notificationsViewModel.unreadSummary.observe(viewLifecycleOwner, object:Observer<SaveAlertsResponse?>{
            override fun onChanged(response: SaveAlertsResponse?) {
                if (response!=null) {
                    Toast.makeText(context,R.string.alertCreatedSuccessfully,Toast.LENGTH_SHORT).show()
                    dismiss()
                    notificationsViewModel.loadNotifications(false)
                    // Resetting to null stops the next observer of this activity-scoped LiveData,
                    // such as a newly opened sheet, from seeing the old result and closing at
                    // once; the null check above ignores this reset.
                    notificationsViewModel.unreadSummary.value=null
                }

            }
        })
        return view
    }
    //endregion
    //region  bindViews
    private fun bindViews(view: View) {

        radioMode = view.findViewById(R.id.radioMode)
        val radioIndividual = view.findViewById<RadioButton>(R.id.radio_individual)
        val radioGroup = view.findViewById<RadioButton>(R.id.radio_group)
        lay_individual = view.findViewById(R.id.lay_individual)
        lay_group = view.findViewById(R.id.lay_group)
        tvStaffName = view.findViewById(R.id.tvStaffName)
        tvGroup = view.findViewById(R.id.tvGroup)
        tvTitle = view.findViewById(R.id.tvTitle)
        etadditionalnotes = view.findViewById(R.id.etadditionalnotes)
        imgClose = view.findViewById(R.id.add_AlertClose)
        btnCancel = view.findViewById(R.id.btnCancel)
        btnSendAlert = view.findViewById(R.id.btnSendAlert)
        //region  click listeners
        imgClose.setOnClickListener {
            dismiss()
        }
        btnCancel.setOnClickListener {
            dismiss()
        }
        radioMode.setOnCheckedChangeListener { radioGroup, i ->
            val radio: RadioButton =view.findViewById(radioGroup.checkedRadioButtonId)
            // The mode is chosen by the button's label text, so the labels must read exactly
            // "Individual" or "Group"; any other text leaves both layouts and groupMode unchanged.
            if (radio.text.toString() == "Individual") {
                lay_individual.visibility = View.VISIBLE
                lay_group.visibility = View.GONE
                groupMode=false
            } else if (radio.text.toString() == "Group") {
                lay_individual.visibility = View.GONE
                lay_group.visibility = View.VISIBLE
                groupMode=true
            }
        }

        btnSendAlert.setOnClickListener {
            // Example: "Ann, Bob, " splits into "Ann", " Bob" and " "; trimming and dropping
            // blanks happen later.
            val list = tvStaffName.text.split(",")

             // Checks run in order, and the first that fails shows its message and ends the click,
             // so only one error shows at a time.
             when{
                 // -1 is RadioGroup's value for no button checked.
                 radioMode.getCheckedRadioButtonId()==-1->{
                     Toast.makeText(context,R.string.error_radio,Toast.LENGTH_SHORT).show()
                     return@setOnClickListener
                }
                 groupMode==true && !tvGroup.isSelected && tvGroup.text.toString().trim().isEmpty()->{
                     Toast.makeText(context,R.string.error_group,Toast.LENGTH_SHORT).show()
                     return@setOnClickListener
                }
                 groupMode==false && (tvStaffName.text.toString().isEmpty() || list.isEmpty()) ->{
                     Toast.makeText(context,R.string.error_staff,Toast.LENGTH_SHORT).show()
                     return@setOnClickListener
                }
                 tvTitle.text.toString().trim().isEmpty()->{
                     Toast.makeText(context,R.string.error_title,Toast.LENGTH_SHORT).show()
                     return@setOnClickListener
                }
                 etadditionalnotes.text.toString().trim().isEmpty()->{
                     Toast.makeText(context,R.string.error_description,Toast.LENGTH_SHORT).show()
                     return@setOnClickListener
                }
                else->{
                    // In individual mode groupID stays empty, and in group mode users stays empty;
                    // both are always passed on.
                    var groupID =""
                    val users = ArrayList<Int>()
                    if(groupMode==true){
                        val item=allGroupsList.filter {
                            it.groupName == tvGroup.text.toString()
                        }
                        // The group must match a list entry's name exactly; typed text with no
                        // exact match leaves the filter empty and shows the group error.
                        if(item.isEmpty()){
                            Toast.makeText(context,R.string.error_group,Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        // If several groups share the name, the first one in the list is used.
                        groupID=item[0].groupID
                    }else{
                        // the tokenizer may leave a trailing separator, so blank parts are dropped
                        val tokens = list.filter { it.isNotBlank() }
                        for(listItem in tokens){
                            val selectedUser =allStaffList.filter {
                                // Names must match exactly after trimming, so "Ann" cannot pick
                                // "Joanne".
                                it.userName?.trim() == listItem.trim()
                            }
                            // A token matching nobody shows the staff error and nothing is sent.
                            if(selectedUser.isEmpty()){
                                Toast.makeText(context,R.string.error_staff,Toast.LENGTH_SHORT).show()
                                return@setOnClickListener
                            }
                            if(selectedUser.isNotEmpty() ){
                                // The first matching user is taken, and a name typed twice adds
                                // its ID twice.
                                users.add(selectedUser[0].userID.toInt())
                            }
                        }
                    }

                    // Title and notes are trimmed; no result is handled here, because success
                    // comes back through unreadSummary.
                    notificationsViewModel.sendManualAlert(tvTitle.text.toString().trim(), etadditionalnotes.text.toString().trim(),
                        groupMode?:false,groupID,users)
                }

             }
          }

    }

    //endregion
    //region lifecycle
    override fun onAttach(context: Context) {
        // Injection runs before super.onAttach so viewModelFactory and androidInjector are set
        // before onCreateView reads them.
        AndroidSupportInjection.inject(this)
        super.onAttach(context)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Returns the injected dispatcher so fragments nested in this one can be injected through it.
     */
    override fun androidInjector(): AndroidInjector<Any> {
        return androidInjector
    }
    //endregion


}
