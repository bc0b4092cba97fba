/*
 * Lists inventory bills for a store picked from a spinner, and lets the user delete a bill or open
 * the bill-creation screen. onCreate wires the views and calls loadStores. The store list arrives
 * under tag getStores, and showStores fills two parallel lists and the spinner. Choosing a real
 * store sets selectedStoreId and calls loadBills, whose reply arrives under getBilling; showBills
 * then swaps in a new InvoiceAdapter. A delete tap records the row in selectedPosition and asks
 * for confirmation. It then posts the bill id, and on success resets the position and reloads the
 * same store's bills.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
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
import com.galletia.netpro.schooladmin.adapters.InvoiceAdapter;
import com.galletia.netpro.schooladmin.models.BillHistoryResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class BillingActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ItemClickListener {

    private static String logTag = "BillingActivity";
    /**
     * Rows behind the current adapter. deleteBill reads the bill id from this list at
     * selectedPosition, so it must be the list the user tapped.
     */
    private ArrayList<BillHistoryResponse.BillRecord> bills;
    private InvoiceAdapter billAdapter;
    /**
     * -1 means no row is pending deletion. onItemClick sets it, and a successful delete resets it.
     */
    private int selectedPosition = -1;
    /**
     * Empty until a store is picked; loadBills sends whatever value is held here.
     */
    private String selectedStoreId ="";

    Spinner departmentSpinner;
    RecyclerView billsList;
    FloatingActionButton addBillButton;
    LinearLayoutManager layoutManager;
    LinearLayout listContainer;
    RubikLight emptyText,headingText;
    /**
     * storeIds and storeNames are offset by one. storeNames starts with the hint "Select Store",
     * so spinner position p maps to storeIds index p - 1.
     */
    ArrayList<String> storeIds;
    ArrayList<String> storeNames;
    SessionManager session;
    private void showStores(StoreResponse response) {
        ArrayList<StoreResponse.Store> list = response.getRecords();
        // Both lists are cleared first so that a repeated store reply does not append duplicates.
        // A null record list still yields a spinner holding only the hint.
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (list != null) {
            for (StoreResponse.Store item : list) {
               storeIds.add(item.getId());
               storeNames.add(item.getName());
            }
        }
        setupSpinner(storeNames, departmentSpinner);
    }

    private void showBills(BillHistoryResponse response) {
        // On every reply the heading is hidden and the list container shown. With a null list,
        // neither the recycler nor the empty label changes. With zero rows, the empty label
        // replaces the list.
        bills = response.getRecords();
        listContainer.setVisibility(View.VISIBLE);
        headingText.setVisibility(View.GONE);
        if (bills != null) {
            if (bills.size() > 0) {
                billsList.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                // A fresh adapter is built for each reply and gets this activity as its row click
                // listener.
                billAdapter = new InvoiceAdapter(this, bills);
                billsList.setAdapter(billAdapter);
                billAdapter.setOnItemClickListener(this);
            } else {
                billsList.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Installs a new adapter on every call. The listener is this activity, whose onItemSelected
     * ignores position 0, the hint entry.
     */
    private void setupSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter<String> departmentAdapter = new HintArrayAdapter<>(this, R.layout.spinner_item, list);
        departmentAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(departmentAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Billing");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadStores() {
        FormBody formBody = AppHelper.newFormBuilder(session)
                .build();

        // Sends only the base session fields and passes the progress text "Loading Stores..."; the
        // reply is routed back under getStores.
        new ApiRequest<StoreResponse>(this).sendRequestWithProgress(this,"get_inventory_stores", formBody, "getStores", StoreResponse.class,"Loading Stores...");
    }

    private void loadBills() {
        FormBody formBody = AppHelper.newFormBuilder(session)
                .add("store_id", selectedStoreId)
                .build();
        new ApiRequest<BillHistoryResponse>(this).sendRequest(this,"get_inventory_billings", formBody, "getBilling", BillHistoryResponse.class);
    }

    private void openCreateBill(){
        Intent createBillIntent = new Intent(this, CreateBillActivity.class);
        startActivity(createBillIntent);
    }
    /**
     * Only Yes does any work. No closes the dialog and leaves selectedPosition as it was.
     */
    private void confirmDeleteBill() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Bill?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteBill();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }



    private void deleteBill(){
        // Depends on onItemClick having set selectedPosition to a valid index into the current
        // bills list.
        String billId = bills.get(selectedPosition).getId();
        FormBody formBody = AppHelper.newFormBuilder(session)
                .add("bill_id",billId)
                .build();
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,"inventory_delete_bill", formBody, "deleteBill", BaseResponse.class,"Deleting...");
    }

    @Override
    public void onItemClick(View view, int pos) {
        // Only taps on the delete view inside a row are handled; the row index comes from the
        // adapter.
        if (view.getId()==R.id.rel_delete) {
            selectedPosition = pos;
            confirmDeleteBill();
        }
    }

    @Override
    public void onSuccess(Object o) {
        super.onSuccess(o);
    }

    @Override
    public void onSuccessMessage(Object o, String str) {
        super.onSuccessMessage(o, str);
        // Replies are told apart by the tag string given when each request was sent. Status 1
        // means success and status 0 shows the server message; other statuses are ignored.
        if (str.equals("getBilling")){
            BillHistoryResponse billsResponse = (BillHistoryResponse)o;
            if (TextUtils.equals ( billsResponse.getStatus () , "1") ) {
                showBills(billsResponse);
            } else if (TextUtils.equals ( billsResponse.getStatus () , "0") ) {
                onFailure2(billsResponse.getMessage());
            }
        }else if(TextUtils.equals(str, "getStores")) {
            StoreResponse response = (StoreResponse) o;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showStores(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        }else if (str.equalsIgnoreCase("deleteBill")){
            BaseResponse baseResponse = (BaseResponse) o;
            if (baseResponse.getStatus().equals("1")) {
                selectedPosition =-1;
                // onFailure2 is reused to show the success text. The same store's bills are then
                // fetched again so the deleted row disappears.
                onFailure2("Successfully Deleted Bill");
                loadBills();
            } else {
                if (baseResponse.getStatus().equals("0")) {
                    onFailure2(baseResponse.getMessage());
                }
            }
        }
    }

    @Override
    public void onFailure2(String str) {
        super.onFailure2(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == -1) {
            loadBills();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the employee-list layout; the spinner with id spinner_department serves as the
        // store picker.
        setContentView(R.layout.activity_employees_list);
        emptyText           = (RubikLight)findViewById(R.id.tv_empty);
        headingText         = (RubikLight)findViewById(R.id.tv_heading);
        billsList      = (RecyclerView) findViewById(R.id.recyclerView);
        addBillButton       =  (FloatingActionButton) findViewById(R.id.fab);
        listContainer       = (LinearLayout)findViewById(R.id.lin_list);
        departmentSpinner   = findViewById(R.id.spinner_department);
        layoutManager       = new LinearLayoutManager(this);
        billsList.setLayoutManager(layoutManager);
        billsList.setNestedScrollingEnabled(false);
        session = SessionManager.getInstance(this);
        // The add button is shown here and reaches openCreateBill through onClick.
        addBillButton.setVisibility(View.VISIBLE);
        storeIds = new ArrayList<>();
        storeNames  = new ArrayList<>();
        addBillButton.setOnClickListener(this);
        setupActionBar();
        loadStores();
    }

    @Override
    public void onClick(View v) {
        if (v==addBillButton){
            openCreateBill();
        }
    }
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint and never triggers a load. For example, picking position 3 sends
        // storeIds.get(2).
        if (position > 0) {
            if ((parent.getId() == departmentSpinner.getId())) {
                selectedStoreId =  storeIds.get(position-1);
                loadBills();
            }

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The action-bar Up arrow closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
