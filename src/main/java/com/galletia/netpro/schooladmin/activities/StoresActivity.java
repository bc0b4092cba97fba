/*
 * Lists the inventory stores and lets the user add, edit or delete them. The floating button opens
 * AddStoreFragment in add mode, and a row's eye icon opens it in edit mode. A row's delete icon
 * records its position in selectedIndex and asks for confirmation before the delete request is
 * sent. A successful save (via onStoreSaved) or delete reloads the whole list from the server, and
 * every server reply is routed by request tag through onSuccessMessage.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.galletia.netpro.schooladmin.adapters.NameListAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddStoreFragment;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class StoresActivity extends BaseActivity implements ItemClickListener, View.OnClickListener, AddStoreFragment.StoreListener {

    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    SessionManager apiSession;
    private NameListAdapter storesAdapter;
    /**
     * Replaced wholesale on every load. Adapter positions from row clicks index directly into it,
     * so the list and the adapter must come from the same reply.
     */
    private ArrayList<StoreResponse.Store> stores;
    /**
     * -1 means no delete is pending. It is set on a delete-icon click and reset after a successful
     * delete.
     */
    private int selectedIndex = -1;

    private static String logTag = "StoresActivity";


    /**
     * The click listener is attached to each new adapter, so row clicks keep working after a
     * reload.
     */
    private void showStores(StoreResponse response) {
        stores = response.getRecords();
        if (stores.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            storesAdapter = new NameListAdapter(this, stores);
            recyclerView.setAdapter(storesAdapter);
            storesAdapter.setItemClickListener(this);

        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called with an empty id and "add" from the floating button, or with the row's store id and
     * "edit" from the eye icon.
     */
    private void showStoreDialog(String id, String mode) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment addStoreFragment = AddStoreFragment.newInstance(id, mode);
        addStoreFragment.setCancelable(true);
        addStoreFragment.show(fm, "dialogAddStore");
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Stores");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadStores() {
        FormBody formBody = AppHelper.newRequest(apiSession).build();
        ApiRequest<StoreResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "get_inventory_stores", formBody,
                "getStores", StoreResponse.class);
    }

    /**
     * "Yes" sends the delete for the row at selectedIndex; "No" does nothing, leaving
     * selectedIndex as it was.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Store?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                deleteStore();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

            }
        });
        builder.show();
    }

    /**
     * Reads the position saved in onItemClick, so it must run after a delete-icon click. It uses
     * the progress variant, which shows "Deleting..." while the request is in flight.
     */
    private void deleteStore() {
        String id = stores.get(selectedIndex).getId();
        FormBody formBody = AppHelper.newRequest(apiSession)
                .add("store_id", id)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "delete_inventory_store", formBody,
                "deleteStore", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View view, int position) {
        if (view.getId() == R.id.icon_delete) {
            selectedIndex = position;
            confirmDelete();
        } else if (view.getId() == R.id.icon_eye) {
            showStoreDialog(stores.get(position).getId(), "edit");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object object, String requestTag) {
        super.onSuccessMessage(object, requestTag);

        // TextUtils.equals is used in this branch, which compares null values without throwing,
        // unlike the equals calls in the delete branch.
        if (TextUtils.equals(requestTag, "getStores")) {
            StoreResponse response = (StoreResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showStores(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (requestTag.equalsIgnoreCase("deleteStore")) {
            BaseResponse baseResponse = (BaseResponse) object;
            if (baseResponse.getStatus().equals("1")) {
                // The reload replaces stores, so the old index is cleared here.
                loadStores();
                selectedIndex = -1;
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
    public void onStoreSaved() {
        loadStores();
    }

    @Override
    public void onClick(View view) {
        if (view == fab) {
            showStoreDialog("", "add");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_homework_all);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        fab = findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        apiSession = SessionManager.getInstance(this);
        // The shared layout's button is shown and wired only on this screen.
        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);
        setupActionBar();
        loadStores();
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
}
