/*
 * Lets the user narrow inventory down through a chain of spinners (store, category, product, then
 * status) and lists the matching product items. Each item can be sent to service, returned from
 * service, or opened in a history screen. onCreate reads any preselected ids from the intent and
 * starts fetchStores. Every reply comes back through onSuccessMessage, keyed by an API tag, and is
 * handed to a show method that fills a spinner. A selection there reaches onItemSelected, which
 * stores the chosen id and fetches the next level. The id fields and the parallel id/name lists
 * are the state shared along this chain.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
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
import com.galletia.netpro.schooladmin.adapters.ProductItemAdapter;
import com.galletia.netpro.schooladmin.dialogs.CreateIndentDialogFragment;
import com.galletia.netpro.schooladmin.models.AssetListResponse;
import com.galletia.netpro.schooladmin.models.StoreListResponse;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProductItemsActivity extends BaseActivity implements AdapterView.OnItemSelectedListener, ItemClickListener, CreateIndentDialogFragment.OnServiceSentListener
{
    private static String logTag = "ProductItems";
    /**
     * Filter values sent as request parameters. onCreate overwrites the empty defaults with intent
     * extras, and getStringExtra yields null when an extra is absent. TextUtils.isEmpty in
     * populateSpinner treats null the same as empty.
     */
    String storeId, categoryId, productId, status;
    Spinner spinner_store, spinner_category, spinner_product, spinner_status, spinner_topic;
    LinearLayout lin_list;
    LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    SessionManager requestHelper;
    private ArrayList<AssetListResponse.Asset> studentsArrayList;
    /**
     * Parallel lists in which each name list starts with a hint entry that has no id, so spinner
     * position p maps to ids index p - 1. statusNames has no id list and is filled only once, by
     * loadStatusOptions.
     */
    ArrayList<String> storeIds, storeNames, categoryIds, categoryNames, productIds, productNames, statusNames;
    private ProductItemAdapter adapter;
    /**
     * Index into studentsArrayList of the item whose service icon was tapped; -1 means none. It is
     * set in onItemClick and reset to -1 after a successful return.
     */
    private int selectedPosition = -1;
    RubikLight textView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_assignment);
        categoryId = "";
        productId = "";
        storeId = "";
        status = "";
        Intent intent = getIntent();
        productId = intent.getStringExtra("product_id");
        categoryId = intent.getStringExtra("category_id");
        storeId = intent.getStringExtra("store_id");
        Log.d(logTag, "store_id "+ storeId);
        lin_list = (LinearLayout) findViewById(R.id.lin_list_manage_assignment);
        spinner_store = (Spinner) findViewById(R.id.spinner_class);
        spinner_category = (Spinner) findViewById(R.id.spinner_section);
        spinner_product = (Spinner) findViewById(R.id.spinner_student);
        spinner_status = (Spinner) findViewById(R.id.spinner_subject);
        spinner_topic = (Spinner) findViewById(R.id.spinner_topic);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        textView = (RubikLight) findViewById(R.id.tv_list_heading);
        // Only four filters are used on this screen, so the fifth spinner in the layout is hidden.
        spinner_topic.setVisibility(View.GONE);
        layoutManager = new LinearLayoutManager(ProductItemsActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        requestHelper = SessionManager.getInstance(this);
        // Empty-state label, hidden until showProductItems receives an empty record list.
        textView.setText("No Data");
        textView.setVisibility(View.GONE);
        textView.setBackgroundResource(R.color.colorWhite);
        textView.setTextColor(getResources().getColor(R.color.colortext));
        textView.setTextSize(14);
        textView.setPadding(0, 8, 0, 8);
        setupToolbar();
        // Runs after the views and SessionManager are ready, because the fetch it starts uses
        // requestHelper and its reply fills spinner_store.
        initLists();
    }

    private void initLists()
    {
        storeIds = new ArrayList<String>();
        storeNames = new ArrayList<String>();
        categoryIds = new ArrayList<String>();
        categoryNames = new ArrayList<String>();
        productIds = new ArrayList<String>();
        productNames = new ArrayList<String>();
        statusNames = new ArrayList<String>();
        // The lists must exist before any reply arrives, since each show method clears and refills
        // them.
        fetchStores();
    }

    private void setupToolbar()
    {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Product Items");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Called the first time a product is chosen. Its default selection then triggers the first
     * item fetch through onItemSelected.
     */
    private void loadStatusOptions()
    {
        // The order is load-bearing: onItemSelected maps positions 1 to 5 onto status strings by
        // index, so reordering or inserting here changes which status is requested.
        statusNames.add("Select Status");
        statusNames.add("All");
        statusNames.add("Available");
        statusNames.add("Sold");
        statusNames.add("Alloted");
        statusNames.add("In Service");
        populateSpinner(statusNames, spinner_status);
    }
    private void fetchStores()
    {
        FormBody formBody = AppHelper.createFormBuilder(requestHelper)
                .build();
        // The reply is delivered to onSuccessMessage with the tag "getStores". Each fetch method
        // below follows this pattern with its own tag and response class.
        new ApiRequest<>(this)
                .sendRequestWithProgress(this, "get_inventory_stores", formBody, "getStores", StoreResponse.class, "Loading Stores...");
    }
    private void fetchCategories()
    {
        FormBody formBody = AppHelper.createFormBuilder(requestHelper)
                .add("store_id", storeId)
                .build();
        new ApiRequest<>(this)
                .sendRequestWithProgress(this, "get_inventory_product_categories", formBody, "getCategories", StoreListResponse.class, "Loading Categories...");
    }
    private void fetchProducts()
    {
        FormBody formBody = AppHelper.createFormBuilder(requestHelper)
                .add("category_id", categoryId)
                .build();
        new ApiRequest<>(this)
                .sendRequestWithProgress(this, "get_inventory_products", formBody, "getProducts", StoreProductResponse.class, "Loading Products...");
    }
    private void fetchProductItems()
    {
        // Sends all four filters; status is still empty until the status spinner has fired.
        FormBody formBody = AppHelper.createFormBuilder(requestHelper)
                .add("store_id", storeId)
                .add("category_id", categoryId)
                .add("product_id", productId)
                .add("status", status)
                .build();
        new ApiRequest<>(this)
                .sendRequestWithProgress(this, "get_inventory_product_items", formBody, "getProductItems", AssetListResponse.class, "Loading Product Item...");
    }
    private void confirmReturnItem()
    {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ProductItemsActivity.this);
        alertDialogBuilder.setMessage("Return Item from Service?");
        alertDialogBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Only the Yes button triggers a request; No just dismisses the dialog.
                returnItemFromService();
            }
        });

        alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener()

        {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        alertDialogBuilder.show();
    }
    private void returnItemFromService()
    {
        // Guards against a confirmation with no item chosen, including after a previous return has
        // reset the index.
        if(selectedPosition < 0)
        {
            return;
        }
        // The index refers to the list shown when the icon was tapped. showProductItems replaces
        // that list on each reload.
        String itemId = studentsArrayList.get(selectedPosition).getId();

        FormBody formBody = AppHelper.createFormBuilder(requestHelper)
                .add("item_id", itemId)
                .build();
        new ApiRequest<>(ProductItemsActivity.this)
                .sendRequestWithProgress(this, "inventory_return_item_from_service", formBody, "returnItemFromService", BaseResponse.class, "Returning...");
    }
    private void  showStores(StoreResponse storeResponse)
    {
        ArrayList<StoreResponse.Store> storesList = storeResponse.getRecords();
        // Clearing first keeps repeated replies from appending duplicates and keeps ids aligned
        // with names shifted by the hint.
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        // A null record list leaves only the hint, so the spinner offers nothing to select.
        if(storesList != null) {
            for (StoreResponse.Store store : storesList) {
                storeIds.add(store.getId());
                storeNames.add(store.getName());
            }
        }
        populateSpinner(storeNames, spinner_store);
    }
    private void showCategories(StoreListResponse categoryResponse)
    {
        // Categories arrive in a StoreListResponse; its records supply the category names and ids.
        ArrayList<StoreListResponse.StoreRecord> categoryList = categoryResponse.getRecords();
        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");

        if(categoryList != null && categoryList.size() > 0) {
            for (StoreListResponse.StoreRecord store : categoryList) {
                categoryNames.add(store.getName());
                categoryIds.add(store.getId());
            }
        }

        populateSpinner(categoryNames, spinner_category);
    }
    private void showProducts(StoreProductResponse productResponse)
    {
        ArrayList<StoreProductResponse.ProductRecord> productList = productResponse.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        if(productList != null) {
            for (StoreProductResponse.ProductRecord store : productList) {
                productNames.add(store.getName());
                productIds.add(store.getId());
            }
        }
        populateSpinner(productNames, spinner_product);
    }
    /**
     * A null record list changes neither the list nor the empty text; only an empty list shows "No
     * Data". The list field is replaced here when records arrive, and item clicks index into it, so
     * positions always refer to the latest displayed list.
     */
    private void showProductItems(AssetListResponse itemResponse)
    {
        ArrayList<AssetListResponse.Asset> records = itemResponse.getRecords();
        // The list container is made visible even when records is null.
        lin_list.setVisibility(View.VISIBLE);
        if(records != null)
        {
            studentsArrayList = records;
            if (studentsArrayList.size() > 0)
            {
                recyclerView.setVisibility(View.VISIBLE);
                textView.setVisibility(View.GONE);
                // A fresh adapter is built on each load, and the click listener is attached to it
                // so taps reach onItemClick.
                adapter = new ProductItemAdapter(ProductItemsActivity.this, studentsArrayList);
                recyclerView.setAdapter(adapter);
                adapter.setOnItemClickListener(ProductItemsActivity.this);
            }
            else
            {
                recyclerView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
        }
    }


    private void populateSpinner(ArrayList<String> spinnerList, Spinner spinner)
    {
        // HintArrayAdapter receives the whole list, including the hint at index 0.
        HintArrayAdapter spinnerArrayAdapter = new HintArrayAdapter(ProductItemsActivity.this, R.layout.spinner_item, spinnerList);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(spinnerArrayAdapter);
        // One listener serves all spinners; onItemSelected tells them apart by view id.
        spinner.setOnItemSelectedListener(ProductItemsActivity.this);
        Log.d(logTag, "spinner "+ spinner);
        Log.d(logTag, "spinner_store "+ spinner_store);

        // Preselect the stored value; spinner positions are shifted by one for the hint entry
        int pos;
        // Example: storeIds is ["7","9"] and storeId is "9", so indexOf gives 1 and
        // setSelection(2) picks the second store. An id not in the list gives -1 + 1 = 0, the
        // hint, and nothing further is fetched. Restoring the preselected store this way drives
        // the next fetch through onItemSelected.
        if (spinner.getId() == spinner_store.getId())
        {
            if(TextUtils.isEmpty(storeId))
            {
                return;
            }
            pos = storeIds.indexOf(storeId);
            spinner_store.setSelection(pos + 1);
        }
        else if (spinner.getId() == spinner_category.getId())
        {
            if(TextUtils.isEmpty(categoryId))
            {
                return;
            }
            pos = categoryIds.indexOf(categoryId);
            spinner_category.setSelection(pos + 1);
        }
        else if (spinner.getId() == spinner_product.getId())
        {
            if(TextUtils.isEmpty(productId))
            {
                return;
            }
            pos = productIds.indexOf(productId);
            spinner_product.setSelection(pos + 1);
        }
        else if(spinner.getId() == spinner_status.getId())
        {
            // An unset status selects position 1, "All". That sends status "all" and loads the
            // items without the user touching this spinner.
            if(TextUtils.isEmpty(status))
            {
                spinner_status.setSelection(1);
            }
        }

    }
    private void showIndentDialog(String s)
    {
        FragmentManager fm = getSupportFragmentManager();

        // The item id is handed to the dialog. Because this activity implements its
        // OnServiceSentListener, onServiceSent reloads the list after a send.
        DialogFragment dialog = CreateIndentDialogFragment.newInstance(s);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogAddIndent");
    }

    @Override
    public void onItemClick(View v, int position) {
        if (v.getId() == R.id.icon_service) {
            selectedPosition = position;
            // An item flagged "1" as in service is offered a return; any other value opens the
            // dialog that sends it to service.
            if(TextUtils.equals(studentsArrayList.get(position).getInService(),"1"))
            {
                confirmReturnItem();
            }
            else
            {
                showIndentDialog(studentsArrayList.get(position).getId());
            }

        }
        else if (v.getId() == R.id.icon_submit) {
            // Opens the item's history, passing its id under the extra key "productItem".
            AssetListResponse.Asset item = studentsArrayList.get(position);
            Intent iHistory = new Intent(ProductItemsActivity.this, ProductItemHistoryActivity.class);
            iHistory.putExtra("productItem", item.getId());
            startActivity(iHistory);
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String apiTag )
    {
        super.onSuccessMessage(response, apiTag);
        // Replies are routed by the tag given when the request was sent. A status of "1" fills the
        // screen, "0" shows the server message through onFailure2, and any other status is
        // ignored.
        if (TextUtils.equals(apiTag, "getStores"))
        {
            StoreResponse storeResponse = (StoreResponse) response;
            if(TextUtils.equals(storeResponse.getStatus(),"1"))
            {
                showStores(storeResponse);
            }
            else if(TextUtils.equals(storeResponse.getStatus(),"0"))
            {
                onFailure2(storeResponse.getMessage());
            }
        }
        else if (TextUtils.equals(apiTag, "getCategories"))
        {
            StoreListResponse categoryResponse = (StoreListResponse) response;
            if(TextUtils.equals(categoryResponse.getStatus(),"1"))
            {
                showCategories(categoryResponse);
            }
            else if(TextUtils.equals(categoryResponse.getStatus(),"0"))
            {
                onFailure2(categoryResponse.getMessage());
            }
        }
        else if (TextUtils.equals(apiTag, "getProducts"))
        {
            StoreProductResponse productResponse = (StoreProductResponse) response;
            if(TextUtils.equals(productResponse.getStatus(),"1"))
            {
                showProducts(productResponse);
            }
            else if(TextUtils.equals(productResponse.getStatus(),"0"))
            {
                onFailure2(productResponse.getMessage());
            }
        }
        else if (TextUtils.equals(apiTag, "getProductItems"))
        {
            AssetListResponse itemResponse = (AssetListResponse) response;
            if(TextUtils.equals(itemResponse.getStatus(),"1"))
            {
                showProductItems(itemResponse);
            }
            else if(TextUtils.equals(itemResponse.getStatus(),"0"))
            {
                onFailure2(itemResponse.getMessage());
            }
        }
        else
        {
            // The only remaining tag this activity sends is the return request.
            if (apiTag.equalsIgnoreCase("returnItemFromService"))
            {
                BaseResponse baseResponse = (BaseResponse) response;
                if(baseResponse.getStatus().equals("1")){
                    selectedPosition = -1;
                    // The success text is shown through the same onFailure2 path that is used for
                    // error messages.
                    onFailure2("Successfully Return Item from Service");
                    // Reloads with the current filters so the returned item's in-service flag is
                    // refreshed.
                    fetchProductItems();
                }
                else if(baseResponse.getStatus().equals("0")){
                    onFailure2(baseResponse.getMessage());
                }
            }

        }

    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    @Override
    public void onServiceSent() {

        // Re-queries with the current filters so an item just sent to service shows its new state.
        fetchProductItems();
    }
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
        // Position 0 is the hint entry
        if(position > 0)
        {
            if (adapterView.getId() == spinner_store.getId())
            {
                // Example: position 2 maps to storeIds.get(1). The category and product ids keep
                // their earlier values until new choices replace them.
                storeId = storeIds.get(position - 1);
                fetchCategories();
            }
            else if (adapterView.getId() == spinner_category.getId())
            {
                categoryId = categoryIds.get(position - 1);
                fetchProducts();
            }
            else if (adapterView.getId() == spinner_product.getId())
            {
                productId = productIds.get(position - 1);
                // The status spinner is populated once. Later product changes fetch items directly
                // with the status already chosen.
                if(statusNames.isEmpty())
                {
                    loadStatusOptions();
                }
                else
                {
                    fetchProductItems();
                }
            }
            else if (adapterView.getId() == spinner_status.getId())
            {
                // Positions 1 to 5 follow the order of loadStatusOptions; for example, position 3
                // ("Sold") sends "sold".
                if(position == 1)
                {
                    status = "all";
                }
                else if(position == 2)
                {
                    status = "available";
                }
                else if(position == 3)
                {
                    status = "sold";
                }
                else if(position == 4)
                {
                    status = "alloted";
                }
                else if(position == 5)
                {
                    status = "in_service";
                }
                // Every status choice above the hint, including a repeat of the same one, triggers
                // a new item fetch.
                fetchProductItems();
            }
        }

    }

    @Override
    public void onNothingSelected (AdapterView<?> adapterView){

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The up arrow enabled in setupToolbar closes this screen.
            case android.R.id.home:
            {
                finish();
                return true;
            }
        }

        return super.onOptionsItemSelected(item);
    }
}
