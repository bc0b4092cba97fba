/*
 * Lets an admin pick a department, then lists that department's employees and acts on each row. On
 * start it requests the department list; when that reply arrives the names fill a spinner, picking
 * a department requests its employees, and that reply swaps the spinner area for the list. Every
 * network reply comes back through onSuccessMessage, routed by the tag string given with the
 * request, so each send and its handler branch must use the same tag. Row actions record the
 * tapped index in selectedPosition, which the delete request and its reply both read. A successful
 * return from the edit screen reloads the list.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.StudentsInfoAdapter;
import com.galletia.netpro.schooladmin.models.DepartmentList;
import com.galletia.netpro.schooladmin.models.EmployeeList;

import java.util.ArrayList;

import okhttp3.FormBody;

public class EmployeesListActivity extends BaseActivity implements ItemClickListener {

    private String TAG = EmployeesListActivity.class.getSimpleName();

    RecyclerView recyclerView;
    Spinner spinnerDepartment;
    LinearLayout listLayout;
    LinearLayout spinnerLayout;
    RubikLight emptyText;
    RubikLight headingText;

    private SessionManager session;

    private StudentsInfoAdapter employeeAdapter;
    /**
     * Replaced wholesale by each employee reply. Row clicks index into it by adapter position, so
     * it must stay the list the adapter was built from, which is why delete removes from it before
     * notifying the adapter.
     */
    private ArrayList<com.galletia.netpro.schooladmin.models.EmployeeList.EmployeeEntry> employees;
    LinearLayoutManager layoutManager;

    /**
     * Parallel lists filled from the department reply. departmentNames carries the hint at index
     * 0, so departmentIds is one shorter and name index n pairs with id index n-1.
     */
    private ArrayList<String> departmentNames, departmentIds;
    /**
     * Empty until a department is picked. fetchEmployees sends selectedDepartmentId as it is, and
     * the name becomes the list heading.
     */
    private String selectedDepartmentId = "", selectedDepartmentName = "";
    /**
     * Set on each row tap. deleteEmployee and the delete reply both read it to find the row.
     */
    private int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_employees_list);

        initViews();
    }

    private void initViews() {
        spinnerDepartment = findViewById(R.id.spinner_department);
        emptyText = findViewById(R.id.tv_empty);
        headingText = findViewById(R.id.tv_heading);
        listLayout = findViewById(R.id.lin_list);
        spinnerLayout = findViewById(R.id.lin_spinner);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);

        recyclerView.setLayoutManager(layoutManager);

        // Must be set before initLists, because fetchDepartments reads the school id, running
        // year, user type and user id from it.
        session = SessionManager.getInstance(this);

        initLists();

        setupToolbar();
    }

    private void initLists() {
        departmentNames = new ArrayList<>();
        departmentIds = new ArrayList<>();

        fetchDepartments();
    }

    private void fetchDepartments() {
        // Every request on this screen carries the same four session fields; the department call
        // needs only these.
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        // The reply is handled in onSuccessMessage under the tag "getDepartmentsData", where it is
        // cast to DepartmentList.
        new ApiRequest<>(this).sendRequest(this, "get_department_list", formBody, "getDepartmentsData", DepartmentList.class);
    }

    private void fetchEmployees() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("department_id", selectedDepartmentId)
                .build();
        // Adds department_id to the common fields. Its reply, tagged "getEmployeesData", rebuilds
        // the list, and a saved edit refreshes the list through this same call.
        new ApiRequest<>(this).sendRequest(this, "get_all_employee_department_wise", formBody, "getEmployeesData", EmployeeList.class);
    }

    AdapterView.OnItemSelectedListener departmentListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // position 0 is the "Select Department" hint, so ids are offset by one
            if (position > 0) {
                // Only the department spinner is handled, even if another view reports through
                // this listener.
                if (parent.getId() == spinnerDepartment.getId()) {

                    // With names [hint, A, B] and ids [idA, idB], choosing position 2 gives name B
                    // and id ids[1] = idB.
                    selectedDepartmentName = departmentNames.get(position);
                    selectedDepartmentId = departmentIds.get(position - 1);

                    Log.d(TAG, "departmentId = " + selectedDepartmentId);

                    fetchEmployees();
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };


    /**
     * If the spinner reports its starting selection at position 0, the listener's position check
     * ignores it, so no employee request goes out until the user chooses.
     */
    private void setupDepartmentSpinner(ArrayList<String> departmentList, Spinner spinnerDepartment) {
        HintArrayAdapter departmentAdapter = new HintArrayAdapter(this, R.layout.spinner_item, departmentList);
        departmentAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinnerDepartment.setAdapter(departmentAdapter);
        spinnerDepartment.setOnItemSelectedListener(departmentListener);
    }

    /**
     * Only Yes acts; No just closes the dialog. The row to delete is the one already stored in
     * selectedPosition.
     */
    private void showDeleteConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete Employee");
        builder.setMessage("Are you sure to delete this employee?");
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteEmployee();
            }
        });
        builder.show();
    }

    /**
     * Passes the employee id under the extra key "employeeId", the same key the edit path uses.
     */
    private void openEmployeeScreen(Class<?> employeeScreenClass, String employeeId) {
        Intent editIntent = new Intent(this, employeeScreenClass);
        editIntent.putExtra("employeeId", employeeId);
        startActivity(editIntent);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Recorded for every action, though only the delete path reads it later.
        selectedPosition = position;
        // The id of the view passed in by the adapter decides which action runs.
        if (view.getId() == R.id.rel_delete) {
            showDeleteConfirm();
        } else if (view.getId() == R.id.rel_eye) {
            String employeeId = employees.get(position).getId();
            openEmployeeScreen(EmployeeProfileActivity.class, employeeId);
        } else if (view.getId() == R.id.rel_edit) {

            String employeeId = employees.get(position).getId();
            Intent editIntent = new Intent(this, EmployeeEditProfileActivity.class);
            editIntent.putExtra("employeeId", employeeId);
            // Started for a result with request code 111, so onActivityResult can reload the list
            // when the edit screen returns RESULT_OK.
            startActivityForResult(editIntent, 111);

        } else if (view.getId() == R.id.rel_disable) {
            // The rel_disable control opens the salary screen for that employee.
            String employeeId = employees.get(position).getId();
            openEmployeeScreen(EmployeeSalaryActivity.class, employeeId);
        }
    }

    private void deleteEmployee() {
        // Uses the row saved in selectedPosition when delete was tapped; only its id is sent.
        com.galletia.netpro.schooladmin.models.EmployeeList.EmployeeEntry employee = employees.get(selectedPosition);

        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("employee_id", employee.getId())
                .build();
        // Shows the progress text while the request runs; the reply comes back tagged
        // "deleteEmployee".
        new ApiRequest<>(this).sendRequestWithProgress(this, "delete_employee", formBody, "deleteEmployee",
                BaseResponse.class, "Deleting Employee...");
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        // Each branch checks status first: "1" is success, "0" shows the server message, and any
        // other value does nothing.
        super.onSuccessMessage(response, tag);

        if (tag.equalsIgnoreCase("getDepartmentsData")) {
            BaseResponse baseResponse = (BaseResponse) response;

            if (baseResponse.getStatus().equals("1")) {
                ArrayList dataList = ((DepartmentList) baseResponse).getDepartments();
                Log.d(TAG, "dataList " + dataList.size());
                // An empty department list adds nothing, not even the hint, and the spinner never
                // gets an adapter.
                if (dataList.size() > 0) {
                    // The hint goes in before the names so it lands at index 0, which the
                    // selection listener skips.
                    departmentNames.add("Select Department");
                    departmentNames.addAll(AppHelper.getStaffNames(dataList));
                    departmentIds.addAll(AppHelper.getStaffIds(dataList));

                    setupDepartmentSpinner(departmentNames, spinnerDepartment);
                }
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getEmployeesData")) {

            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // On a successful load the spinner area is hidden and the list area is shown, with
                // the chosen department name as the heading.
                spinnerLayout.setVisibility(View.GONE);
                listLayout.setVisibility(View.VISIBLE);
                headingText.setVisibility(View.VISIBLE);
                headingText.setText(selectedDepartmentName);

                // Replaces the whole list, so a refresh after an edit builds a new adapter from
                // scratch.
                employees = ((EmployeeList) baseResponse).getEmployees();

                if (employees.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    employeeAdapter = new StudentsInfoAdapter(this, employees);
                    employeeAdapter.setActionListener(this);
                    recyclerView.setAdapter(employeeAdapter);
                } else {
                    // With no employees, only the empty text is made visible.
                    emptyText.setVisibility(View.VISIBLE);
                }


            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteEmployee")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // onFailure2 is reused here to show the success text.
                onFailure2("Successfully deleted Employee");
                // Removes the row from the adapter's own list first, then notifies that index, so
                // the row goes away without a full reload.
                employees.remove(selectedPosition);
                employeeAdapter.notifyItemRemoved(selectedPosition);
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    protected void setupToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("Employee Information");
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "resultCode " + resultCode);
        // A reload happens only for request code 111 with RESULT_OK; a cancelled edit leaves the
        // list as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == 111) {
                fetchEmployees();
            }
        }
    }
}
