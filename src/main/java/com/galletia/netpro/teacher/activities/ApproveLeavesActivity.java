/*
 * Lists the leave requests waiting on this user's decision and sends an approve or reject decision
 * for the selected ones. onCreate binds the views and calls loadLeaves, which posts session fields
 * as a form. The BaseActivity callback onSuccessMessage sends the "getLeavesToApprove" reply to
 * showLeaves, which builds the adapter over the leaves list. The approve and reject buttons go
 * through onClick to submitDecision, which sets the two flag fields and then posts JSON that
 * buildRequestBody builds from that same list. The "approveLeave" reply shows the server message
 * and reloads the list. The flags must be set before buildRequestBody runs, because it reads the
 * fields rather than parameters.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.ApprovedLeavesAdapter;
import com.galletia.netpro.teacher.models.LeaveListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class ApproveLeavesActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static String TAG = "ApproveLeavesActivity";

    /**
     * Records from the last list reply. The select-all handler and both JSON builders read this
     * same list, so the selected flag on each item decides which leaves are sent.
     */
    private ArrayList<LeaveListResponse.LeaveRequest> leaves;
    ApprovedLeavesAdapter adapter;

    //utils
    SessionManager session;

    //views
    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    LinearLayout buttonsLayout;
    AppCompatCheckBox selectAllCheckBox;
    Button approveButton, rejectButton;

    //vars
    String approveFlag = "", rejectFlag = "";

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        // Replies are told apart by the tag string passed to ApiRequest.sendRequest in loadLeaves
        // and submitDecision. Any other tag, or a status other than "1" or "0", is ignored.
        if (tag.equals("getLeavesToApprove")) {
            LeaveListResponse getLeavesResponse = (LeaveListResponse) response;
            if (getLeavesResponse.getStatus().equals("1")) {
                showLeaves(getLeavesResponse);
            } else if (getLeavesResponse.getStatus().equals("0")) {
                onFailure2(getLeavesResponse.getMessage());
            }
        } else if (tag.equals("approveLeave")) {
            BaseResponse approveLeaveResponse = (BaseResponse) response;
            if (approveLeaveResponse.getStatus().equals("1")) {
                // On status "1" the server message is shown through onFailure2 and the list is
                // requested again, so the screen shows the server's state after the decision.
                onFailure2(approveLeaveResponse.getMessage());
                loadLeaves();
            } else if (approveLeaveResponse.getStatus().equals("0")) {
                onFailure2(approveLeaveResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String s) {
        super.onFailure2(s);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_leaves);
        session = SessionManager.getInstance(this);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        buttonsLayout = (LinearLayout) findViewById(R.id.lin_buttons);
        approveButton = (Button) findViewById(R.id.btn_approve);
        rejectButton = (Button) findViewById(R.id.btn_reject);
        selectAllCheckBox = (AppCompatCheckBox) findViewById(R.id.check_all);

        setupToolbar();
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        loadLeaves();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Approve Leaves");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadLeaves() {
        // Identifies the school, running year and user from the session. The reply arrives in
        // onSuccessMessage under the tag "getLeavesToApprove".
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiRequest<>(this).sendRequest(this, "get_leaves_to_approve",
                formBody, "getLeavesToApprove", LeaveListResponse.class);
    }

    private void showLeaves(LeaveListResponse getLeavesResponse) {
        leaves = getLeavesResponse.getRecords();
        // The button and select-all listeners are attached only when there is at least one leave,
        // so onCheckedChanged never runs before an adapter exists. On an empty list only the empty
        // view is shown; the visibility of the select-all checkbox is not changed here.
        if (leaves.size() > 0) {
            selectAllCheckBox.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            buttonsLayout.setVisibility(View.VISIBLE);
            approveButton.setOnClickListener(this);
            rejectButton.setOnClickListener(this);
            selectAllCheckBox.setOnCheckedChangeListener(this);
            adapter = new ApprovedLeavesAdapter(this, leaves);
            recyclerView.setAdapter(adapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            buttonsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking or unchecking select-all overwrites every item's selected flag and then redraws
        // all rows.
        for (LeaveListResponse.LeaveRequest request : leaves) {
            request.setSelected(isChecked);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked button to "approve" or "reject". A click from any other view sends
        // nothing.
        String approveFlag = "";
        if (v == approveButton) {
            approveFlag = "approve";
        } else if (v == rejectButton) {
            approveFlag = "reject";
        } else {
            return;
        }
        submitDecision(approveFlag);
    }

    private void submitDecision(String flag) {
        if (flag.equals("approve")) {
            approveFlag = "1";
            rejectFlag = "0";
        } else if (flag.equals("reject")) {
            approveFlag = "0";
            rejectFlag = "1";
        }
        String jsonString = buildRequestBody();
        Log.d(TAG, "json " + jsonString);
        // The decision goes as a JSON body, which can carry the nested leave_ids and comments
        // objects that a form body cannot.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        new ApiRequest<>(this).sendRequest(this, "employee_approve_leave", requestBody,
                "approveLeave", BaseResponse.class);
    }

    private String buildRequestBody() {
        JSONObject object = new JSONObject();
        // A JSONException is only printed, so any fields put before it are still sent.
        try {
            object.put("school_id", session.getSchoolId());
            object.put("running_year", session.getRunningYear());
            object.put("user_type", session.getUserType());
            object.put("user_id", session.getUserId());
            object.put("approve_leave", approveFlag);
            object.put("reject_leave", rejectFlag);
            object.put("leave_ids", buildLeaveIds());
            object.put("comments", buildComments());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object.toString();
    }

    private JSONObject buildLeaveIds() {
        JSONObject object = new JSONObject();
        for (LeaveListResponse.LeaveRequest r : leaves) {
            // Only leaves that are selected and whose getFinalApprove value is "0" are included.
            // Keys are leave ids, so a later record with the same id replaces an earlier one. For
            // example, a selected leave with id "12", employee id "7" and final approve "0" gives
            // {"12":"7"}.
            if (TextUtils.equals(r.getFinalApprove(), "0") && r.isSelected()) {
                try {
                    object.put(r.getId(), r.getEmployeeId());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return object;
    }

    private JSONObject buildComments() {
        JSONObject object = new JSONObject();
        for (LeaveListResponse.LeaveRequest r : leaves) {
            // Uses the same filter as buildLeaveIds, so both objects are keyed by the same leave
            // ids; here each id maps to that leave's supervisor comment.
            if (TextUtils.equals(r.getFinalApprove(), "0") && r.isSelected()) {
                try {
                    object.put(r.getId(), r.getSupervisorComment());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.d(TAG, "getComments " + object.toString());
        return object;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in setupToolbar closes this screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
