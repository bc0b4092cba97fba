/*
 * Sends one request tagged "getLeaves" and fills the screen from the reply that BaseActivity
 * passes back to onSuccessMessage by that tag. The available count from that reply is kept in a
 * field so the add button can pass it on. ApplyLeavesActivity is started for a result, and
 * onActivityResult sends the same request again when it returns OK, so the list and the count are
 * refreshed together.
 */
package com.galletia.netpro.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.LeavesAdapter;
import com.galletia.netpro.teacher.models.LeaveResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Lists the teacher's own leaves with the leaves still available. The add button opens
 * ApplyLeavesActivity with the available count, and the list is loaded again when a leave was
 * applied; the approve button opens ApproveLeavesActivity.
 */
public class LeavesActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that links startActivityForResult to onActivityResult; results with any other
     * code are ignored there.
     */
    private static final int REQUEST_APPLY_LEAVE = 1;

    SessionManager session;
    ArrayList<LeaveResponse.LeaveEntry> leaves;
    LeavesAdapter adapter;
    /**
     * Empty until the first successful load, so tapping add before then passes "" as the available
     * count.
     */
    String availableLeaves = "";

    //views
    RubikLight availableView, emptyView;
    RecyclerView recyclerView;
    FloatingActionButton applyButton;
    Button approveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaves);
        session = SessionManager.getInstance(this);

        availableView = (RubikLight) findViewById(R.id.tv_available);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        applyButton = (FloatingActionButton) findViewById(R.id.fab);
        approveButton = (Button) findViewById(R.id.btn_approve_leaves);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Leaves");
        actionBar.setDisplayHomeAsUpEnabled(true);

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        applyButton.setOnClickListener(this);
        approveButton.setOnClickListener(this);

        // The first load starts only after views and listeners are set, because the reply writes
        // into those views.
        loadLeaves();
    }

    private void loadLeaves() {
        // The form carries only AppHelper's session parameters; no filter is added.
        FormBody formBody = AppHelper.getSessionParams(session).build();
        new ApiRequest<LeaveResponse>(this).sendRequest(this, "get_teacher_leaves", formBody,
                "getLeaves", LeaveResponse.class);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        // Only the "getLeaves" tag is handled here; any other tag is left to the superclass call
        // above.
        if (tag.equals("getLeaves")) {
            LeaveResponse leaveResponse = (LeaveResponse) response;
            // Status "1" marks success; any other status shows the server message through
            // onFailure2 and leaves the previous list on screen.
            if (leaveResponse.getStatus().equals("1")) {
                availableLeaves = leaveResponse.getAvailableLeaves();
                availableView.setText("Available Leaves : " + availableLeaves);
                leaves = leaveResponse.getLeaves();
                // A null list and an empty list both show the empty message. A new adapter is
                // built on each load, so a reload after applying replaces the whole list.
                if (leaves != null && leaves.size() > 0) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new LeavesAdapter(this, leaves);
                    recyclerView.setAdapter(adapter);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            } else {
                onFailure2(leaveResponse.getMessage());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity, since both buttons share this listener.
        if (v == applyButton) {
            Intent intent = new Intent(this, ApplyLeavesActivity.class);
            intent.putExtra("availableLeaves", availableLeaves);
            startActivityForResult(intent, REQUEST_APPLY_LEAVE);
        } else if (v == approveButton) {
            startActivity(new Intent(this, ApproveLeavesActivity.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when ApplyLeavesActivity returned RESULT_OK; backing out leaves the list as
        // it is.
        if (requestCode == REQUEST_APPLY_LEAVE && resultCode == RESULT_OK) {
            loadLeaves();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen instead of going through the parent activity setting.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
