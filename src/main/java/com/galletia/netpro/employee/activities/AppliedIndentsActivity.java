/*
 * Lists applied indents fetched with the session's parameters, and lets the user add one or delete
 * one. onCreate sets up the list and calls loadIndents. The reply comes back through
 * onSuccessMessage tagged "getAppliedIndents", and showIndents builds a fresh adapter on the
 * returned list. Deleting runs onItemClick, then confirmDelete, then deleteIndent, and the
 * "deleteIndent" reply reloads the whole list; onIndentCreated reloads it the same way after an
 * indent is added. The id recorded when the row is clicked is the one deleteIndent sends, even if
 * the list is reloaded in between.
 */
package com.galletia.netpro.employee.activities;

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
import com.galletia.netpro.employee.adapters.AppliedIndentAdapter;
import com.galletia.netpro.employee.indent.CreateIndentDialogFragment;
import com.galletia.netpro.employee.model.AppliedIndentsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AppliedIndentsActivity extends BaseActivity implements
        View.OnClickListener, ItemClickListener,
        CreateIndentDialogFragment.OnIndentCreatedListener {

    private static String TAG = "AppliedIndents";

    RubikLight emptyText;
    RecyclerView recyclerView;
    FloatingActionButton addButton;

    private AppliedIndentAdapter adapter;

    LinearLayoutManager layoutManager;
    SessionManager sessionManager;

    /**
     * The id of the row chosen for deletion. It is set in onItemClick and read by deleteIndent, so
     * a reload in between cannot change which indent is deleted.
     */
    private String selectedIndentId;
    /**
     * The list last shown. The adapter holds this same list, so positions from row clicks index
     * straight into it.
     */
    private ArrayList<AppliedIndentsResponse.AppliedIndent> indents;

    private void showIndents(AppliedIndentsResponse response) {
        ArrayList<AppliedIndentsResponse.AppliedIndent> records = response.getIndents();

        // A null list leaves the screen unchanged. An empty list hides the RecyclerView and shows
        // the empty text, returning before any adapter is made, so an older adapter stays attached
        // but hidden.
        if(records != null) {
            indents = records;
            if(indents.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                return;
            }

            // A new adapter replaces the old one on every successful load, which is why reloads
            // need no notify call.
            adapter = new AppliedIndentAdapter(this, indents);
            recyclerView.setAdapter(adapter);
            adapter.setItemClickListener(this);
        }
    }

    private void showAddDialog(String indentId, String action) {

        FragmentManager manager = getSupportFragmentManager();
        // Builds CreateIndentDialogFragment from the given indent id and action.
        DialogFragment dialogFragment = CreateIndentDialogFragment.newInstance(indentId, action);
        dialogFragment.setCancelable(true);
        dialogFragment.show(manager, "dialogAddAppliedIndent");
    }

    private void setupToolbar() {
        ActionBar actionbar = getSupportActionBar();

        actionbar.setTitle("Applied Indents");
        actionbar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadIndents() {
        // Sends only the session parameters from AppHelper. The "getAppliedIndents" tag is what
        // onSuccessMessage matches to route the reply to showIndents.
        FormBody params = AppHelper.addSessionParams(sessionManager).build();

        ApiRequest apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequest(this, "get_inventory_applied_indents", params, "getAppliedIndents", AppliedIndentsResponse.class);
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setMessage("Are you sure you want to delete the Indent?");

        // The listener given with "Yes" runs deleteIndent. The one given with "No" does nothing
        // and leaves selectedIndentId as it was.
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteIndent();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.show();
    }

    private void deleteIndent() {
        // This may only run after onItemClick has recorded the chosen indent's id.
        String id = selectedIndentId;

        // Adds the indent id to the session parameters. The reply is tagged "deleteIndent" for
        // onSuccessMessage.
        FormBody params = AppHelper.addSessionParams(sessionManager)
                .add("indent_id", id)
                .build();

        ApiRequest apiRequest = new ApiRequest<>(this);
        apiRequest.sendRequestWithProgress(
                this,
                "delete_inventory_applied_indent",
                params,
                "deleteIndent",
                BaseResponse.class,
                "Deleting..."
        );
    }

    @Override
    public void onItemClick(View view, int position) {
        // Edit clicks are ignored here. For delete, the indent's id is stored first because the
        // dialog and deleteIndent run later and read it from its field.
        if(view.getId() == R.id.rel_edit) {
            return;
        } else if(view.getId() == R.id.rel_delete) {
            selectedIndentId = indents.get(position).getId();
            confirmDelete();
        }
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String apiType) {
        super.onSuccessMessage(object, apiType);

        // apiType is the tag given when the request was sent, and it tells the two replies apart.
        // A status of "1" means success and "0" means failure, which is reported through
        // onFailure2; any other status is ignored.
        if(apiType.equals("getAppliedIndents")) {
            AppliedIndentsResponse response = (AppliedIndentsResponse) object;

            if(TextUtils.equals(response.getStatus(), "1")) {
                showIndents(response);
            } else if(TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if(apiType.equalsIgnoreCase("deleteIndent")) {
            BaseResponse response = (BaseResponse) object;

            if (response.getStatus().equals("1")) {
                // After a delete, the list is fetched again from the server instead of the row
                // being removed locally.
                loadIndents();
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onIndentCreated() {
        // Reloads the list so the new indent appears; showIndents then installs a new adapter.
        loadIndents();
    }

    @Override
    public void onClick(View v) {
        // The add button is the only view using this listener. It opens the creation dialog
        // through showAddDialog.
        if(v == addButton) {
            showAddDialog("", "action");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is shared with other screens and supplies the empty text, the list and the
        // add button.
        setContentView(R.layout.fragment_homework_all);

        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // sessionManager must be set before loadIndents runs at the end of onCreate, because the
        // request reads its parameters from it.
        sessionManager = SessionManager.getInstance(this);

        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();

        loadIndents();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The home button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
