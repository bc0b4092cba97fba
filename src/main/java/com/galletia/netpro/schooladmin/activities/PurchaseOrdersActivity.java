/*
 * Shows inventory purchase orders in a list and lets the user add, edit, delete or approve them.
 * onCreate fetches the list, and every ApiRequest reply arrives in onSuccessMessage keyed by its
 * tag; a successful delete or approve triggers a full refetch. Add and edit open
 * CreatePurchaseOrderFragment in "add" or "edit" mode, and its onPurchaseOrderAdded callback
 * refreshes the list. Delete and approve store the row index in selectedPosition before the
 * confirm dialog, because the request methods read orders at that index only when Yes is pressed.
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
import com.galletia.netpro.schooladmin.adapters.OrderApprovalAdapter;
import com.galletia.netpro.schooladmin.dialogs.CreatePurchaseOrderFragment;
import com.galletia.netpro.schooladmin.models.PurchaseOrderResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class PurchaseOrdersActivity extends BaseActivity implements View.OnClickListener, ItemClickListener, CreatePurchaseOrderFragment.OnPurchaseOrderAddedListener {

    // Variables Initialization
    private static String TAG = "PurchaseOrders";
    RubikLight emptyText;
    RecyclerView recyclerView;
    FloatingActionButton addFab;
    OrderApprovalAdapter orderAdapter;
    SessionManager session;
    LinearLayoutManager layoutManager;
    private ArrayList<PurchaseOrderResponse.PurchaseOrder> orders;
    /**
     * -1 means no delete or approve is pending; it is set from the tapped row and reset after a
     * successful reply.
     */
    private int selectedPosition = -1;

    /**
     * A null record list leaves the current views untouched; an empty list hides the RecyclerView
     * and shows emptyText. Each refresh builds a new adapter rather than updating the old one.
     */
    private void showPurchaseOrders(PurchaseOrderResponse res) {
        orders = res.getRecords();

        if (orders != null) {
            if (orders.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                orderAdapter = new OrderApprovalAdapter(this, orders);

                recyclerView.setAdapter(orderAdapter);

                orderAdapter.setClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The fragment receives the order id and mode through newInstance; add passes an empty id.
     * Changes come back through onPurchaseOrderAdded.
     */
    private void openIndentDialog(String orderId, String mode) {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment dialog = CreatePurchaseOrderFragment.newInstance(orderId, mode);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogAddIndent");
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Purchase Orders");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }


    /**
     * Sends only what AppHelper.createFormBuilder(session) supplies, so session must already be
     * set; the reply is tagged "getPurchaseOrders".
     */
    private void fetchPurchaseOrders() {
        FormBody body = AppHelper.createFormBuilder(session).build();

        new ApiRequest<PurchaseOrderResponse>(this).sendRequest(this, "get_inventory_purchase_orders", body, "getPurchaseOrders", PurchaseOrderResponse.class);
    }

    /**
     * approveOrder runs only from the Yes callback; choosing No leaves selectedPosition set until
     * the next delete or approve overwrites it.
     */
    private void confirmApprove() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Approve Purchase Order?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                approveOrder();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Purchase Order?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteOrder();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.show();
    }

    /**
     * Takes the order id from orders at confirm time, so the list must still match the row that
     * was tapped. A "Approving..." progress message shows while the request runs.
     */
    private void approveOrder() {
        String purchaseOrderId = orders.get(selectedPosition).getId();
        FormBody body = AppHelper.createFormBuilder(session)
                .add("purchase_order_id", purchaseOrderId)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this, "inventory_approve_purchase_order", body, "approvePurchaseOrder", BaseResponse.class, "Approving...");
    }

    /**
     * Same lookup as approveOrder, with the reply tagged "deletePurchaseOrder".
     */
    private void deleteOrder() {
        String purchaseOrderId = orders.get(selectedPosition).getId();
        FormBody body = AppHelper.createFormBuilder(session)
                .add("purchase_order_id", purchaseOrderId)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this, "delete_inventory_purchase_order", body, "deletePurchaseOrder", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View view, int position) {

        // Edit passes the id straight to the dialog, so it does not need selectedPosition.
        if (view.getId() == R.id.rel_edit) {
            openIndentDialog(orders.get(position).getId(), "edit");
        } else if (view.getId() == R.id.rel_delete) {
            selectedPosition = position;
            confirmDelete();
        } else if (view.getId() == R.id.rel_approve) {
            selectedPosition = position;
            confirmApprove();
        }

    }

    @Override
    public void onSuccess(Object reply) {
        super.onSuccess(reply);
    }

    @Override
    public void onSuccessMessage(Object reply, String TAG) {
        super.onSuccessMessage(reply, TAG);
        String message;
        // The list tag is matched case-sensitively and its status with the null-safe
        // TextUtils.equals; the other tags are matched case-insensitively. A status other than "1"
        // or "0" is ignored.
        if (TAG.equals("getPurchaseOrders")) {
            PurchaseOrderResponse res = (PurchaseOrderResponse) reply;
            if (TextUtils.equals(res.getStatus(), "1")) {
                showPurchaseOrders(res);
            } else if (TextUtils.equals(res.getStatus(), "0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("deletePurchaseOrder")) {
            BaseResponse res = (BaseResponse) reply;
            if (res.getStatus().equals("1")) {
                // Reset before the refetch, which completes later; the success text is shown
                // through onFailure2.
                selectedPosition = -1;
                onFailure2("Successfully Deleted Purchase Order");
                fetchPurchaseOrders();
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("approvePurchaseOrder")) {
            BaseResponse res = (BaseResponse) reply;
            if (res.getStatus().equals("1")) {
                selectedPosition = -1;
                onFailure2("Successfully Approved Purchase Order");
                fetchPurchaseOrders();
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        }
    }

    @Override
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }

    @Override
    public void onPurchaseOrderAdded() {
        fetchPurchaseOrders();
    }

    @Override
    public void onClick(View v) {
        // Only addFab registers this listener, so any click here opens the dialog in add mode with
        // an empty order id.
        openIndentDialog("", "add");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The homework-list layout is reused. The fetch is the last step because it needs session,
        // which is assigned above.
        setContentView(R.layout.fragment_homework_all);

        emptyText = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addFab = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);

        addFab.setVisibility(View.VISIBLE);
        addFab.setOnClickListener(this);

        setupToolbar();
        fetchPurchaseOrders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen and reports the event as handled; other items go to
        // the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }
}
