/*
 * Lists inventory supplier types and lets the user add, edit or delete them. onCreate requests the
 * types, and the reply fills a list backed by StoreAdapter. A row's eye icon opens
 * SupplierTypeFragment in edit mode. Its delete icon stores the row index in selectedPosition and
 * asks for confirmation before sending the delete. A successful delete, or the dialog reporting a
 * save, fetches the whole list again, and replies are routed by tag in onSuccessMessage.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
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
import com.galletia.netpro.schooladmin.adapters.StoreAdapter;
import com.galletia.netpro.schooladmin.dialogs.SupplierTypeFragment;
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * The activity handles the add button, the row icons and the type dialog's save callback itself.
 */
public class SuppliersTypeActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, SupplierTypeFragment.SupplierTypeListener{
	
 /**
  * Log tag for this screen.
  */
 private static String TAG = "SuppliersType";	
	
	// UI references
	RecyclerView recyclerView;
	/**
	 * Opens the add dialog; it is made visible in onCreate.
	 */
	FloatingActionButton addButton;	
	/**
	 * Shown instead of the list when a reply has zero types.
	 */
	RubikLight emptyText;
	LinearLayoutManager layoutManager;

	SessionManager apiHelper;
	/**
	 * Last type list received; row positions index into it.
	 */
	private ArrayList<StoreDetailResponse.StoreEntry> supplierTypes;
	private StoreAdapter typesAdapter;
	/**
	 * Row chosen for deletion, or -1 after a successful delete.
	 */
	private int selectedPosition = -1;

	  @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Reuses a layout that holds a list, an empty label and a floating button.
		setContentView(R.layout.fragment_homework_all);
	
		emptyText = (RubikLight) findViewById(R.id.tv_empty);		
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);	
		addButton = (FloatingActionButton) findViewById(R.id.fab);
		layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		apiHelper = SessionManager.getInstance(this);		
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
		setupToolbar();
		// The list is requested at once; nothing is shown until the reply arrives.
		loadSupplierTypes();
	}


    /**
     * Replaces supplierTypes with the new records and switches between the list and the empty
     * label by record count.
     */
    private void showSupplierTypes(StoreDetailResponse response) {
    	supplierTypes = response.getRecords();

        if (supplierTypes.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);

            // A new adapter is created on each reply, and this activity is set as its click
            // listener.
            typesAdapter = new StoreAdapter(this, supplierTypes);
            recyclerView.setAdapter(typesAdapter);
            typesAdapter.setListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * An empty id with "add" creates a type; a real id with "edit" opens an existing one.
     */
    private void showTypeDialog(String supplierTypeId, String action) {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = SupplierTypeFragment.newInstance(supplierTypeId, action);
        dialog.setCancelable(true);
        dialog.show(manager, "dialogAddSupplierType");

    }

	private void setupToolbar() {
		android.support.v7.app.ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Suppliers Type");
		actionBar.setDisplayHomeAsUpEnabled(true);
	}

    /**
     * Uses the same endpoint and tag as the type request in SuppliersActivity, and parses the
     * reply as StoreDetailResponse.
     */
    private void loadSupplierTypes() {
        FormBody requestBody = AppHelper.formBuilder(apiHelper).build();
        new ApiRequest<>(this).sendRequest(this,
                "get_inventory_supplier_types", requestBody, "getSuppliersType", StoreDetailResponse.class);
    }

    /**
     * "Yes" runs deleteSupplierType; "No" only closes the dialog.
     */
    private void confirmDelete() {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertBuilder.setMessage("Are you sure you want to delete this Supplier Type?");
        alertBuilder.setPositiveButton("Yes",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleteSupplierType();

                    }
                });
        alertBuilder.setNegativeButton("No",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {

                    }
                });

        alertBuilder.show();
    }

    private void deleteSupplierType() {
        // The index comes from the delete icon tap and is read against the current supplierTypes
        // list.
        String supplierId = supplierTypes.get(selectedPosition).getId();
        FormBody requestBody = AppHelper.formBuilder(apiHelper).add("supplier_type_id", supplierId)
                .build();
        // Shows a "Deleting..." progress message; the reply arrives tagged "deleteSupplierType".
        new ApiRequest<>(this).sendRequestWithProgress(this, "delete_inventory_supplier_type",
                requestBody, "deleteSupplierType", BaseResponse.class, "Deleting...");
    }

	  /**
	   * The up arrow finishes this screen.
	   */
	  public boolean onOptionsItemSelected(MenuItem item) {
		    switch (item.getItemId()) {
		    case android.R.id.home:
		      finish();
		      return true;
		    default:
		      return super.onOptionsItemSelected(item);
		    }
	  }

    @Override
    public void onClick(View view) {
        // Only the add button triggers the add dialog.
        if (view == addButton) {
            showTypeDialog("", "add");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is kept for the delayed confirmation; the eye icon opens edit mode
        // immediately with the type's id.
        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (view.getId() == R.id.icon_eye) {
            showTypeDialog(supplierTypes.get(position).getId(), "edit");
        }
    }


    // ================= Request Callbacks ================= //

    @Override
    public void onSuccessMessage(Object response, String method) {
        // For each tag, status "1" acts and returns, status "0" passes the server message to
        // onFailure2, and anything else returns silently.
        super.onSuccessMessage(response, method);
        String message = "";
        if (TextUtils.equals(method, "getSuppliersType")) {
            StoreDetailResponse dr = (StoreDetailResponse) response;
            if (TextUtils.equals(dr.getStatus(), "1")) {
                // Success
                showSupplierTypes(dr);
                return;
            } else if (TextUtils.equals(dr.getStatus(), "0")) {
                message = dr.getMessage();
            } else {
                return;
            }
        } else if (method.equalsIgnoreCase("deleteSupplierType")) {
            BaseResponse dr = (BaseResponse) response;
            if (dr.getStatus().equals("1")) {
                // Success
                loadSupplierTypes();
                // Reset after the reload request so a later delete needs a fresh tap.
                selectedPosition = -1;
                return;
            } else if (dr.getStatus().equals("0")) {
                message = dr.getMessage();
            } else {
                return;
            }
        } else {
            return;
        }

        onFailure2(message);
    }

    @Override
    public void onSupplierTypeSaved() {
        // Called by SupplierTypeFragment after a save, and reloads the full list.
        loadSupplierTypes();
    }

}
