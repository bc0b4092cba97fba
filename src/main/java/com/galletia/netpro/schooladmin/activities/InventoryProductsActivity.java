/*
 * Lets the user pick an inventory store from a spinner, then lists that store's products with
 * actions to delete, edit or open each one. onCreate calls loadStores. The reply comes back to
 * onSuccessMessage under the tag "getStores" and goes to showStores, which fills the parallel
 * storeIds/storeNames lists and rebuilds the spinner. Choosing a store sets selectedStoreId and
 * calls loadProducts, whose "getProducts" reply reaches showProducts. A delete records
 * selectedIndex, asks for confirmation, sends the request, and reloads the list when it succeeds.
 * AddProductFragment reports a saved product through onProductAdded, which also reloads the list.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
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
import com.galletia.netpro.schooladmin.adapters.HomeworkDoneAdapter;
import com.galletia.netpro.schooladmin.dialogs.AddProductFragment;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class InventoryProductsActivity extends BaseActivity
        implements View.OnClickListener, AdapterView.OnItemSelectedListener,
        ItemClickListener, AddProductFragment.OnProductAddedListener
{
    private static String TAG = "InventoryProducts";

    RecyclerView productsList;
    FloatingActionButton addButton;
    RubikLight emptyView, headingView;
    LinearLayout listContainer;

    Spinner departmentSpinner;

    LinearLayoutManager layoutManager;
    SessionManager prefs;

    /**
     * storeIds and storeNames are parallel lists offset by one: storeNames[0] is the hint, so
     * spinner position i names storeIds[i-1].
     */
    ArrayList<String> storeIds, storeNames;
    /**
     * Index into products of the row waiting for delete confirmation. onItemClick sets it,
     * deleteProduct reads it, and a successful delete resets it to -1.
     */
    private int selectedIndex;
    /**
     * Empty until a store is chosen in the spinner; loadProducts sends it as store_id.
     */
    private String selectedStoreId = "";
    /**
     * The same list handed to productsAdapter, so a position from onItemClick indexes straight
     * into it; it is replaced on every product load.
     */
    private ArrayList<StoreProductResponse.ProductRecord> products;

    private HomeworkDoneAdapter productsAdapter;

    private void showProducts(StoreProductResponse response)
    {
        products = response.getRecords();
        if(products == null)
            products = new ArrayList<>();
        // On every successful product reply the list container is shown and the heading hidden,
        // even when the store has no products.
        listContainer.setVisibility(View.VISIBLE);
        headingView.setVisibility(View.GONE);
        // A null record list is treated as empty, so the list is hidden and the empty view shown.
        if(products != null)
        {
            if(products.size() > 0)
            {
                productsList.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);

                // A fresh adapter is built on each load instead of updating the old one, so the
                // click listener has to be attached again every time.
                productsAdapter = new HomeworkDoneAdapter(this, products);
                productsList.setAdapter(productsAdapter);
                productsAdapter.setOnItemClickListener(this);

            }
            else
            {
                productsList.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);

            }
        }
    }

    private void showStores(StoreResponse response)
    {
        ArrayList<StoreResponse.Store> list = response.getRecords();
        // Both lists are cleared before refilling, so a repeat store load does not append
        // duplicates.
        storeIds.clear();
        storeNames.clear();
        // The hint goes first, so with stores A and B the names become [hint, A, B] and the ids
        // [idA, idB]; picking position 2 then selects idB.
        storeNames.add("Select Store");
        if(list != null)
        {
            for(StoreResponse.Store category : list)
            {
                storeIds.add(category.getId());
                storeNames.add(category.getName());
            }
        }
        setupSpinner(storeNames, departmentSpinner);
    }

    private void showAddDialog(String productId, String mode)
    {
        FragmentManager fm = getSupportFragmentManager();
        DialogFragment newFragment = AddProductFragment.newInstance(productId, mode);
        newFragment.setCancelable(true);
        newFragment.show(fm, "dialogAddProduct");
    }

    private void setupSpinner(ArrayList<String> list, Spinner spinner)
    {
        HintArrayAdapter category = new HintArrayAdapter(this, R.layout.spinner_item, list);
        category.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(category);
        // Every selection on this spinner, including the hint, is routed to this activity's
        // onItemSelected.
        spinner.setOnItemSelectedListener(this);
    }

    private void setupToolbar()
    {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Products");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void loadStores()
    {
        // Store lookup sends only the fields the session-based request builder supplies.
        FormBody requestBody = AppHelper.getRequestBuilder(prefs).build();
        ApiRequest<StoreResponse> request = new ApiRequest<>(this);
        // "getStores" is the tag onSuccessMessage matches to pass the StoreResponse to showStores.
        request.sendRequestWithProgress(this, "get_inventory_stores", requestBody,
                "getStores", StoreResponse.class, "Loading Stores...");
    }

    private void loadProducts()
    {
        // Products are filtered on the server by the currently selected store id.
        FormBody requestBody = AppHelper.getRequestBuilder(prefs)
                .add("store_id", selectedStoreId)
                .build();
        ApiRequest<StoreProductResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "get_inventory_products", requestBody,
                "getProducts", StoreProductResponse.class);
    }

    private void confirmDelete()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                // The delete request starts only on Yes. No closes the dialog and leaves
                // selectedIndex as it was.
                deleteProduct();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        builder.show();
    }

    private void deleteProduct()
    {
        // The product id comes from the row remembered in onItemClick before the confirmation
        // dialog opened.
        String productId = products.get(selectedIndex).getId();
        FormBody requestBody = AppHelper.getRequestBuilder(prefs)
                .add("product_id", productId)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "delete_inventory_product", requestBody,
                "deleteProduct", BaseResponse.class, "Deleting...");
    }

    @Override
    public void onItemClick(View v, int position)
    {
        // The tapped icon decides the action: delete asks for confirmation, eye opens the edit
        // dialog, and submit opens ProductItemsActivity.
        if(v.getId() == R.id.icon_delete)
        {
            selectedIndex = position;
            confirmDelete();
        }
        else if(v.getId() == R.id.icon_eye)
        {
            // Edit mode passes the product's id; add mode (from onClick) passes an empty id
            // instead.
            showAddDialog(products.get(position).getId(), "edit");
        }
        else if(v.getId() == R.id.icon_submit)
        {
            StoreProductResponse.ProductRecord productRecord = products.get(position);
            String productId = productRecord.getId();
            String categoryId = productRecord.getCategoryId();
            String storeId = productRecord.getStoreId();
            // The product, category and store ids are passed as string extras under these keys for
            // the next screen to read.
            Intent homeworkDetailIntent = new Intent(this,ProductItemsActivity.class);
            homeworkDetailIntent.putExtra("product_id",productId);
            homeworkDetailIntent.putExtra("category_id",categoryId);
            homeworkDetailIntent.putExtra("store_id",storeId);
            startActivity(homeworkDetailIntent);
        }
    }

    @Override
    public void onSuccess(Object response)
    {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message)
    {
        super.onSuccessMessage(response, message);
        // Replies are routed by the tag given when the request was sent. Status "1" is success,
        // "0" passes the server message to onFailure2, and any other status does nothing.
        if(TextUtils.equals(message, "getProducts"))
        {
            StoreProductResponse products = (StoreProductResponse) response;
            if(TextUtils.equals(products.getStatus(), "1"))
            {
                showProducts(products);
            }
            else if(TextUtils.equals(products.getStatus(), "0"))
            {
                String msg = products.getMessage();
                onFailure2(msg);
            }
        }
        else if(TextUtils.equals(message, "getStores"))
        {
            StoreResponse stores = (StoreResponse) response;
            if(TextUtils.equals(stores.getStatus(), "1"))
            {
                showStores(stores);
            }
            else if(TextUtils.equals(stores.getStatus(), "0"))
            {
                String msg = stores.getMessage();
                onFailure2(msg);
            }
        }
        else if(TextUtils.equals(message, "deleteProduct"))
        {
            BaseResponse base = (BaseResponse) response;
            if(base.getStatus().equals("1"))
            {
                // After a successful delete the selection is cleared and the whole list is fetched
                // again from the server, rather than the row being removed locally.
                selectedIndex = -1;
                loadProducts();
            }
            else if(base.getStatus().equals("0"))
            {
                onFailure2(base.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message)
    {
        super.onFailure2(message);
    }

    @Override
    public void onProductAdded()
    {
        // Reloads the current store's products so a newly saved product appears.
        loadProducts();
    }

    @Override
    public void onClick(View v)
    {
        // Matches the clicked view by reference; the add dialog opens with an empty id in "add"
        // mode.
        if (v == addButton)
            showAddDialog("", "add");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employees_list);

        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        headingView = (RubikLight) findViewById(R.id.tv_heading);
        productsList = (RecyclerView) findViewById(R.id.recyclerView);
        addButton = (FloatingActionButton) findViewById(R.id.fab);
        listContainer = (LinearLayout) findViewById(R.id.lin_list);

        departmentSpinner = (Spinner) findViewById(R.id.spinner_department);

        layoutManager = new LinearLayoutManager(this);
        productsList.setLayoutManager(layoutManager);
        // The RecyclerView does not take part in nested scrolling.
        productsList.setNestedScrollingEnabled(false);

        prefs = SessionManager.getInstance(this);
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(this);

        setupToolbar();

        // The store lists must exist before loadStores, because showStores clears and fills them.
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        loadStores();
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // position 0 is the "Select Store" hint
        if(i <= 0)
            return;

        // Only the store spinner triggers a product load.
        if(adapterView.getId() == departmentSpinner.getId())
        {
            // Position i is shifted down by one past the hint; for example, position 1 maps to
            // storeIds[0].
            selectedStoreId = storeIds.get(i-1);
            loadProducts();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                // The toolbar's up arrow simply closes this screen.
                finish();
                return true;
            }
            default:
            {
                return super.onOptionsItemSelected(item);
            }
        }
    }
}
