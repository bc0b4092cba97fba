/*
 * Lists purchase orders fetched from the server and lets the user approve one of them. onCreate
 * binds the views and calls loadPurchaseOrders. The reply comes back through onSuccessMessage
 * under the "getPurchaseOrders" tag and is drawn by showPurchaseOrders. Tapping a row's approve
 * control stores that row's index in selectedPosition and opens a confirmation dialog. "Yes" sends
 * the approval, and a status "1" reply under "approvePurchaseOrder" clears the index and reloads
 * the list.
 */
package com.galletia.netpro.employee.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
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
import com.galletia.netpro.employee.adapters.PurchaseOrderAdapter;
import com.galletia.netpro.employee.model.PurchaseOrderListResponse;

import java.util.ArrayList;

public class PurchaseOrderRequestsActivity extends BaseActivity implements ItemClickListener {
    private static String PURCHASE_ORDERS_TAG = "PurchaseOrders";
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;
    private PurchaseOrderAdapter adapter;
    /**
     * Backing list for the adapter. It is replaced on every successful load and is indexed by
     * selectedPosition when approving.
     */
    private ArrayList<PurchaseOrderListResponse.PurchaseOrder> purchaseOrders;

    SessionManager session;
    /**
     * Index into purchaseOrders of the order awaiting approval; -1 means no order is chosen.
     */
    private int selectedPosition = -1;

    private void showPurchaseOrders(PurchaseOrderListResponse response) {
        purchaseOrders = response.getPurchaseOrders();

        // A null list leaves the previous views and adapter untouched; only an empty list switches
        // to the empty view.
        if (purchaseOrders != null) {
            if (purchaseOrders.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A fresh adapter is built on every load, so the click listener has to be set
                // again each time.
                adapter = new PurchaseOrderAdapter(this, purchaseOrders);
                recyclerView.setAdapter(adapter);
                adapter.setItemClickListener(this);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Purchase Orders");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadPurchaseOrders() {
        // The form carries only the session fields added by AppHelper. The tag string is what
        // onSuccessMessage matches to route the reply.
        okhttp3.FormBody formBody = AppHelper.newFormBuilder(session).build();
        new ApiRequest<PurchaseOrderListResponse>(this).sendRequest(this, "get_inventory_requested_purchase_orders"
                        , formBody, "getPurchaseOrders"
                        , PurchaseOrderListResponse.class);
    }

    /**
     * Nothing is sent until the user presses "Yes". "No" just closes the dialog and leaves
     * selectedPosition as it was set.
     */
    private void confirmApproval() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Approve Purchase Order?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                approvePurchaseOrder();
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int w) {
            }
        });

        builder.show();
    }

    private void approvePurchaseOrder() {
        // Relies on onItemClick having set selectedPosition to a row of the current purchaseOrders
        // list.
        String poId = purchaseOrders.get(selectedPosition).getPurchaseOrderId();
        okhttp3.FormBody formBody = AppHelper.newFormBuilder(session).add("purchase_order_id", poId)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this, "inventory_approve_purchase_order"
                        , formBody, "approvePurchaseOrder"
                        , BaseResponse.class, "Approving...");
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Only the approve control inside a row starts approval; clicks elsewhere in the row do
        // nothing here.
        if (view.getId() == R.id.rel_approve) {
            this.selectedPosition = position;
            confirmApproval();
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equals("getPurchaseOrders")) {
            PurchaseOrderListResponse purchaseOrderListResponse = (PurchaseOrderListResponse) response;
            // Status "1" means the list is valid and "0" carries a server message; any other
            // status is ignored.
            if (TextUtils.equals(purchaseOrderListResponse.getStatus(), "1")) {
                showPurchaseOrders(purchaseOrderListResponse);
            } else if (TextUtils.equals(purchaseOrderListResponse.getStatus(), "0")) {
                onFailure2(purchaseOrderListResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("approvePurchaseOrder")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (baseResponse.getStatus().equals("1")) {
                // Reset before reloading, because the reload replaces purchaseOrders and the old
                // index would then refer to the new list.
                selectedPosition = -1;
                // The success text is passed to onFailure2, the same message path used for server
                // errors.
                onFailure2("Successfully Approved Purchase Order");
                loadPurchaseOrders();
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_homework_all);
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        fab = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // The session must be set before loadPurchaseOrders, which reads it to build the request
        // form.
        session = SessionManager.getInstance(this);

        setupToolbar();

        loadPurchaseOrders();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The up arrow enabled in setupToolbar closes this screen.
        if (itemId == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
