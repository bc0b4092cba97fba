/*
 * Fetches the product service records from the server and shows them as a list, or shows an
 * empty-state text when there are none. It reuses the fragment_homework_all layout for its
 * recycler, empty view and floating button. onCreate configures the recycler and sends the
 * request. The reply is routed by the tag "getServiceReport" through onSuccessMessage to
 * showReports, which switches between the list and the empty view.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.ServiceReportAdapter;
import com.galletia.netpro.schooladmin.models.ServiceListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ServiceReportActivity extends BaseActivity {

    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;
    SessionManager apiSession;
    private ServiceReportAdapter adapter;
    private static String logTag = "ServiceReport";


    /**
     * A non-empty result shows the recycler and hides the empty text; otherwise the reverse. Each
     * reply builds a new adapter over the returned list.
     */
    private void showReports(ServiceListResponse response) {
        ArrayList<ServiceListResponse.ServiceRecord> records = response.getRecords();
        if (records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new ServiceReportAdapter(this, records);
            // The adapter is attached through post, so it is set on a later pass of the UI queue
            // rather than inside this callback.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                }
            });
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request carries only the session fields. Its reply tag "getServiceReport" must match the
     * check in onSuccessMessage.
     */
    private void loadReports() {
        FormBody formBody = AppHelper.newRequest(apiSession).build();
        ApiRequest<ServiceListResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "get_inventory_product_services", formBody,
                "getServiceReport", ServiceListResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Service Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * Status "1" fills the list and "0" shows the server message. Other statuses and other tags
     * are ignored.
     */
    @Override
    public void onSuccessMessage(Object object, String requestTag) {
        super.onSuccessMessage(object, requestTag);

        if (requestTag.equals("getServiceReport")) {
            ServiceListResponse response = (ServiceListResponse) object;
            if (response.getStatus().equals("1")) {
                showReports(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The floating button is looked up but never made visible or given a listener on this
        // screen.
        setContentView(R.layout.fragment_homework_all);
        emptyView = findViewById(R.id.tv_empty);
        recyclerView = findViewById(R.id.recyclerView);
        fab = findViewById(R.id.fab);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        apiSession = SessionManager.getInstance(this);
        setupActionBar();
        loadReports();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home/up item closes the screen; anything else goes to the base class.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
