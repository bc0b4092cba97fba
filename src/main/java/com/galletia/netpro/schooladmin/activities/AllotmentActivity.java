/*
 * Lists inventory allotments, lets the user return one after a confirmation, and opens
 * NewAllotmentDialog to create one. onCreate binds the views and issues the first load.
 * loadAllotments and returnAllotment send requests through ApiRequest, and the replies reach
 * onSuccessMessage under the tags "getAllotments" and "returnAllotment". selectedPosition links
 * the tapped row to the confirmed return. A successful return, or a new allotment reported through
 * onAllotted, reloads the whole list and rebuilds its adapter.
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.ProductAdapter;
import com.galletia.netpro.schooladmin.dialogs.NewAllotmentDialog;
import com.galletia.netpro.schooladmin.models.AllotmentListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AllotmentActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, NewAllotmentDialog.AllotmentListener {
    private static String TAG = "AllotmentActivity";

    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;
    SessionManager session;

    private ProductAdapter allotmentAdapter;
    /**
     * Records from the last successful "getAllotments" reply. They are replaced on each reload,
     * and returnAllotment indexes them by selectedPosition.
     */
    private ArrayList<AllotmentListResponse.AllotmentRecord> allotments;
    /**
     * Row whose return is pending confirmation. -1 means none is chosen, and it is restored after
     * a successful return.
     */
    private int selectedPosition = -1;

    /**
     * Toggles between the list and the empty text by record count, building a new ProductAdapter
     * each time. A null record list leaves both views untouched.
     */
    private void showAllotments(AllotmentListResponse res) {
        ArrayList<AllotmentListResponse.AllotmentRecord> records = res.getRecords();
        if (records != null) {
            allotments = records;
            if (allotments.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                allotmentAdapter = new ProductAdapter(this, allotments);
                recyclerView.setAdapter(allotmentAdapter);
                allotmentAdapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Allotments");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadAllotments() {
        // Sends only the session fields; the reply arrives later under the "getAllotments" tag.
        FormBody formBody = AppHelper.withSession(session)
                .build();
        new ApiRequest<>(AllotmentActivity.this).sendRequest(this, "get_inventory_allotments", formBody, "getAllotments", AllotmentListResponse.class);
    }

    /**
     * The dialog reports a created allotment back through onAllotted, which reloads the list.
     */
    private void showNewAllotmentDialog() {
        FragmentManager fm = getSupportFragmentManager();
        NewAllotmentDialog fragment = NewAllotmentDialog.newInstance();
        fragment.setCancelable(true);
        fragment.show(fm, "dialogNewAllotment");
    }

    /**
     * Choosing "No" only dismisses the dialog; selectedPosition stays set until another return tap
     * replaces it.
     */
    private void showReturnConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Return Allotment?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                returnAllotment();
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
     * Precondition: selectedPosition must index allotments, which onItemClick sets before the
     * dialog is shown. The record's item id, not its position, goes out as "item_id", along with a
     * progress message.
     */
    private void returnAllotment() {
        String itemId = allotments.get(selectedPosition).getItemId();
        FormBody formBody = AppHelper.withSession(session)
                .add("item_id", itemId)
                .build();
        new ApiRequest<>(this).sendRequestWithProgress(this, "inventory_return_alloted", formBody, "returnAllotment",
                BaseResponse.class, "Returning...");
    }

    @Override
    public void onItemClick(View v, int pos) {
        // Only the return area of a row reacts; taps on other views in the row are ignored.
        switch (v.getId()) {
            case R.id.rel_return:
                selectedPosition = pos;
                showReturnConfirmation();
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

        // "getAllotments" is matched exactly, while "returnAllotment" ignores case. A status that
        // is neither "1" nor "0" is silently dropped.
        if (apiTag.equals("getAllotments")) {
            AllotmentListResponse res = (AllotmentListResponse) response;
            if (TextUtils.equals(res.getStatus(), "1")) {
                showAllotments(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                onFailure2(res.getMessage());
            }
        } else if (apiTag.equalsIgnoreCase("returnAllotment")) {
            BaseResponse res = (BaseResponse) response;
            // On success a fixed message is shown through onFailure2 instead of the server text.
            // The list is then fetched again so that positions reflect the returned item.
            if (res.getStatus().equals("1")) {
                selectedPosition = -1;
                onFailure2("Successfully Return Allotment");
                loadAllotments();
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
    public void onAllotted() {
        loadAllotments();
    }

    @Override
    public void onClick(View view) {
        // Reference comparison works because only the fab has this activity as its click listener.
        if (view == fab) {
            showNewAllotmentDialog();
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

        // The session must exist before loadAllotments builds its request from it.
        session = SessionManager.getInstance(this);

        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);
        setupToolbar();

        loadAllotments();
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
