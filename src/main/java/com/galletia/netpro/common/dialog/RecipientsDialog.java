/*
 * Shows the students of one class and section, pre-checks those already in the passed list of
 * people, and returns the edited list to the host activity. onCreate reads the arguments,
 * bindViews starts loadStudents, and the "getStudents" response reaches populateStudents, which
 * builds the adapter over studentList. Checked state lives on the StudentInfo objects shared with
 * that adapter, so select all and deselect all only flip flags and refresh. The OK button runs
 * submitSelection, which merges checked students into a new list and passes it to
 * OnRecipientsSelectedListener.
 */
package com.galletia.netpro.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.ImageListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AssignmentAdapter;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * The host activity must implement OnRecipientsSelectedListener, because onAttach casts the
 * context to it. The TextWatcher methods drive the search filter.
 */
public class RecipientsDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener {

    private String classId = "";
    private String sectionId = "";
    private String tag = "TagStudentDialog";
    private AssignmentAdapter adapter;

    Button selectAllButton;
    Button deselectAllButton;
    Button okButton;
    RubikEditText searchEdit;
    LinearLayout listContainer;
    RubikLight emptyView;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    SessionManager session;
    LinearLayoutManager layoutManager;
    Context context;
    /**
     * Comes from the "peoples" argument and may be null; submitSelection replaces it with a fresh
     * list.
     */
    ArrayList<ImageListResponse.ImageRecord.PeopleTag> selectedPeople;
    /**
     * Null until a load succeeds, and submitSelection returns early while it is null, so OK does
     * nothing before then.
     */
    private ArrayList<StudentListResponse2.StudentInfo> studentList;

    OnRecipientsSelectedListener listener;

    public interface OnRecipientsSelectedListener {
        void onRecipientsSelected(ArrayList<ImageListResponse.ImageRecord.PeopleTag> selected);
    }

    /**
     * The people list is stored as Serializable, and onCreate casts it back to the same list type.
     */
    public static DialogFragment
    newInstance(ArrayList<ImageListResponse.ImageRecord.PeopleTag> peoples, String classId, String sectionId) {
        RecipientsDialog f = new RecipientsDialog();
        Bundle args = new Bundle();
        args.putSerializable("peoples", peoples);
        args.putString("classId",classId);
        args.putString("sectionId",sectionId);
        f.setArguments(args);
        return f;
    }

    /**
     * The search listener is attached only once data arrives, so typing earlier filters nothing.
     * For example, if the passed ids are 5 and 9 and the loaded students are 5 and 7, only student
     * 5 is checked, and 9 stays untouched in selectedPeople.
     */
    private void populateStudents(StudentListResponse2 response){

        studentList = response.getStudentInformationList();
        Log.d(tag,"studentsDataList size "+studentList.size());
        searchEdit.addTextChangedListener(this);
        // Pre-check students that are already among the selected people
        if (selectedPeople != null && studentList != null){
            for (ImageListResponse.ImageRecord.PeopleTag people : selectedPeople){
                for (StudentListResponse2.StudentInfo student : studentList){
                    if (TextUtils.equals(people.getUserId(),student.getStudentId())){
                        student.setChecked(true);
                    }
                }
            }
        }
        if (studentList.size() > 0){
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // A new adapter is built for every successful load; select all, deselect all and
            // search go through it once it exists.
            adapter = new AssignmentAdapter(context,"Students",studentList);
            recyclerView.setAdapter(adapter);
        }else{
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The form is built from the session and the class and section ids. onSuccess or
     * onSuccessMessage hide the progress bar again, and the "getStudents" tag routes the response
     * to populateStudents.
     */
    private void loadStudents(){
        progressBar.setVisibility(View.VISIBLE);
        FormBody req = AppHelper.getFormBuilder(session).add("class_id",classId).add("section_id",sectionId).build();
        new ApiRequest<>(this).sendRequestSilently(context,
                "get_all_students_by_class_section",req,"getStudents",
                StudentListResponse2.class);
    }

    /**
     * Builds a new list from the checked students in place of the list passed in, so students who
     * were unchecked are dropped and the passed list is left as it was. People this list does not
     * show, such as students of other sections, are kept.
     */
    private void submitSelection(){
        if (studentList == null){
            return;
        }
        ArrayList<ImageListResponse.ImageRecord.PeopleTag> kept = new ArrayList<>();
        if (selectedPeople != null){
            for (ImageListResponse.ImageRecord.PeopleTag people : selectedPeople){
                boolean listed = false;
                for (StudentListResponse2.StudentInfo student : studentList){
                    if (TextUtils.equals(people.getUserId(),student.getStudentId())){
                        listed = true;
                    }
                }
                if (!listed){
                    kept.add(people);
                }
            }
        }
        selectedPeople = kept;
        // Worked example: passed people are A (id 3, not listed) and B (id 5). Listed student 5 is
        // unchecked and student 7 is checked, so kept is [A], and after this loop the result is
        // [A, 7].
        for (StudentListResponse2.StudentInfo student : studentList){
            if (student.isChecked()){
                ImageListResponse.ImageRecord.PeopleTag people = new ImageListResponse.ImageRecord.PeopleTag();
                people.setUserGender(student.getSex());
                people.setUserId(student.getStudentId());
                // The display name joins only the non-empty parts with single spaces, so first
                // "A", empty middle and last "C" give "A C".
                String name = student.getName();
                if (!AppHelper.isEmpty(student.getMiddleName())){
                    name += " "+student.getMiddleName();
                }
                if (!AppHelper.isEmpty(student.getLastName())){
                    name += " "+student.getLastName();
                }
                people.setUserName(name);
                // Every entry built here is typed "student", whatever type the matching passed
                // entry had.
                people.setUserType("student");
                selectedPeople.add(people);
            }
        }
        Log.d(tag,"peoples size "+selectedPeople.size());
        // The dialog is closed before the listener is called. The listener must still be set at
        // this point, because onDetach() clears it.
        dismiss();
        listener.onRecipientsSelected(selectedPeople);
    }

    /**
     * session and progressBar must be set before loadStudents runs at the end, because the request
     * and the progress display use them.
     */
    private void bindViews(View v){
        progressBar = (ProgressBar) v.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) v.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        listContainer = (LinearLayout) v.findViewById(R.id.lin_list);
        searchEdit = (RubikEditText) v.findViewById(R.id.edit_search);
        selectAllButton = (Button) v.findViewById(R.id.btn_select_all);
        deselectAllButton = (Button) v.findViewById(R.id.btn_deselect_all);
        okButton = (Button) v.findViewById(R.id.btn_ok);

        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);

        deselectAllButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        okButton.setOnClickListener(this);

        loadStudents();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.dialog_recipients, container, false);
        bindViews(v);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        listener = (OnRecipientsSelectedListener) context;
    }

    /**
     * Runs before onCreateView, so classId and sectionId are set when bindViews starts the load.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null){
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
            selectedPeople = (ArrayList<ImageListResponse.ImageRecord.PeopleTag>) getArguments().getSerializable("peoples");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Status "1" fills the list and "0" shows the server message. Any other status only hides the
     * progress bar.
     */
    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        progressBar.setVisibility(View.GONE);
        if (message.equals("getStudents")){
            StudentListResponse2 studentsResponse = (StudentListResponse2) response;
            if (studentsResponse.getStatus().equals("1")){
               populateStudents(studentsResponse);
            }else if (studentsResponse.getStatus().equals("0")){
               onFailure2(studentsResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {

        // Both bulk buttons are ignored until an adapter exists. They set the flag on every entry
        // of studentList and then redraw the list.
        if (view == deselectAllButton && adapter != null){
            for (StudentListResponse2.StudentInfo student : studentList){
                student.setChecked(false);
            }
            adapter.notifyDataSetChanged();
        }else if (view == selectAllButton && adapter != null){
            for (StudentListResponse2.StudentInfo student : studentList){
                student.setChecked(true);
            }
            adapter.notifyDataSetChanged();
        }else if (view == okButton){
            submitSelection();
        }
    }

    /**
     * Each keystroke sends the current text to the adapter's Filter, which runs on a background
     * thread and applies results later. Text typed before the list loads is ignored.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (adapter != null){
            adapter.getFilter().filter(s.toString());
        }
    }
}
