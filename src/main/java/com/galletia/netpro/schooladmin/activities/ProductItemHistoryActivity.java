/*
 * Shows the history records of one inventory product item. onCreate reads the item id from the
 * intent extra "productItem", and loadHistory then posts that id with the session fields.
 * onSuccessMessage matches the "getItemHistory" reply and either lists the records through
 * GradeRoutineAdapter or shows the server message.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.GradeRoutineAdapter;
import com.galletia.netpro.schooladmin.models.ServiceBillListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProductItemHistoryActivity extends BaseActivity {

    private static String TAG = "ProductItemHistory";
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton addButton;
    LinearLayoutManager layoutManager;
    SessionManager session;
    private GradeRoutineAdapter itemAdapter;
    private ArrayList<ServiceBillListResponse.ServiceBill> items;
    /**
     * onCreate replaces this with the intent extra, and getStringExtra gives null if the launching
     * screen did not set "productItem".
     */
    private String itemId = "";

    /**
     * A null record list leaves the views unchanged; an empty list hides the recycler and shows
     * emptyView; otherwise a new adapter is attached.
     */
    private void showHistory(ServiceBillListResponse response) {
        items = response.getRecords();
        if (items != null){
            if (items.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                itemAdapter = new GradeRoutineAdapter(this, items);
                recyclerView.setAdapter(itemAdapter);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setupToolbar(){
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Items History");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadHistory() {

        // The item id is added to the session fields that AppHelper.createFormBuilder supplies,
        // and the reply arrives as "getItemHistory".
        FormBody body = AppHelper.createFormBuilder(session)
                .add("item_id", itemId)
                .build();
        new ApiRequest<ServiceBillListResponse>(this)
                .sendRequest(this,
                        "get_inventory_product_item_history",
                        body,
                        "getItemHistory",
                        ServiceBillListResponse.class);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String requestName) {
        super.onSuccessMessage(response, requestName);

        if (requestName.equals("getItemHistory")) {
            ServiceBillListResponse billResponse = (ServiceBillListResponse) response;
            // TextUtils.equals tolerates a null status; a status other than "1" or "0" is ignored
            // and the screen stays as it was.
            if (TextUtils.equals(billResponse.getStatus(), "1")) {
                showHistory(billResponse);
            } else if (TextUtils.equals(billResponse.getStatus(), "0")) {
                onFailure2(billResponse.getMessage());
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
        // This must be read before loadHistory, which runs at the end of onCreate and sends the
        // id.
        itemId = getIntent().getStringExtra("productItem");
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(this);

        setupToolbar();
        loadHistory();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // The action bar's home button closes this screen, and other items go to the base
            // class.
            case android.R.id.home:
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
