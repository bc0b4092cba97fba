/*
 * Lists inventory suppliers for one supplier type picked from a spinner, and lets the user add,
 * edit or delete suppliers. onCreate requests only the supplier types. That reply fills the
 * spinner, and picking a type stores its id in selectedTypeId and requests the suppliers of that
 * type. Every server reply comes back through onSuccessMessage and is routed by the tag string
 * given to sendRequest. A successful delete, or the AddSupplierFragment dialog reporting a save,
 * requests the list again with the same selectedTypeId, so the screen is rebuilt from a fresh
 * reply rather than edited in place.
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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.VendorAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddSupplierFragment;
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;
import com.galletia.netpro.schooladmin.models.SupplierListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * One object serves as listener for the add button, the type spinner, the row icons and the
 * supplier dialog's save callback, so each handler checks which view or tag fired it.
 */
public class SuppliersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ItemClickListener, AddSupplierFragment.SupplierListener {

    private static String TAG = "SuppliersActivity";

    // UI references

    FloatingActionButton addButton;
    /**
     * Holds one row per supplier; its adapter is replaced on every successful list reply.
     */
    RecyclerView suppliersRecycler;
    /**
     * Type filter; item 0 is a hint entry, so real types start at position 1.
     */
    Spinner typeSpinner;
    /**
     * Container for the list, made visible once a supplier reply has been shown.
     */
    LinearLayout listLayout;
    /**
     * emptyText replaces the list when a reply has zero records; headingText is hidden as soon as
     * any supplier reply is shown.
     */
    RubikLight headingText,emptyText;
    LinearLayoutManager layoutManager;

    // Data variables
    ArrayList<String> supplierTypeIds, supplierTypeNames;

    /**
     * Passed to AppHelper.formBuilder for every request, so each form starts from the same
     * session-based builder.
     */
    SessionManager apiHelper;
    /**
     * Last list shown; row positions from the adapter and selectedPosition are indexes into this
     * list.
     */
    private ArrayList<SupplierListResponse.SupplierInfo> suppliers;
    private VendorAdapter suppliersAdapter;
    /**
     * Row chosen for deletion, or -1 when none; set by the delete icon and reset after a
     * successful delete.
     */
    private int selectedPosition = -1;
    /**
     * Sent as supplier_type_id; it stays "" until a real spinner entry is chosen.
     */
    private String selectedTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses a generic list layout; the view with id spinner_department acts as the supplier
        // type spinner here.
        setContentView(R.layout.activity_employees_list);

        emptyText = (RubikLight) findViewById(R.id.tv_empty);
        headingText = (RubikLight) findViewById(R.id.tv_heading);
        suppliersRecycler = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        listLayout = (LinearLayout) findViewById(R.id.lin_list);
        typeSpinner = (Spinner) findViewById(R.id.spinner_department);
        layoutManager = new LinearLayoutManager(this);
        suppliersRecycler.setLayoutManager(layoutManager);
        // With nested scrolling off, the list scrolls together with its parent rather than on its
        // own.
        suppliersRecycler.setNestedScrollingEnabled(false);
        apiHelper = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);
        // Both lists must exist before loadSupplierTypes, because its reply clears and appends to
        // them.
        supplierTypeIds = new ArrayList<>();
        supplierTypeNames = new ArrayList<>();
        setupToolbar();
        // Suppliers are not fetched at start; the first supplier request waits for a type to be
        // picked.
        loadSupplierTypes();
    }

    /**
     * If records is null, nothing changes except the two visibility calls, so the previous list
     * and adapter stay on screen.
     */
    private void showSuppliers(SupplierListResponse response) {
        ArrayList<SupplierListResponse.SupplierInfo> records = response.getRecords();
        listLayout.setVisibility(View.VISIBLE);
        headingText.setVisibility(View.GONE);

        if (records != null) {
            suppliers = records;
            if (suppliers.size() > 0) {
                suppliersRecycler.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);

                // A new adapter is built per reply, and the click listener is attached right after
                // it is set on the list.
                suppliersAdapter = new VendorAdapter(this, suppliers);

                suppliersRecycler.setAdapter(suppliersAdapter);
                suppliersAdapter.setListener(this);
            } else {
                suppliersRecycler.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Names carry a hint at index 0, so name i+1 matches id i. For example, types A (id 7) and B
     * (id 9) give names [hint, A, B] and ids [7, 9], and spinner position 2 maps to ids.get(1),
     * which is 9.
     */
    private void showSupplierTypes(StoreDetailResponse response) {
        ArrayList<StoreDetailResponse.StoreEntry> list = response.getRecords();

        // Clearing first keeps repeated replies from appending duplicate types.
        supplierTypeIds.clear();
        supplierTypeNames.clear();
        supplierTypeNames.add("Select Supplier Type");

        if (list != null) {
            for (StoreDetailResponse.StoreEntry se : list) {
                supplierTypeIds.add(se.getId());
                supplierTypeNames.add(se.getName());
            }
        }

        // A fresh spinner adapter is installed every time, and this activity is registered as its
        // selection listener.
        setupSpinner(supplierTypeNames, typeSpinner);
    }

    /**
     * An empty id with "add" opens the dialog for a new supplier; a real id with "edit" opens it
     * for an existing one.
     */
    private void showSupplierDialog(String supplierId, String action) {
        FragmentManager manager = getSupportFragmentManager();
        DialogFragment dialog = AddSupplierFragment.newInstance(supplierId, action);
        dialog.setCancelable(true);
        dialog.show(manager, "dialogAddSupplier");

    }

    /**
     * Both type spinners use the same layout pair, and selections are delivered to onItemSelected.
     */
    private void setupSpinner(ArrayList<String> items, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this,
                R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Suppliers");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadSupplierTypes() {
        // No extra fields are added beyond what formBuilder supplies. The reply is tagged
        // "getSuppliersType" and parsed as StoreDetailResponse.
        FormBody requestBody = AppHelper.formBuilder(apiHelper).build();
        new ApiRequest<>(this).sendRequest(this, "get_inventory_supplier_types",
                requestBody, "getSuppliersType", StoreDetailResponse.class);
    }

    /**
     * Uses whatever selectedTypeId holds; when called from onSupplierSaved before any type is
     * picked, it sends "".
     */
    private void loadSuppliers() {
        FormBody requestBody = AppHelper.formBuilder(apiHelper)
                .add("supplier_type_id", selectedTypeId).build();
        new ApiRequest<>(this).sendRequest(this, "get_inventory_suppliers",
                requestBody, "getSuppliers", SupplierListResponse.class);
    }

    /**
     * Only "Yes" leads to deleteSupplier. "No" just closes the dialog and leaves selectedPosition
     * set until the next delete tap overwrites it.
     */
    private void confirmDelete() {
        android.support.v7.app.AlertDialog.Builder alertBuilder = new android.support.v7.app.AlertDialog.Builder(this);
        alertBuilder.setMessage("Are you sure you want to delete this Supplier?");
        alertBuilder.setPositiveButton("Yes",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        deleteSupplier();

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

    private void deleteSupplier() {
        // Stops when no row has been chosen, such as after the reset that follows a successful
        // delete.
        if (selectedPosition < 0) {
            return;
        }
        // Reads the id by index from suppliers, so this depends on the list not having been
        // replaced since the delete tap.
        String supplierId = suppliers.get(selectedPosition).getId();
        FormBody requestBody = AppHelper.formBuilder(apiHelper).add("supplier_id", supplierId)
                .build();
        // Unlike the list loads, this request shows a "Deleting..." progress message while it
        // runs.
        new ApiRequest<>(this).sendRequestWithProgress(this,
                "delete_inventory_supplier",
                requestBody, "deleteSupplier", BaseResponse.class, "Deleting...");
    }

    /**
     * The toolbar up arrow closes this screen; other items go to the base class.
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
        // The add button is the only view registered with this listener.
        if (view == addButton) {
            showSupplierDialog("", "add");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The position is stored before the dialog opens because deleteSupplier runs later, from
        // the "Yes" callback.
        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (view.getId() == R.id.icon_eye) {
            // The eye icon opens the dialog in edit mode straight away, with no position kept.
            showSupplierDialog(suppliers.get(position).getId(), "edit");
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint entry, so it never triggers a request.
        if (position > 0) {

            if (parent.getId() == typeSpinner.getId()) {
                // Subtracts 1 to skip the hint, following the index offset set up in
                // showSupplierTypes.
                selectedTypeId = supplierTypeIds.get(position - 1);
                loadSuppliers();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }


    // ================= Request Callbacks ================= //

    @Override
    public void onSuccess(Object response) {
        // Only forwards to the base class.
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String method) {
        // For each known tag, status "1" shows the result and returns, and status "0" copies the
        // server message and falls through to onFailure2. Any other status, or an unknown tag,
        // returns without showing anything.
        super.onSuccessMessage(response, method);
        String message = "";
        if (TextUtils.equals(method, "getSuppliers")) {
            SupplierListResponse dr = (SupplierListResponse) response;
            if (TextUtils.equals(dr.getStatus(), "1")) {
                // Success
                showSuppliers(dr);
                return;
            } else if (TextUtils.equals(dr.getStatus(), "0")) {
                message = dr.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(method, "getSuppliersType")) {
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
        } else if (method.equalsIgnoreCase("deleteSupplier")) {
            BaseResponse dr = (BaseResponse) response;
            if (dr.getStatus().equals("1")) {
                // Success
                loadSuppliers();
                // Cleared after the reload request is sent, so the next delete needs a new row
                // tap.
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

        // Reached only by a status "0" branch, carrying that reply's message.
        onFailure2(message);
    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    @Override
    public void onSupplierSaved() {
        // Called by AddSupplierFragment after a save; the list is reloaded for the type currently
        // selected.
        loadSuppliers();
    }
}
