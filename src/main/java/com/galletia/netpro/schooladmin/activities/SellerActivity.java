/*
 * Lists inventory sellers, where each row can show its attached document, be deleted, or be opened
 * for editing. loadSellers sends the request, onSuccessMessage receives it under "getSellers", and
 * showSellers stores both the records and the path prefix used to build attachment links. Adding
 * and editing happen in separate activities started for a result, and any RESULT_OK reloads the
 * list. Deletion follows the pattern of storing the row index, confirming, and then reading that
 * row from sellers before the request is sent.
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
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.SupplierAdapter;
import com.galletia.netpro.schooladmin.models.SellerListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class SellerActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    private static String TAG = "SellerActivity";

    RubikLight emptyView;
    RecyclerView recyclerView;
    FloatingActionButton fab;

    LinearLayoutManager layoutManager;
    SessionManager session;

    private ArrayList<SellerListResponse.SellerInfo> sellers;
    /**
     * Row chosen for deletion; it starts at 0 and is set to -1 once the server confirms a delete.
     */
    private int selectedIndex;
    private SupplierAdapter adapter;

    /**
     * Path prefix from the server's list response; each seller's document name is appended to it.
     */
    String attachmentBaseUrl = "";

    private void showSellers(SellerListResponse sellerListResponse) {

        sellers = sellerListResponse.getRecords();
        // Replaced on every load along with the records, so links always use the latest prefix.
        attachmentBaseUrl = sellerListResponse.getImgPath();

        if (sellers.size() > 0) {

            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new SupplierAdapter(this, sellers);
            // The adapter is attached in a posted Runnable, so it takes effect on a later turn of
            // the UI thread; the listener below is set on the same adapter object before that
            // runs.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    recyclerView.setAdapter(adapter);
                }
            });
            adapter.setItemClickListener(this);

        } else {
            // An empty records list shows the empty view instead of the list.
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }

    }

    private void openWebView(String fileUrl) {

        Intent intent = new Intent(this, WebViewActivity.class);
        // The full document link is passed under the "file_url" extra.
        intent.putExtra("file_url", fileUrl);
        startActivity(intent);

    }

    private void loadSellers() {

        // The body holds only what AppHelper's builder adds from the session.
        FormBody body = AppHelper.newRequestBuilder(session)
                .build();

        new ApiRequest<>(this)
                .sendRequest(this, "get_inventory_sellers", body, "getSellers", SellerListResponse.class);

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Sellers");
        actionBar.setDisplayHomeAsUpEnabled(true);

    }

    private void confirmDelete() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setMessage("Are you sure you want to delete this Seller?");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteSeller();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alert.show();
    }

    private void deleteSeller() {

        // Reads the row captured in onItemClick: tapping delete on the first row sets
        // selectedIndex to 0, so this sends that seller's id.
        if (selectedIndex < 0) {
            return;
        }
        String sellerId = sellers.get(selectedIndex).getSellerId();

        FormBody body = AppHelper.newRequestBuilder(session)
                .add("seller_id", sellerId)
                .build();

        // Shows a "Deleting..." progress indicator; the reply comes back tagged "deleteSeller".
        new ApiRequest<>(this)
                .sendRequestWithProgress(this, "delete_inventory_seller", body, "deleteSeller", BaseResponse.class, "Deleting...");
    }


    @Override
    public void onItemClick(View view, int position) {

        if (view.getId() == R.id.icon_eye) {


            String attachment = sellers.get(position).getAttachedDocument();
            // The link is the prefix joined to the file name: prefix "docs/" and name "a.pdf" give
            // "docs/a.pdf".
            String fileUrl = attachmentBaseUrl + attachment;

            // Only the document name is checked; an empty or null name shows a message instead of
            // opening the viewer.
            if (!AppHelper.isEmptyOrNull(attachment)) {
                openWebView(fileUrl);
            } else {

                onFailure2("No attachments available");

            }

        } else if (view.getId() == R.id.icon_delete) {

            selectedIndex = position;
            confirmDelete();

        } else if (view.getId() == R.id.icon_submit) {

            // Editing passes only the seller id; the edit screen is started for a result so a save
            // can trigger a reload.
            String sellerId = sellers.get(position).getSellerId();
            Intent intent = new Intent(this, EditSellerActivity.class);
            intent.putExtra("sellerId", sellerId);
            // Uses request code 0, the same code as adding; onActivityResult does not tell the two
            // apart.
            startActivityForResult(intent, 0);

        }
    }

    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object responseObject, String apiMessage) {
        super.onSuccessMessage(responseObject, apiMessage);

        if (apiMessage.equals("getSellers")) {
            SellerListResponse sellerListResponse = (SellerListResponse) responseObject;

            // Status "1" redraws the list, "0" shows the server message, and any other status is
            // ignored.
            if (sellerListResponse.getStatus().equals("1")) {
                showSellers(sellerListResponse);
            } else if (sellerListResponse.getStatus().equals("0")) {
                onFailure2(sellerListResponse.getMessage());
            }
        } else if (apiMessage.equalsIgnoreCase("deleteSeller")) {
            BaseResponse baseResponse = (BaseResponse) responseObject;
            if (baseResponse.getStatus().equals("1")) {
                // The reload runs asynchronously, so clearing the index afterwards still happens
                // before the new list arrives.
                loadSellers();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any RESULT_OK, from either adding or editing, reloads the whole list from the server.
        if (resultCode == RESULT_OK) {
            loadSellers();
        }
    }

    @Override
    public void onClick(View v) {

        if (v == fab) {
            // The add screen is started for a result so the list can reload once a seller is
            // saved.
            startActivityForResult(new Intent(this, AddSellerActivity.class), 0);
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
        session = SessionManager.getInstance(this);

        fab.setVisibility(View.VISIBLE);
        fab.setOnClickListener(this);

        setupActionBar();
        // The initial load runs after the session is set, because the request builder reads from
        // it.
        loadSellers();


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
}
