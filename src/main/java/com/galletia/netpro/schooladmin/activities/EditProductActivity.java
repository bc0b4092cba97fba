/*
 * Shows a form for editing one stored inventory product and sends the changes back to the server.
 * onCreate reads the product id from the intent and requests the product's details. When they
 * arrive, the form is filled and a chain of lookups begins: category types, then categories for
 * the chosen type, then sellers, then the fixed purchase-mode list. Each spinner pre-selects the
 * value saved on the product, and that selection triggers the next lookup. Server replies come
 * back through onSuccessMessage and are routed by request tag. Submitting reads the inputs back,
 * checks them in a fixed order and posts an update; a success closes the screen with RESULT_OK.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.CategoryListResponse;
import com.galletia.netpro.schooladmin.models.CategoryTypeList;
import com.galletia.netpro.schooladmin.models.ProductDetailResponse;
import com.galletia.netpro.schooladmin.models.ProductListResponse;
import com.galletia.netpro.schooladmin.models.SellerListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class EditProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    RubikEditText itemNameInput;

    RubikEditText itemIdInput;

    RubikEditText priceInput;
    RubikEditText unitInput;
    RubikEditText invoiceInput;
    RubikEditText billNumberInput;

    RubikLight purchaseDateLabel;
    RubikLight purchaseDateView;

    RubikLight billDateLabel;
    RubikLight billDateView;

    Spinner categoryTypeSpinner;
    Spinner categorySpinner;
    Spinner sellerSpinner;

    Spinner purchaseModeSpinner;

    Button submitButton;

    SessionManager session;
    /**
     * These fields hold the product's current values. onProductLoaded fills them, the spinners and
     * date pickers update them, onClick re-reads the text inputs, and submitUpdate sends them.
     */
    private String productId = "";
    private String categoryTypeId = "";
    private String categoryTypeName = "";
    private String categoryId = "";
    private String categoryName = "";
    private String sellerId = "";
    private String sellerName = "";
    private String purchaseMode = "";
    private String billNumber = "";
    private String invoiceId = "";
    private String itemName = "";
    private String rate = "";
    private String unit = "";
    private String billDate = "";
    private String purchaseDate = "";
    /**
     * The date-set listener in showDatePicker compares against the literals 2 and 4, so this
     * constant and purchaseDateRequestCode must keep those values or picked dates are ignored.
     */
    private final int billDateRequestCode = 2;

    /**
     * Each name list starts with a hint entry at index 0 and its id list has no hint, so spinner
     * position i maps to id index i - 1. purchaseModes has no id list and is indexed by spinner
     * position directly.
     */
    ArrayList<String> categoryTypeNames;
    ArrayList<String> categoryTypeIds;
    ArrayList<String> categoryNames;
    ArrayList<String> categoryIds;
    ArrayList<String> sellerNames;
    ArrayList<String> sellerIds;
    ArrayList<String> purchaseModes;

    private Calendar calendar;
    private final int purchaseDateRequestCode = 4;
    private String productUniqueId = "";
    private ProductListResponse.Product product;

    /**
     * The month comes from DatePicker already zero-based and goes straight into Calendar.MONTH.
     * The result is stored as yyyy-MM-dd, the same text that the submit step reads back from the
     * view.
     */
    private void setPurchaseDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date chosenDate = calendar.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        purchaseDate = s.format(chosenDate);
        purchaseDateView.setText(purchaseDate);

    }

    /**
     * Builds a hint adapter for the list, registers this activity as the selection listener, then
     * selects the entry whose id matches the stored value. For example, with categoryTypeIds
     * ["7","9"] and categoryTypeId "9", the match is at i = 1 and position 2 is selected. That
     * selection reaches onItemSelected and continues the cascade. If no id matches, the spinner
     * stays on the hint and the chain stops there.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> strings) {
        HintArrayAdapter typeAdapter = new HintArrayAdapter(this, R.layout.spinner_item,
                strings);
        typeAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(typeAdapter);
        spinner.setOnItemSelectedListener(this);
        if (spinner == categoryTypeSpinner) {
            // The loop does not break, so if an id appears twice the later entry is the one left
            // selected.
            for (int i = 0; i < categoryTypeIds.size(); i++)
                if (TextUtils.equals(categoryTypeIds.get(i), categoryTypeId))
                    categoryTypeSpinner.setSelection(i + 1);
        } else if (spinner == categorySpinner) {
            for (int i = 0; i < categoryIds.size(); i++)
                if (TextUtils.equals(categoryIds.get(i), categoryId))
                    categorySpinner.setSelection(i + 1);
        } else if (spinner == sellerSpinner) {
            for (int i = 0; i < sellerIds.size(); i++)
                if (TextUtils.equals(sellerIds.get(i), sellerId))
                    sellerSpinner.setSelection(i + 1);
        } else if (spinner == purchaseModeSpinner) {
            // purchaseModes already contains the hint entry, so indexes match spinner positions
            for (int i = 0; i < purchaseModes.size(); i++)
                if (TextUtils.equals(purchaseModes.get(i), purchaseMode))
                    purchaseModeSpinner.setSelection(i);
        }
    }

    /**
     * Both lists are cleared before refilling, because a category fetch runs again every time a
     * category type is selected.
     */
    private void onCategoriesLoaded(CategoryListResponse response) {
        ArrayList<CategoryListResponse.CategoryRecord> records = response.getRecords();
        categoryNames.clear();
        categoryIds.clear();
        categoryNames.add("Select Category");
        for (CategoryListResponse.CategoryRecord record : records) {
            categoryNames.add(record.getCategoriesName());
            categoryIds.add(record.getCategoriesId());
        }
        populateSpinner(categorySpinner, categoryNames);
    }

    /**
     * Stores the product for later, since its location is not put in an input and is read from it
     * again at submit time.
     */
    private void onProductLoaded(ProductDetailResponse response) {
        product = response.getProduct();
        categoryTypeId = product.getInventoryCategoryTypeId();
        categoryId = product.getCategoriesId();
        sellerId = product.getSellerId();
        purchaseMode = product.getPurchaseMode();
        billNumber = product.getBillNumber();
        invoiceId = product.getInvoiceId();

        productUniqueId = product.getProductUniqueId();
        itemName = product.getProductName();
        rate = product.getRate();
        unit = product.getUnit();
        billDate = product.getBillDate();
        purchaseDate = product.getPurchaseDate();
        // The text inputs show the loaded values, but submission reads them back from the views.
        // What the user sees at submit time is therefore what gets sent.
        billNumberInput.setText(billNumber);
        invoiceInput.setText(invoiceId);
        itemIdInput.setText(productUniqueId);
        itemNameInput.setText(itemName);
        priceInput.setText(rate);
        unitInput.setText(unit);
        billDateView.setText(billDate);
        purchaseDateView.setText(purchaseDate);


        // Click listeners are attached only here, so the date views and the submit button do
        // nothing until the product details have loaded.
        billDateView.setOnClickListener(this);
        purchaseDateView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Runs after the ids are stored, so when the type spinner is populated it can pre-select
        // the product's type and start the cascade.
        fetchCategoryTypes();

    }

    /**
     * Rebuilt on every category selection, because each one triggers a new seller fetch.
     */
    private void onSellersLoaded(SellerListResponse response) {
        ArrayList<SellerListResponse.SellerInfo> records = response.getRecords();
        sellerNames.clear();
        sellerIds.clear();
        sellerNames.add("Select Seller");
        for (SellerListResponse.SellerInfo record : records) {
            sellerNames.add(record.getSellerName());
            sellerIds.add(record.getSellerId());
        }
        populateSpinner(sellerSpinner, sellerNames);
    }

    /**
     * Fills the first spinner in the cascade. Its pre-selection drives the category, seller and
     * purchase-mode spinners after it.
     */
    private void onCategoryTypesLoaded(CategoryTypeList response) {
        ArrayList<CategoryTypeList.CategoryType> records = response.getRecords();
        categoryTypeNames.clear();
        categoryTypeIds.clear();
        categoryTypeNames.add("Select Category Type");
        for (CategoryTypeList.CategoryType record : records) {
            categoryTypeNames.add(record.getCategoryType());
            categoryTypeIds.add(record.getInventoryCategoryTypeId());
        }
        populateSpinner(categoryTypeSpinner, categoryTypeNames);

    }

    private void setBillDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date chosenDate = calendar.getTime();
        SimpleDateFormat s = new SimpleDateFormat("yyyy-MM-dd");
        billDate = s.format(chosenDate);
        billDateView.setText(billDate);

    }

    /**
     * The dialog opens on the date held by the activity's calendar, which is set in onCreate. It
     * does not open on the product's stored date.
     */
    private void showDatePicker(final int requestCode) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // A callback from a picker that is no longer on screen is dropped, so no date is
                // changed.
                if (!datePicker.isShown()) return;
                if (requestCode == 2) {
                    setBillDate(year, month, day);
                } else if (requestCode == 4) {
                    setPurchaseDate(year, month, day);
                }

            }
        }, year, month, day).show();
    }

    /**
     * The lists are created before fetchProduct, because every response handler clears and refills
     * them. The purchase-mode entries are fixed here, with the hint at index 0.
     */
    private void initLists() {
        categoryTypeNames = new ArrayList<>();
        categoryTypeIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        sellerNames = new ArrayList<>();
        sellerIds = new ArrayList<>();
        purchaseModes = new ArrayList<>();
        purchaseModes.add("Select Purchase Mode");
        purchaseModes.add("Cash");
        purchaseModes.add("Credit");
        fetchProduct();
    }

    /**
     * The reply returns under the tag "getProduct" and is handled by onProductLoaded.
     */
    private void fetchProduct() {
        FormBody formBody = AppHelper.paramsBuilder(session)
                .add("product_id", productId)
                .build();
        ApiRequest<ProductDetailResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "get_inventory_product", formBody, "getProduct", ProductDetailResponse.class);
    }

    /**
     * Sends only the session parameters, so the seller list does not depend on the chosen category
     * even though a category selection triggers it.
     */
    private void fetchSellers() {
        FormBody formBody = AppHelper.paramsBuilder(session).build();
        ApiRequest<SellerListResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "get_inventory_sellers", formBody, "getSellers", SellerListResponse.class, "Loading Sellers...");
    }

    private void fetchCategoryTypes() {
        FormBody formBody = AppHelper.paramsBuilder(session).build();
        ApiRequest<CategoryTypeList> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "get_inventory_category_type", formBody, "getCategoryTypes", CategoryTypeList.class, "Loading Category Types...");
    }

    private void setupActionBar() {
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Edit Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Posts every field the form tracks. The location is taken unchanged from the loaded product,
     * so product must already be set; submit can only be clicked after onProductLoaded has run.
     */
    private void submitUpdate() {
        FormBody formBody = AppHelper.paramsBuilder(session).
                add("product_id", productId).
                add("product_name", itemName)
                .add("product_unique_id", productUniqueId)
                .add("rate", rate).add("categories_id", categoryId).
                        add("seller_id", sellerId).add("purchase_date", purchaseDate).add("bill_number", billNumber)
                .add("bill_date", billDate).add("purchase_mode", purchaseMode).add("inventory_category_type_id", categoryTypeId)
                .add("location", product.getLocation()).add("unit", unit).add("invoice_id", invoiceId)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "update_inventory_product", formBody, "updateProduct", BaseResponse.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_product);
        itemNameInput = findViewById(R.id.edit_item_name);
        itemIdInput = findViewById(R.id.edit_item_id);
        priceInput = findViewById(R.id.edit_price);
        unitInput = findViewById(R.id.edit_unit);
        invoiceInput = findViewById(R.id.edit_invoice);
        billNumberInput = findViewById(R.id.edit_bill_no);
        purchaseDateLabel = findViewById(R.id.lable_purchase_date);
        purchaseDateView = findViewById(R.id.date_purchase);
        billDateLabel = findViewById(R.id.lable_bill_date);
        categoryTypeSpinner = findViewById(R.id.spinner_category_type);
        categorySpinner = findViewById(R.id.spinner_categories);
        sellerSpinner = findViewById(R.id.spinner_seller);
        purchaseModeSpinner = findViewById(R.id.spinner_purchase_mode);
        billDateView = findViewById(R.id.date_bill);
        submitButton = findViewById(R.id.btn_edit_product);
        // This id is sent both to fetch the product and to update it.
        productId = getIntent().getStringExtra("productId");
        session = SessionManager.getInstance(this);
        // Must be set before showDatePicker reads year, month and day from it.
        calendar = Calendar.getInstance();
        setupActionBar();
        initLists();

    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    /**
     * Routes each reply by its tag. A status of "1" goes to the matching handler. A status of "0"
     * shows the server's message through onFailure2. Any other status, or an unknown tag, is
     * ignored without a message.
     */
    @Override
    public void onSuccessMessage(Object object, String requestTag) {
        super.onSuccessMessage(object, requestTag);
        String message;
        // Tags are matched with equalsIgnoreCase for product, category types and categories, but
        // with exact equals for sellers and update. The strings passed to sendRequest must match
        // these.
        if (requestTag.equalsIgnoreCase("getProduct")) {
            ProductDetailResponse response = (ProductDetailResponse) object;
            if (response.getStatus().equals("1")) {
                onProductLoaded(response);
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else return;
        } else if (requestTag.equalsIgnoreCase("getCategoryTypes")) {
            CategoryTypeList response = (CategoryTypeList) object;
            if (response.getStatus().equals("1")) {
                onCategoryTypesLoaded(response);
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else return;

        } else if (requestTag.equalsIgnoreCase("getCategories")) {
            CategoryListResponse response = (CategoryListResponse) object;
            if (response.getStatus().equals("1")) {
                onCategoriesLoaded(response);
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else return;
        } else if (requestTag.equals("getSellers")) {
            SellerListResponse response = (SellerListResponse) object;
            if (response.getStatus().equals("1")) {
                onSellersLoaded(response);
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else return;
        } else if (requestTag.equals("updateProduct")) {
            BaseResponse response = (BaseResponse) object;
            if (response.getStatus().equals("1")) {
                // The success text goes through onFailure2, the same display path used for errors,
                // before the result is set and the screen closes.
                onFailure2("Product Edited Successfully");
                setResult(RESULT_OK);
                finish();
                return;
            } else if (response.getStatus().equals("0")) {
                message = response.getMessage();
            } else return;
        } else return;

        onFailure2(message);
    }

    @Override
    public void onFailure2(String text) {
        super.onFailure2(text);
    }

    /**
     * Only the submit branch checks the form. The date views just open a picker tagged with their
     * request code.
     */
    @Override
    public void onClick(View view) {
        if (view == billDateView) {
            showDatePicker(billDateRequestCode);

        } else if (view == purchaseDateView) {
            showDatePicker(purchaseDateRequestCode);
        } else if (view == submitButton) {
            // The text inputs and date labels are copied back into the fields. The spinner-driven
            // ids are not read from the views here; they hold whatever onItemSelected last stored.
            billNumber = billNumberInput.getText().toString();
            invoiceId = invoiceInput.getText().toString();
            itemName = itemNameInput.getText().toString();
            rate = priceInput.getText().toString();
            unit = unitInput.getText().toString();
            billDate = billDateView.getText().toString();
            purchaseDate = purchaseDateView.getText().toString();
            productUniqueId = itemIdInput.getText().toString();

            String message = "";
            // The checks run in a fixed order and only the first empty value is reported. For
            // example, with an item id present but an empty name, only the name error is shown and
            // nothing is sent.
            if (TextUtils.isEmpty(productUniqueId)) {
                itemIdInput.setError("Enter Item Id");
            } else if (TextUtils.isEmpty(itemName)) {
                itemNameInput.setError("Enter Item Name");
            } else if (TextUtils.isEmpty(rate)) {
                priceInput.setError("Enter Price");
            } else if (TextUtils.isEmpty(categoryTypeId)) {
                message = "Select Category Type";
                onFailure2(message);
            } else if (TextUtils.isEmpty(sellerId)) {
                message = "Select Seller";
                onFailure2(message);
            } else if (TextUtils.isEmpty(categoryId)) {
                message = "Select Category";
                onFailure2(message);
            } else if (TextUtils.isEmpty(purchaseMode)) {
                message = "Select Purchase Mode";
                onFailure2(message);
            } else if (TextUtils.isEmpty(unit)) {
                unitInput.setError("Enter Unit");
            } else if (TextUtils.isEmpty(invoiceId)) {
                invoiceInput.setError("Enter Invoice");
            } else if (TextUtils.isEmpty(billNumber)) {
                billNumberInput.setError("Enter Bill Number");
            } else if (TextUtils.isEmpty(billDate)) {
                message = "Select Bill Date";
                onFailure2(message);
            } else if (TextUtils.isEmpty(purchaseDate)) {
                message = "Select Purchase Date";
                onFailure2(message);
            } else {

                submitUpdate();
            }

        }
    }

    /**
     * Sends the currently chosen type id. Its reply, tagged "getCategories", rebuilds the category
     * spinner.
     */
    private void fetchCategories() {
        FormBody formBody = AppHelper.paramsBuilder(session)
                .add("type_id", categoryTypeId)
                .build();
        ApiRequest<CategoryListResponse> request = new ApiRequest<>(this);
        request.sendRequestWithProgress(this, "get_inventory_categories", formBody, "getCategories", CategoryListResponse.class,
                "Loading Categories...");
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // position 0 is the hint entry of each spinner
        if (i > 0) {
            // Spinners are told apart by their view ids. Position 0 is skipped, so choosing a hint
            // never changes state.
            if (adapterView.getId() == categoryTypeSpinner.getId()) {
                String selectedTypeId = categoryTypeIds.get(i - 1);
                // Choosing a different type clears categoryId, so the new category list has
                // nothing to pre-select. Re-selecting the same type keeps it. For example, if the
                // product type is "9" and the user picks "7", categoryId becomes "" and the
                // category spinner stays on its hint.
                if (!TextUtils.equals(selectedTypeId, categoryTypeId)) {
                    categoryId = "";
                }
                categoryTypeId = selectedTypeId;
                fetchCategories();

            } else if (adapterView.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(i - 1);
                // Each category selection, including the automatic pre-selection, starts a new
                // seller fetch.
                fetchSellers();

            } else if (adapterView.getId() == sellerSpinner.getId()) {
                sellerId = sellerIds.get(i - 1);
                // Repopulating the purchase-mode spinner pre-selects the stored mode. This is the
                // last step of the cascade.
                populateSpinner(purchaseModeSpinner, purchaseModes);

            } else if (adapterView.getId() == purchaseModeSpinner.getId()) {
                // No offset here, because purchaseModes includes its hint entry.
                purchaseMode = purchaseModes.get(i);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The action-bar up arrow closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
