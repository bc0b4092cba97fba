/*
 * Lists inventory items through a three-step drill-down: category types fill classSpinner, picking
 * one fetches categories into sectionSpinner, picking a category fetches unique products into
 * monthSpinner, and picking a product fetches the matching item records into the RecyclerView.
 * Every server call goes through ApiRequest with a string tag, and every reply comes back into
 * onSuccessMessage, which dispatches on that tag to the matching show method. The filter fields,
 * plus the "type_wise" and "available" intent extras, are shared state that fetchProductDetails
 * reads on every call. Refreshes after a return, a delete or a child activity's RESULT_OK
 * therefore reuse the last selections. Row actions save the chosen product id or row index into
 * fields before a confirm dialog, because the request methods read those fields only when Yes is
 * pressed.
 */
package com.galletia.netpro.schooladmin.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.galletia.netpro.schooladmin.adapters.InventoryAdapter;
import com.galletia.netpro.schooladmin.models.CategoryListResponse;
import com.galletia.netpro.schooladmin.models.CategoryTypeList;
import com.galletia.netpro.schooladmin.models.IssuedItemListResponse;
import com.galletia.netpro.schooladmin.models.ProductListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProductsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ItemClickListener {

    // Variables Initialization
    private static String TAG = "ProductsActivity";
    /**
     * REQUEST_ALLOT has no initializer, so it is 0. These codes are passed to
     * startActivityForResult, but onActivityResult does not look at them and refreshes on any
     * RESULT_OK.
     */
    public static int REQUEST_ALLOT, REQUEST_SERVICE = 1, REQUEST_RETURN = 2, REQUEST_EDIT = 3, REQUEST_RETURN_FROM_SERVICE = 4;
    /**
     * Index into products of the row picked for return; it is written by the popup menu handler,
     * read by returnProduct after confirmation, and set to -1 after a successful return or delete.
     */
    int selectedPosition;
    LinearLayoutManager layoutManager;
    /**
     * Selections start as empty strings, so fetchProductDetails sends empty values for any step
     * not yet chosen; typeWise and availableFilter come from intent extras and are null when the
     * launcher did not set them.
     */
    String typeId = "", categoryId = "", productId = "", productName = "", availableFilter;
    String typeWise = "";
    Spinner classSpinner, sectionSpinner, monthSpinner;
    Button viewReportButton;
    LinearLayout listLayout, spinnersLayout;
    RubikLight emptyText;
    RecyclerView recyclerView;
    FloatingActionButton addFab;
    SessionManager session;
    /**
     * Each names list carries a hint at index 0 that its ids list lacks, so names[i] pairs with
     * ids[i - 1].
     */
    ArrayList<String> categoryTypeNames, categoryTypeIds;
    ArrayList<String> categoryNames, categoryIds;
    ArrayList<String> productNames, productIds;
    private InventoryAdapter productAdapter;
    private ArrayList<IssuedItemListResponse.IssuedItem> products;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The attendance-report layout is reused: classSpinner holds category types,
        // sectionSpinner holds categories and monthSpinner holds products.
        setContentView(R.layout.activity_attendance_report);

        typeWise = this.getIntent().getStringExtra("type_wise");
        availableFilter = this.getIntent().getStringExtra("available");
        Log.d(TAG,"type_wise "+typeWise);
        Log.d(TAG,"available "+availableFilter);

        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        monthSpinner = (Spinner) findViewById(R.id.spinner_month);
        viewReportButton = (Button) findViewById(R.id.btn_view_report);
        listLayout = (LinearLayout) findViewById(R.id.lin_list_attendance_report);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        emptyText = (RubikLight) findViewById(R.id.tv_attendance_for);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        addFab = (FloatingActionButton) findViewById(R.id.fab);

        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        session = SessionManager.getInstance(this);

        // The report button is hidden because choosing a product in monthSpinner loads the list
        // directly.
        viewReportButton.setVisibility(View.GONE);

        addFab.setVisibility(View.VISIBLE);
        addFab.setOnClickListener(this);

        setupToolbar();

        // Must run before any reply arrives, since the show methods clear these lists; it also
        // starts the first request of the chain.
        initLists();
    }

    /**
     * A new HintArrayAdapter is built on every call. Registering this activity as listener routes
     * all three spinners into onItemSelected, which tells them apart by view id.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> data) {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Rebuilds the category lists from the reply. Example: records A (id "7") and B (id "9") give
     * names ["Select Category", "A", "B"] and ids ["7", "9"], so picking B at position 2 reads
     * ids.get(1) = "9".
     */
    private void showCategories(CategoryListResponse res) {
        ArrayList<CategoryListResponse.CategoryRecord> data = res.getRecords();
        categoryNames.clear();
        categoryIds.clear();

        categoryNames.add("Select Category");

        for (CategoryListResponse.CategoryRecord item : data) {
            categoryNames.add(item.getCategoriesName());
            categoryIds.add(item.getCategoriesId());
        }

        populateSpinner(sectionSpinner, categoryNames);

    }

    /**
     * Once item records arrive, the spinner row is hidden and the list shown, so the filters are
     * no longer on screen. When there are no records, emptyText is styled here and shows "No
     * Data".
     */
    private void showProducts(IssuedItemListResponse res) {
        products = res.getRecords();

        listLayout.setVisibility(View.VISIBLE);
        spinnersLayout.setVisibility(View.GONE);

        if (products.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyText.setVisibility(View.GONE);
            productAdapter = new InventoryAdapter(this, products);

            // The adapter is attached in a runnable queued on the view, so it takes effect on a
            // later UI pass; the click listener below is set on the same adapter object before
            // that runnable runs.
            recyclerView.post(new Runnable() {
                public void run() {
                    recyclerView.setAdapter(productAdapter);
                }
            });

            productAdapter.setClickListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

            emptyText.setText("No Data");
            emptyText.setTextColor(getResources().getColor(R.color.colortext));
            emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            emptyText.setPadding(8, 8, 8, 8);
            emptyText.setBackgroundResource(R.color.colorWhite);
        }

    }

    /**
     * Same rebuild pattern as showCategories, feeding monthSpinner; the hint at position 0 is why
     * onItemSelected can read productNames at position but productIds at position - 1.
     */
    private void showUniqueProducts(ProductListResponse res) {
        ArrayList<ProductListResponse.Product> data = res.getRecords();
        productNames.clear();
        productIds.clear();

        productNames.add("Select Product");

        for (ProductListResponse.Product item : data) {
            productNames.add(item.getProductName());
            productIds.add(item.getProductId());
        }

        populateSpinner(monthSpinner, productNames);

    }

    /**
     * Fills classSpinner, the first step of the chain; selecting an entry there triggers
     * fetchCategories.
     */
    private void showCategoryTypes(CategoryTypeList res) {
        ArrayList<CategoryTypeList.CategoryType> data = res.getRecords();
        categoryTypeNames.clear();
        categoryTypeIds.clear();

        categoryTypeNames.add("Select Category Type");

        for (CategoryTypeList.CategoryType item : data) {
            categoryTypeNames.add(item.getCategoryType());
            categoryTypeIds.add(item.getInventoryCategoryTypeId());
        }

        populateSpinner(classSpinner, categoryTypeNames);

    }

    /**
     * The product id travels as the "productId" extra, and the child's result comes back through
     * onActivityResult.
     */
    private void startProductActivity(Class<?> cls, String productId, int requestCode) {
        Intent intent = new Intent(this, cls);
        intent.putExtra("productId", productId);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Which actions appear depends on the row's status, compared case-insensitively:
     * "Available" shows allot and service, "Alloted" shows service and return, "Service" shows
     * return_from_service. Items not made visible here keep the visibility from the menu resource.
     * position and productId are final so the click listener can capture them.
     */
    private void showItemMenu(View view, final int position) {
        IssuedItemListResponse.IssuedItem data = products.get(position);
        String userType = data.getStatus();
        final String productId = data.getProductId();
        PopupMenu popup = new PopupMenu(this, view);
        popup.getMenuInflater().inflate(R.menu.menu_products, popup.getMenu());

        Menu m = popup.getMenu();

        if (userType.equalsIgnoreCase("Available")) {
            m.findItem(R.id.allot).setVisible(true);
            m.findItem(R.id.service).setVisible(true);
        } else if (userType.equalsIgnoreCase("Alloted")) {
            m.findItem(R.id.service).setVisible(true);
            m.findItem(R.id.return_product).setVisible(true);
        } else if (userType.equalsIgnoreCase("Service")) {
            m.findItem(R.id.return_from_service).setVisible(true);
        }

        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == R.id.allot) {
                    startProductActivity(AllotProductActivity.class, productId, REQUEST_ALLOT);
                } else if (item.getItemId() == R.id.service) {
                    startProductActivity(SendToServiceActivity.class, productId, REQUEST_SERVICE);
                } else if (item.getItemId() == R.id.return_product) {
                    // The position goes into a field because the confirm dialog calls
                    // returnProduct later, with no arguments.
                    selectedPosition = position;
                    confirmReturn();
                } else if (item.getItemId() == R.id.receipt_download) {

                } else if (item.getItemId() == R.id.receipt_upload) {

                }

                // Returning true tells PopupMenu that the click was handled.
                return true;
            }
        });

        popup.show();

    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Products");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Creates the six backing lists once; the show methods clear and refill them instead of
     * replacing them.
     */
    private void initLists() {
        categoryTypeNames = new ArrayList<>();
        categoryTypeIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        productNames = new ArrayList<>();
        productIds = new ArrayList<>();

        fetchCategoryTypes();
    }

    /**
     * Sends only what AppHelper.createFormBuilder(session) supplies; the reply is tagged
     * "getCategoryTypes".
     */
    private void fetchCategoryTypes() {
        FormBody body = AppHelper.createFormBuilder(session).build();

        new ApiRequest<CategoryTypeList>(this).sendRequest(this, "get_inventory_category_type", body, "getCategoryTypes", CategoryTypeList.class);
    }

    /**
     * Sends all five filter fields; it is called after a product is selected, after a successful
     * return or delete, and after any RESULT_OK. Because nothing clears the filters, each refresh
     * repeats the last query.
     */
    private void fetchProductDetails() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("type_id", typeId)
                .add("category_id", categoryId)
                .add("product_name", productName)
                .add("type_wise", typeWise)
                .add("available", availableFilter)
                .build();

        new ApiRequest<IssuedItemListResponse>(this).sendRequest(this, "get_inventory_products", body, "getProductDetails", IssuedItemListResponse.class);
    }

    /**
     * Narrows by both chosen type and category; the reply fills monthSpinner via the "getProducts"
     * tag.
     */
    private void fetchUniqueProducts() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("type_id", typeId)
                .add("category_id", categoryId)
                .build();

        new ApiRequest<ProductListResponse>(this).sendRequest(this, "get_unique_products", body, "getProducts", ProductListResponse.class);
    }

    /**
     * Sends only typeId, so categories depend on the first spinner alone.
     */
    private void fetchCategories() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("type_id", typeId)
                .build();

        new ApiRequest<CategoryListResponse>(this).sendRequest(this, "get_inventory_categories", body, "getCategories", CategoryListResponse.class);
    }

    /**
     * deleteProduct runs only from the Yes callback; the No callback does nothing. The productId
     * field set in onItemClick must still hold the chosen row when Yes is pressed.
     */
    private void confirmDelete() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to delete this Product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteProduct();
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
     * Reads the productId field rather than a parameter, and shows a "Deleting..." progress
     * message while the request runs. The reply is tagged "deleteProduct".
     */
    private void deleteProduct() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("product_id", productId)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this, "delete_inventory_product", body, "deleteProduct", BaseResponse.class, "Deleting...");
    }

    private void confirmReturn() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Are you sure you want to Return this product?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                returnProduct();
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
     * Looks up the row again at confirm time using selectedPosition, so products must not have
     * been replaced since the menu was opened.
     */
    private void returnProduct() {
        String productId = products.get(selectedPosition).getProductId();
        FormBody body = AppHelper.createFormBuilder(session)
                .add("product_id", productId)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequest(this, "return_inventory_product", body, "returnProduct", BaseResponse.class);
    }

    @Override
    public void onItemClick(View view, int position) {
        // View ids come from the row the adapter reports. Edit and delete both copy the product id
        // into the shared productId field, and delete relies on that copy later.
        if (view.getId() == R.id.rel_edit) {
            productId = products.get(position).getProductId();
            startProductActivity(EditProductActivity.class, productId, REQUEST_EDIT);
        } else if (view.getId() == R.id.rel_delete) {
            productId = products.get(position).getProductId();
            confirmDelete();
        } else if (view.getId() == R.id.img_more) {
            showItemMenu(view, position);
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

        if (TAG.equalsIgnoreCase("getCategoryTypes")) {
            CategoryTypeList res = (CategoryTypeList) reply;
            if (res.getStatus().equals("1")) {
                showCategoryTypes(res);
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("getCategories")) {
            CategoryListResponse res = (CategoryListResponse) reply;
            if (res.getStatus().equals("1")) {
                showCategories(res);
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("getProducts")) {
            ProductListResponse res = (ProductListResponse) reply;
            if (res.getStatus().equals("1")) {
                showUniqueProducts(res);
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("getProductDetails")) {
            IssuedItemListResponse res = (IssuedItemListResponse) reply;
            if (res.getStatus().equals("1")) {
                showProducts(res);
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("returnProduct")) {
            BaseResponse res = (BaseResponse) reply;
            if (res.getStatus().equals("1")) {
                onFailure2("Product Returned Successfully");
                // The refetch is asynchronous, so selectedPosition is reset before the new list
                // arrives.
                fetchProductDetails();
                selectedPosition = -1;
            } else if (res.getStatus().equals("0")) {
                message = res.getMessage();
                onFailure2(message);
            }
        } else if (TAG.equalsIgnoreCase("deleteProduct")) {
            BaseResponse res = (BaseResponse) reply;
            if (res.getStatus().equals("1")) {
                // Clearing productId does not change the refetch, because fetchProductDetails
                // sends productName, not productId; the list reloads with the same filters.
                productId = "";
                selectedPosition = -1;
                fetchProductDetails();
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only children started with startActivityForResult report back here; AddProductActivity
        // is started with startActivity, so adding a product does not refresh this list.
        if (resultCode == RESULT_OK) {
            fetchProductDetails();
        }

    }

    @Override
    public void onClick(View v) {
        // Compared by identity; the FAB is the only view that registers this click listener in
        // onCreate.
        if (v == addFab) {
            Intent intent = new Intent(this, AddProductActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the hint entry, so id lists are offset by one
        if (position > 0) {
            if (parent.getId() == classSpinner.getId()) {
                // Choosing a new type only fetches categories; categoryId and productName keep
                // their earlier values until new selections replace them.
                typeId = categoryTypeIds.get(position - 1);
                fetchCategories();
            } else if (parent.getId() == sectionSpinner.getId()) {
                categoryId = categoryIds.get(position - 1);
                fetchUniqueProducts();
            } else if (parent.getId() == monthSpinner.getId()) {
                productId = productIds.get(position - 1);
                // Example: position 3 reads productIds.get(2) and productNames.get(3), both the
                // third real product, since only the names list holds the hint.
                productName = productNames.get(position);
                fetchProductDetails();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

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
