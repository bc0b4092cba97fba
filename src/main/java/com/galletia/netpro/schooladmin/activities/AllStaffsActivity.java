/*
 * Lists the school's staff, lets the user remove one after a confirmation, and lets the user add
 * one through AssignStaffFragment. onCreate binds the views and starts the first load. loadStaffs
 * and removeStaff send requests through ApiRequest, and the replies come back to onSuccessMessage,
 * told apart by the tags "getStaffs" and "removeStaff". selectedPosition carries the tapped row
 * from onItemClick, through the confirmation dialog, to removeStaff. Every successful removal or
 * assignment triggers a full reload, which rebuilds the adapter.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.HomeworkAdapter;
import com.galletia.netpro.schooladmin.dialogs.AssignStaffFragment;
import com.galletia.netpro.schooladmin.models.StaffListResponse2;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AllStaffsActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, AssignStaffFragment.StaffAssignListener {
    private static String TAG = "AllStaffsActivity";

    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;
    SessionManager session;

    private HomeworkAdapter staffAdapter;
    /**
     * Rows from the last successful "getStaffs" reply. They are replaced on every reload, and
     * removeStaff indexes them by selectedPosition.
     */
    private ArrayList<StaffListResponse2.StaffMember> staffs;
    /**
     * Row chosen for removal. -1 means none is chosen, and it is reset to -1 after a successful
     * removal.
     */
    private int selectedPosition = -1;

    /**
     * Shows either the list or the empty text, depending on the record count. A new
     * HomeworkAdapter is built each time instead of updating the old one. A null record list
     * leaves both views as they were.
     */
    private void showStaffs(StaffListResponse2 res) {
        ArrayList<StaffListResponse2.StaffMember> records = res.getRecords();
        if (records != null) {
            staffs = records;
            if (staffs.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                staffAdapter = new HomeworkAdapter(this, staffs);
                recyclerView.setAdapter(staffAdapter);
                staffAdapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Staffs");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadStaffs() {
        // Only the session fields are sent; the reply arrives later in onSuccessMessage under the
        // "getStaffs" tag.
        FormBody formBody = AppHelper.withSession(session)
                .build();
        new ApiRequest<>(AllStaffsActivity.this).sendRequest(this, "daycare_get_staffs", formBody, "getStaffs", StaffListResponse2.class);
    }

    private void showAssignStaffDialog() {
        FragmentManager fm = getSupportFragmentManager();
        AssignStaffFragment fragment = new AssignStaffFragment();
        fragment.setCancelable(true);
        fragment.show(fm, "dialogAssignStaff");
    }

    /**
     * The "No" button does nothing, so selectedPosition stays set until the next delete tap
     * overwrites it.
     */
    private void showRemoveConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Remove the Staff?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                removeStaff();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    /**
     * Precondition: selectedPosition must index staffs, which onItemClick sets just before the
     * dialog opens. The staff id goes out as "emp_id" with a progress message, and the result
     * returns under "removeStaff".
     */
    private void removeStaff() {
        String empId = staffs.get(selectedPosition).getId();
        FormBody formBody = AppHelper.withSession(session)
                .add("emp_id", empId)
                .build();
        new ApiRequest<>(this).sendRequestWithProgress(this, "daycare_remove_staff", formBody, "removeStaff",
                BaseResponse.class, "Removing...");
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Only taps on the delete icon are handled; taps on other views in a row are ignored.
        switch (v.getId()) {
            case R.id.icon_delete:
                selectedPosition = pos;
                showRemoveConfirmation();
                break;
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String apiTag) {
        super.onSuccessMessage(response, apiTag);

        // "getStaffs" is matched case-sensitively, while "removeStaff" is matched ignoring case. A
        // status other than "1" or "0" produces no visible reaction.
        if (apiTag.equals("getStaffs")) {
            StaffListResponse2 res = (StaffListResponse2) response;
            if (TextUtils.equals(res.getStatus(), "1")) {
                showStaffs(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                onFailure2(res.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("removeStaff")) {
            BaseResponse res = (BaseResponse) response;
            // On success the reply text is not shown. A fixed message goes out through onFailure2,
            // and the whole list is fetched again so that row positions match the server.
            if (res.getStatus().equals("1")) {
                selectedPosition = -1;
                onFailure2("Successfully Deleted Indent");
                loadStaffs();
            } else if (res.getStatus().equals("0")) {
                onFailure2(res.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void onStaffAssigned() {
        loadStaffs();
    }

    @Override
    public void onClick(View view) {
        // Compared by reference, because this activity is registered as the click listener only on
        // the fab.
        if (view == fab) {
            showAssignStaffDialog();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The session must be fetched before loadStaffs runs, since the request is built from it.
        session = SessionManager.getInstance(this);

        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);
        setupToolbar();

        loadStaffs();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
