/*
 * Lists supplier receipt notes fetched from the server and lets the user add or delete them.
 * onCreate wires the views and calls loadSrns, whose reply comes back through onSuccessMessage
 * tagged "getSRN" and is drawn by showSrns. Deleting takes two steps: onItemClick records the
 * tapped row in selectedIndex, confirmDelete asks the user, and deleteSrn reads that row from
 * srns, so srns must still hold the list the row came from. A successful delete and a note added
 * in the dialog both trigger a fresh loadSrns, so the list is always re-read from the server
 * rather than edited in place.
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
import com.galletia.netpro.schooladmin.adapters.GoodsReceiptAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddSupplierReceiptFragment;
import com.galletia.netpro.schooladmin.models.SrnListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class SRNActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, AddSupplierReceiptFragment.OnSrnAddedListener {

    private static String TAG = "SRNActivity";

    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;
    SessionManager session;

    /**
     * Replaced wholesale on every successful load; deleteSrn indexes into whatever list is held
     * here.
     */
    private ArrayList<SrnListResponse.SrnRecord> srns;
    private GoodsReceiptAdapter adapter;
    /**
     * Row chosen for deletion, or -1 when none is pending; set by onItemClick and reset after the
     * server confirms a delete.
     */
    private int selectedIndex = -1;


    private void showSrns(SrnListResponse srnListResponse) {

        ArrayList<SrnListResponse.SrnRecord> records = srnListResponse.getRecords();

        // When the response carries no records list, neither view is touched and the screen keeps
        // its previous state.
        if (records != null) {
            srns = records;

            if (srns.size() > 0) {

                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                // A new adapter is built on each load instead of updating the old one, so the
                // click listener must be attached again on the next line.
                adapter = new GoodsReceiptAdapter(SRNActivity.this, srns);
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);

            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Shows the add/edit dialog as cancelable; when it reports a new note, onSrnAdded reloads the
     * list.
     */
    private void showAddDialog( String srnId, String mode) {

        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialogFragment = AddSupplierReceiptFragment.newInstance( srnId, mode);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fm, "dialogAddSRN");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Supplier Notes");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void loadSrns() {
        // The body holds only what AppHelper's builder adds from the session, so the server
        // returns every note for that session.
        FormBody body = AppHelper.newRequestBuilder(session)
                .build();

        // The reply is routed to onSuccessMessage with the tag "getSRN", which must match the
        // string checked there.
        new ApiRequest<>(this)
                .sendRequest(this, "get_supplier_receipt_notes", body, "getSRN", SrnListResponse.class);

    }

    private void confirmDelete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want to delete the Supplier Receipt Note?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only "Yes" deletes; "No" just closes the dialog.
                deleteSrn();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    private void deleteSrn() {

        // Uses the index captured in onItemClick: tapping delete on the third row sets
        // selectedIndex to 2, so this reads srns.get(2).
        if (selectedIndex < 0) {
            return;
        }
        String srnId = srns.get(selectedIndex).getId();

        FormBody body = AppHelper.newRequestBuilder(session)
                .add("srn_id", srnId)
                .build();

        // Shows a "Deleting..." progress indicator while the request runs; the reply arrives
        // tagged "deleteSRN".
        new ApiRequest<>(this)
                .sendRequestWithProgress(this, "delete_supplier_receipt", body, "deleteSRN", BaseResponse.class, "Deleting...");

    }


    @Override
    public void onItemClick(View view, int position) {

        // Only taps on the delete control act; other taps on a row are ignored.
        if (view.getId() == R.id.rel_delete) {

            selectedIndex = position;
            confirmDelete();

        }
    }

    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object responseObject, String apiMessage) {
        super.onSuccessMessage(responseObject, apiMessage);

        // Dispatches on the tag given to sendRequest. Status "1" means success, "0" shows the
        // server's message, and any other status is dropped without feedback.
        if (apiMessage.equals("getSRN")) {
            SrnListResponse srnListResponse = (SrnListResponse) responseObject;

            if (TextUtils.equals(srnListResponse.getStatus(), "1")) {
                showSrns(srnListResponse);
            } else if (TextUtils.equals(srnListResponse.getStatus(), "0")) {
                onFailure2(srnListResponse.getMessage());
            }
        } else if (apiMessage.equalsIgnoreCase("deleteSRN")) {
            BaseResponse baseResponse = (BaseResponse) responseObject;
            if (baseResponse.getStatus().equals("1")) {
                // Cleared before reloading so the old position is not reused against the new list.
                selectedIndex = -1;
                loadSrns();
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
            }


        }


    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    @Override
    public void onSrnAdded() {
        loadSrns();
    }

    @Override
    public void onClick(View v) {

        // Only the FAB is registered with this listener; it opens the dialog in "add" mode with an
        // empty id.
        if (v == fab) {
            showAddDialog("","add");
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a list layout that supplies the tv_empty, recyclerView and fab views looked up
        // below.
        setContentView(R.layout.fragment_homework_all);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The session must be set before loadSrns, because the request builder reads from it.
        session = SessionManager.getInstance(this);

        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);

        setupToolbar();
        loadSrns();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            // The up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
