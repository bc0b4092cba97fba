/*
 * Lets the user pick recipients from one of four server lists, chosen by the recipient type in the
 * arguments: teachers, students, parents or employees. bindViews starts the matching load request,
 * and onSuccessMessage routes the reply by tag to a show method that builds that type's adapter
 * and starts watching the search box. Select all, deselect all and search act only on the active
 * type, and only once its adapter exists; they change selection flags on the model entries and ask
 * the adapter to refresh. OK gathers the flagged entries into id and name arrays and hands them to
 * the host through PermissionResultListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.interfaces.PermissionResultListener;
import com.galletia.netpro.common.model.EmployeeListResponse;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AssignmentAdapter;
import com.galletia.netpro.schooladmin.adapters.AssignmentFilterAdapter;
import com.galletia.netpro.schooladmin.adapters.ManageAssignmentAdapter2;
import com.galletia.netpro.schooladmin.adapters.ParentRecipientAdapter;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;
import com.galletia.netpro.schooladmin.models.TeacherListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * The TextWatcher side handles the search box; it is registered only once a list has loaded.
 */
public class RecipientsDialogFragment extends BaseDialogFragment implements TextWatcher, View.OnClickListener {

    RecyclerView recyclerView;
    ProgressBar progressBar;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    LinearLayout listContainer;
    RubikEditText searchEdit;
    Button selectAllButton, deselectAllButton;
    Button okButton;

    /**
     * Each list starts empty and is replaced by the server's list; submitSelection and the select
     * buttons read the flags on these entries.
     */
    private ArrayList<StudentListResponse2.StudentInfo> students = new ArrayList<>();
    ArrayList<TeacherListResponse.TeacherInfo> teachers = new ArrayList<>();
    private ArrayList<ParentListResponse.ParentRecord> parents = new ArrayList<>();
    private ArrayList<EmployeeListResponse.EmployeeRecord> employees = new ArrayList<>();

    /**
     * Only the adapter for the active type is ever created and the other three stay null;
     * hasAdapter picks the one to check.
     */
    private AssignmentAdapter studentAdapter;
    private AssignmentFilterAdapter teacherAdapter;
    private ParentRecipientAdapter parentAdapter;
    private ManageAssignmentAdapter2 employeeAdapter;
    Context context;
    SessionManager session;
    /**
     * Compared with the exact strings "Teachers", "Students", "Parents" and "Employees". Any other
     * value loads nothing, so OK submits empty arrays.
     */
    private String recipientType = "";
    private String classId = "";
    private String sectionId = "";
    private String fragmentTag = "RecipientsDialogFragment";
    /**
     * Host activity cast in onAttach and cleared in onDetach.
     */
    PermissionResultListener callback;


    /**
     * The three values travel in the arguments bundle so they come back after the fragment is
     * recreated; they are read again in onCreate(Bundle).
     */
    public static android.support.v4.app.DialogFragment newInstance(String recipientType,
                                                     String classId,
                                                     String sectionId) {
        RecipientsDialogFragment fragment = new RecipientsDialogFragment();
        Bundle args = new Bundle();
        args.putString("recipient", recipientType);
        args.putString("classId", classId);
        args.putString("sectionId", sectionId);
        fragment.setArguments(args);

        return fragment;
    }

    private void showEmployees(EmployeeListResponse response) {
        employees = response.getRecords();
        // The watcher is added even when the list is empty; onTextChanged then returns early
        // because no adapter exists.
        searchEdit.addTextChangedListener(this);

        // An empty record list hides the list and shows the empty view. No adapter is created
        // then, so the select, deselect and search paths check for it first.
        if (employees.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            employeeAdapter = new ManageAssignmentAdapter2(
                    context, recipientType, employees);
            recyclerView.setAdapter(employeeAdapter);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showEmployees, for parents.
     */
    private void showParents(ParentListResponse response) {
        parents = response.getRecords();
        searchEdit.addTextChangedListener(this);

        if (parents.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            parentAdapter = new ParentRecipientAdapter(
                    context, recipientType, parents);
            recyclerView.setAdapter(parentAdapter);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void showStudents(StudentListResponse2 response) {
        // Students come from getStudentInformationList rather than getRecords; otherwise the flow
        // matches the other show methods.
        students = response.getStudentInformationList();
        searchEdit.addTextChangedListener(this);

        if (students.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            studentAdapter = new AssignmentAdapter(
                    context, recipientType, students);
            recyclerView.setAdapter(studentAdapter);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same flow as showEmployees, for teachers.
     */
    private void showTeachers(TeacherListResponse response) {
        teachers = response.getRecords();
        searchEdit.addTextChangedListener(this);

        if (teachers.size() > 0) {
            listContainer.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            teacherAdapter = new AssignmentFilterAdapter(
                    context, recipientType, teachers);
            recyclerView.setAdapter(teacherAdapter);
        } else {
            listContainer.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadEmployees() {
        // Each load shows the inline progress bar, which onSuccess and onSuccessMessage hide when
        // a reply comes in.
        progressBar.setVisibility(View.VISIBLE);
        FormBody body = AppHelper.createFormBuilder(session).build();
        new ApiRequest<>(this).sendRequestSilently(context, "get_all_emloyees", body,
                "getEmployees", EmployeeListResponse.class);
    }

    private void loadStudents() {
        progressBar.setVisibility(View.VISIBLE);
        // Only the student list is scoped, by the class and section ids from the arguments.
        FormBody body = AppHelper.createFormBuilder(session)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .build();
        new ApiRequest<>(this).sendRequestSilently(context, "get_all_students_by_class_section", body,
                "getStudents", StudentListResponse2.class);
    }

    private void loadParents() {
        progressBar.setVisibility(View.VISIBLE);
        FormBody body = AppHelper.createFormBuilder(session).build();
        new ApiRequest<>(this).sendRequestSilently(context, "get_all_parents", body,
                "getParents", ParentListResponse.class);
    }

    private void loadTeachers() {
        progressBar.setVisibility(View.VISIBLE);
        FormBody body = AppHelper.createFormBuilder(session).build();
        new ApiRequest<>(this).sendRequestSilently(context, "get_all_teachers", body,
                "getTeachers", TeacherListResponse.class);
    }

    /**
     * Collects the ticked entries of the active list into parallel id and name arrays, so index i
     * of one matches index i of the other. It closes the dialog before calling back. Pressing OK
     * before the list has loaded submits an empty selection.
     */
    private void submitSelection() {
        ArrayList<String> ids = new ArrayList<>();
        ArrayList<String> names = new ArrayList<>();

        if (recipientType.equals("Teachers")) {
            for (TeacherListResponse.TeacherInfo info : teachers) {
                if (info.isSelected()) {
                    ids.add(info.getTeacherId());
                    // The full name joins the non-empty parts with single spaces: first "X", an
                    // empty middle and last "Y" give "X Y".
                    String name = info.getName();
                    if (!AppHelper.isEmptyOrNull(info.getMiddleName())) {
                        name = name + " " + info.getMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(info.getLastName())) {
                        name = name + " " + info.getLastName();
                    }
                    names.add(name);
                }
            }
        } else if (recipientType.equals("Students")) {
            for (StudentListResponse2.StudentInfo info : students) {
                // Students use isChecked rather than isSelected for the same flag.
                if (info.isChecked()) {
                    ids.add(info.getStudentId());
                    String name = info.getName();
                    if (!AppHelper.isEmptyOrNull(info.getMiddleName())) {
                        name = name + " " + info.getMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(info.getLastName())) {
                        name = name + " " + info.getLastName();
                    }
                    names.add(name);
                }
            }
        } else if (recipientType.equals("Parents")) {
            for (ParentListResponse.ParentRecord info : parents) {
                if (info.isSelected()) {
                    ids.add(info.getParentId());
                    // Name of the preferred contact; the father's when none is set
                    String name = "";
                    if (!AppHelper.isEmptyOrNull(info.getPreferredContact())) {
                        if (info.getPreferredContact().equals("father")) {
                            name = info.getFatherName();
                            if (!AppHelper.isEmptyOrNull(info.getFatherMiddleName())) {
                                name = name + " " + info.getFatherMiddleName();
                            }
                            if (!AppHelper.isEmptyOrNull(info.getFatherLastName())) {
                                name = name + " " + info.getFatherLastName();
                            }
                        } else if (info.getPreferredContact().equals("mother")) {
                            name = info.getMotherName();
                            if (!AppHelper.isEmptyOrNull(info.getMotherMiddleName())) {
                                name = name + " " + info.getMotherMiddleName();
                            }
                            if (!AppHelper.isEmptyOrNull(info.getMotherLastName())) {
                                name = name + " " + info.getMotherLastName();
                            }
                        }
                    } else {
                        name = info.getFatherName();
                        if (!AppHelper.isEmptyOrNull(info.getFatherMiddleName())) {
                            name = name + " " + info.getFatherMiddleName();
                        }
                        if (!AppHelper.isEmptyOrNull(info.getFatherLastName())) {
                            name = name + " " + info.getFatherLastName();
                        }
                    }

                    names.add(name);
                }
            }
        } else if (recipientType.equals("Employees")) {
            for (EmployeeListResponse.EmployeeRecord info : employees) {
                if (info.isSelected()) {
                    ids.add(info.getEmployeeId());
                    // Employee names have no middle part.
                    String name = info.getFirstName();
                    if (!AppHelper.isEmptyOrNull(info.getLastName())) {
                        name = name + " " + info.getLastName();
                    }
                    names.add(name);
                }
            }
        }
        String[] ids_array = new String[ids.size()];
        for (String id : ids) {
            ids_array[ids.indexOf(id)] = id;
        }
        // Copied by position, so names_array[i] is names.get(i).
        String[] names_array = new String[names.size()];
        for (int i = 0; i < names.size(); i++) {
            names_array[i] = names.get(i);
        }

        // Dismisses first, then delivers the result; the callback is still set because onDetach() has not
        // yet cleared it.
        dismiss();
        callback.onPermissionResult(ids_array, names_array);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

        // Throws ClassCastException if the host activity does not implement
        // PermissionResultListener.
        callback = (PermissionResultListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The values are those put by newInstance; recipientType must be non-null because
        // bindViews and the click and search handlers call equals on it.
        if (getArguments() != null) {
            recipientType = getArguments().getString("recipient");
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
        }
    }

    /**
     * Called from onCreateView, so the load request is sent each time the view is created.
     */
    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        listContainer = (LinearLayout) view.findViewById(R.id.lin_list);
        searchEdit = (RubikEditText) view.findViewById(R.id.edit_search);
        selectAllButton = (Button) view.findViewById(R.id.btn_select_all);
        deselectAllButton = (Button) view.findViewById(R.id.btn_deselect_all);
        okButton = (Button) view.findViewById(R.id.btn_ok);

        layoutManager = new LinearLayoutManager(context);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(context);

        deselectAllButton.setOnClickListener(this);
        selectAllButton.setOnClickListener(this);
        okButton.setOnClickListener(this);


        // Only one load starts, and its tag decides which branch of onSuccessMessage handles the
        // reply.
        if (recipientType.equals("Teachers")) {
            loadTeachers();
        } else if (recipientType.equals("Parents")) {
            loadParents();
        } else if (recipientType.equals("Students")) {
            loadStudents();
        } else if (recipientType.equals("Employees")) {
            loadEmployees();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recipients, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        // Hides the bar for replies delivered through this path as well as through
        // onSuccessMessage.
        progressBar.setVisibility(View.GONE);
    }

    /**
     * After hiding the bar, status "1" shows the list and "0" passes the server message to
     * onFailure2. Any other status changes no view beyond hiding the bar.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        progressBar.setVisibility(View.GONE);
        if (tag.equals("getTeachers")) {
            TeacherListResponse listResponse = (TeacherListResponse) response;
            if (listResponse.getStatus().equals("1")) {

                showTeachers((TeacherListResponse) response);
            } else if (listResponse.getStatus().equals("0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (tag.equals("getStudents")) {
            StudentListResponse2 listResponse = (StudentListResponse2) response;
            if (listResponse.getStatus().equals("1")) {
                showStudents((StudentListResponse2) response);
            } else if (listResponse.getStatus().equals("0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (tag.equals("getParents")) {
            ParentListResponse listResponse = (ParentListResponse) response;
            if (listResponse.getStatus().equals("1")) {

                showParents((ParentListResponse) response);
            } else if (listResponse.getStatus().equals("0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (tag.equals("getEmployees")) {
            EmployeeListResponse listResponse = (EmployeeListResponse) response;
            if (listResponse.getStatus().equals("1")) {
                showEmployees((EmployeeListResponse) response);
            } else if (listResponse.getStatus().equals("0")) {
                onFailure2(listResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // No result can reach the host after this, which is why submitSelection calls back before
        // detach has run.
        callback = null;
    }

    /**
     * Select and deselect set the flag on every entry of the active list field and then call
     * refresh. Both are ignored until the active adapter exists, while OK works at any time, even
     * with nothing loaded.
     */
    @Override
    public void onClick(View view) {
        if (view == deselectAllButton && hasAdapter()) {
            if (recipientType.equals("Teachers")) {
                for (TeacherListResponse.TeacherInfo info : teachers) {
                    info.setSelected(false);
                }
                teacherAdapter.refresh();
            } else if (recipientType.equals("Students")) {
                for (StudentListResponse2.StudentInfo info : students) {
                    info.setChecked(false);
                }
                studentAdapter.refresh();
            } else if (recipientType.equals("Parents")) {
                for (ParentListResponse.ParentRecord info : parents) {
                    info.setSelected(false);
                }
                parentAdapter.refresh();
            } else if (recipientType.equals("Employees")) {
                for (EmployeeListResponse.EmployeeRecord info : employees) {
                    info.setSelected(false);
                }
                employeeAdapter.refresh();
            }
        } else if (view == selectAllButton && hasAdapter()) {
            if (recipientType.equals("Teachers")) {
                for (TeacherListResponse.TeacherInfo info : teachers) {
                    info.setSelected(true);
                }
                teacherAdapter.refresh();
            } else if (recipientType.equals("Students")) {
                for (StudentListResponse2.StudentInfo info : students) {
                    info.setChecked(true);
                }
                studentAdapter.refresh();
            } else if (recipientType.equals("Parents")) {
                for (ParentListResponse.ParentRecord info : parents) {
                    info.setSelected(true);
                }
                parentAdapter.refresh();
            } else if (recipientType.equals("Employees")) {
                for (EmployeeListResponse.EmployeeRecord info : employees) {
                    info.setSelected(true);
                }
                employeeAdapter.refresh();
            }
        } else if (view == okButton) {
            submitSelection();
        }
    }

    /**
     * Any type other than the first three falls through to the employee check, so for an unknown
     * type this returns false, because employeeAdapter is never created.
     */
    private boolean hasAdapter() {
        if (recipientType.equals("Teachers")) {
            return teacherAdapter != null;
        } else if (recipientType.equals("Students")) {
            return studentAdapter != null;
        } else if (recipientType.equals("Parents")) {
            return parentAdapter != null;
        }
        return employeeAdapter != null;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Runs on each change and passes the whole current text to the active adapter's Filter; the
     * matching itself happens inside that adapter.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!hasAdapter()) {
            return;
        }
        Filter filter;
        if (recipientType.equals("Teachers")) {
            filter = teacherAdapter.getFilter();
        } else if (recipientType.equals("Students")) {
            filter = studentAdapter.getFilter();
        } else if (recipientType.equals("Parents")) {
            filter = parentAdapter.getFilter();
        } else if (recipientType.equals("Employees")) {
            filter = employeeAdapter.getFilter();
        } else {
            // This branch is needed so filter is definitely assigned before use, and it returns
            // for an unrecognised type.
            return;
        }
        filter.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
