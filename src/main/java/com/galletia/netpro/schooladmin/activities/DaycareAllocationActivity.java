/*
 * Lists daycare room allocations, lets the user add one through AddAllocationFragment, and deletes
 * one after confirmation. Each request goes through ApiRequest with a tag, and onSuccessMessage
 * uses that tag to pick the handler: getAllocations fills the list, and deleteAllocation reports
 * the result and then reloads. The allocations list and selectedPosition are shared state: a tap
 * on a delete icon stores the position, and the confirm dialog then calls deleteAllocation, which
 * reads the id at that position. After a successful delete or an add, the whole list is fetched
 * again rather than edited in place.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.HomeworkAdapter2;
import com.galletia.netpro.schooladmin.dialogs.AddAllocationFragment;
import com.galletia.netpro.schooladmin.models.PickupRecordList;

import java.util.ArrayList;

import okhttp3.FormBody;

public class DaycareAllocationActivity extends BaseActivity implements View.OnClickListener,
        ItemClickListener, AddAllocationFragment.AllocationListener {

    FloatingActionButton addButton;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;

    SessionManager sessionManager;
    private static String logTag = "DaycareAllocation";
    private HomeworkAdapter2 adapter;
    /**
     * Holds the last non-null record list from the server; row positions from the adapter index
     * into it.
     */
    private ArrayList<PickupRecordList.PickupRecord> allocations;
    /**
     * Stays -1 until a delete icon is tapped; only deleteAllocation reads it, and that runs after
     * the tap has set it.
     */
    private int selectedPosition = -1;

    private void showAllocations(PickupRecordList response) {
        ArrayList<PickupRecordList.PickupRecord> records = response.getRecords();
        // A null record list leaves the current list and views as they are; an empty list switches
        // to the empty view.
        if (records != null) {
            allocations = records;
            if (allocations.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A new adapter is built on every load, so the click listener has to be set again
                // each time.
                adapter = new HomeworkAdapter2(this, allocations);
                recyclerView.setAdapter(adapter);
                adapter.setListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void showAddDialog(String heading, String buttonText) {
        FragmentManager fm = getSupportFragmentManager();
        // An empty heading and "add" open the dialog for a new allocation; the dialog reports back
        // through onAllocationAdded.
        DialogFragment alertDialogFragment = AddAllocationFragment.newInstance(heading,buttonText);
        alertDialogFragment.setCancelable(true);
        alertDialogFragment.show(fm, "dialogAddAllocation");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Room Allocation");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadAllocations() {
        // The base form from AppHelper is sent with no extra fields; the getAllocations tag routes
        // the reply in onSuccessMessage.
        FormBody.Builder builder = AppHelper.getFormBuilder(sessionManager);
        FormBody formBody = builder.build();
        ApiRequest<PickupRecordList> as = new ApiRequest<>(this);
        as.sendRequest(this, "daycare_get_allocation", formBody, "getAllocations", PickupRecordList.class);
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Delete the Allocation?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAllocation();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void deleteAllocation() {
        // The id comes from the position stored by onItemClick when the delete icon was tapped.
        String allocationId = allocations.get(selectedPosition).getId();

        FormBody.Builder builder = AppHelper.getFormBuilder(sessionManager);
        builder.add("allocation_id", allocationId);
        FormBody formBody = builder.build();
        ApiRequest<BaseResponse> as = new ApiRequest<>(this);
        // Uses the progress variant with the Deleting... text; the reply comes back under the
        // deleteAllocation tag.
        as.sendRequestWithProgress(this, "daycare_remove_allocation", formBody, "deleteAllocation", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View v, int position) {
        // Only taps on the delete icon act; taps elsewhere on a row are ignored.
        if (v.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        String message = "";
        if (tag.equals("getAllocations")) {
            PickupRecordList res = (PickupRecordList) response;
            // Status "1" means success and "0" carries a server message; any other status,
            // including null, is ignored.
            if (TextUtils.equals(res.getStatus(), "1")) {
                showAllocations(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (tag.equals("deleteAllocation")) {
            BaseResponse res = (BaseResponse) response;
            if (TextUtils.equals(res.getStatus(), "1")) {
                // onFailure2 also shows the success text, and the list is then reloaded so the
                // deleted row disappears.
                message = "Successfully deleted Allocation";
                onFailure2(message);
                loadAllocations();
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onAllocationAdded() {
        // Called by the add dialog after an allocation is saved; it fetches the full list again.
        loadAllocations();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == addButton.getId()) {
            showAddDialog("", "add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        sessionManager = SessionManager.getInstance(this);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();
        // The first fetch starts only after views, session and toolbar are ready, since the reply
        // handler touches the views.
        loadAllocations();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
