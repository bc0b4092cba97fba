/*
 * Lists inventory indents and lets the user add, edit, approve or delete them. On start it
 * requests the indent list. Every reply comes back to onSuccessMessage keyed by the tag given with
 * its request. A successful approve or delete, or a save reported from the add/edit dialog,
 * reloads the whole list from the server instead of updating it locally. Approve and delete each
 * go through a confirm dialog, and the tapped row's id is kept in selectedIndentId between the tap
 * and the request. The add button is shown and wired only when the session's user type is not
 * "employee".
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
import com.galletia.netpro.schooladmin.adapters.ProductAdapter2;
import com.galletia.netpro.schooladmin.dialogs.CreateIndentDialog;
import com.galletia.netpro.schooladmin.models.IndentListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class IndentsActivity extends BaseActivity implements ItemClickListener, CreateIndentDialog.IndentListener, View.OnClickListener {

    private static String TAG = IndentsActivity.class.getSimpleName();
    /**
     * Null until the first successful list reply; each reload replaces it, and row positions index
     * into it.
     */
    private ArrayList<IndentListResponse.IndentRecord> indents;
    RubikLight emptyText;
    RecyclerView recyclerView;
    FloatingActionButton addButton;

    LinearLayoutManager layoutManager;
    SessionManager session;
    ProductAdapter2 adapter;

    /**
     * The id of the row tapped for delete or approve, kept so a reload before the confirm cannot
     * change which indent is acted on.
     */
    private String selectedIndentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_homework_all);

        emptyText = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        addButton = findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        session = SessionManager.getInstance(this);

        // TextUtils.equals accepts a null user type; null counts as not "employee", so the add
        // button appears.
        if (!TextUtils.equals(session.getUserType(), "employee")) {
            addButton.setVisibility(View.VISIBLE);
            addButton.setOnClickListener(this);
        }

        setupToolbar();

        loadIndents();
    }

    private void showIndents(IndentListResponse indentListResponse) {
        // If getRecords returns null, nothing on screen changes, and the previous list or empty
        // text stays as it was.
        ArrayList<IndentListResponse.IndentRecord> records = indentListResponse.getRecords();

        if (records != null) {
            this.indents = records;
            if (indents.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                // A new adapter is built on every load, so a reload after approve or delete shows
                // the server's current list.
                adapter = new ProductAdapter2(this, indents);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Add passes an empty id with type "add"; edit passes the row's id with type "edit".
     */
    private void openIndentDialog(String indentId, String type) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialog = CreateIndentDialog.newInstance(indentId, type);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogAddIndent");
    }

    private void setupToolbar() {
        ActionBar toolbar = getSupportActionBar();
        toolbar.setTitle("Indents");
        toolbar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadIndents() {
        // Starts from the form builder that AppHelper prepares from the session; the list call
        // adds no fields of its own.
        FormBody formBody = AppHelper
                .newFormBuilder(session)
                .build();
        // The reply is handled in onSuccessMessage under the tag "getIndents".
        new ApiRequest<>(this).sendRequest(this, "get_inventory_indents", formBody, "getIndents", IndentListResponse.class);
    }

    private void showApproveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Approve Indent?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                approveIndent();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    private void showDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete the Indent?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                deleteIndent();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });
        builder.show();
    }

    private void approveIndent() {
        // Reads the id stored when approve was tapped; the confirm dialog runs in between.
        String indentId = selectedIndentId;

        FormBody formBody = AppHelper
                .newFormBuilder(session)
                .add("indent_id", indentId)
                .build();
        // Shows "Approving..." while the request runs; the reply comes back tagged
        // "approveIndent".
        new ApiRequest<>(this).sendRequestWithProgress(this, "inventory_approve_indent", formBody,
                "approveIndent", BaseResponse.class, "Approving...");
    }

    private void deleteIndent() {
        // Reads the id stored when delete was tapped; only its id is sent.
        String indentId = selectedIndentId;

        FormBody formBody = AppHelper
                .newFormBuilder(session)
                .add("indent_id", indentId)
                .build();
        new ApiRequest<>(this).sendRequestWithProgress(this, "delete_inventory_indent", formBody,
                "deleteIndent", BaseResponse.class, "Deleting...");
    }


    @Override
    public void onItemClick(View view, int position) {
        // Edit opens the dialog directly without recording the row. Delete and approve store the
        // row's id first, because they act only after a confirm.
        if (view.getId() == R.id.rel_edit) {
            openIndentDialog(indents.get(position).getId(), "edit");
        } else if (view.getId() == R.id.rel_delete) {
            selectedIndentId = indents.get(position).getId();
            showDeleteDialog();
        } else if (view.getId() == R.id.rel_approve) {
            selectedIndentId = indents.get(position).getId();
            showApproveDialog();
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);

        if (tag.equals("getIndents")) {
            IndentListResponse indentListResponse = (IndentListResponse) response;
            // This branch compares with TextUtils.equals, so a null status matches neither case
            // and nothing happens.
            if (TextUtils.equals(indentListResponse.getStatus(), "1")) {
                showIndents(indentListResponse);
            } else if (TextUtils.equals(indentListResponse.getStatus(), "0")) {
                onFailure2(indentListResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("deleteIndent")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // onFailure2 is also used to show success messages.
                onFailure2("Successfully Deleted Indent");
                loadIndents();
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }

        } else if (tag.equalsIgnoreCase("approveIndent")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                onFailure2("Successfully Approved Indent");
                loadIndents();
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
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
    public void onIndentSaved() {
        loadIndents();
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // An empty id with type "add" opens the dialog for a new indent.
            openIndentDialog("", "add");
        }
    }
}
