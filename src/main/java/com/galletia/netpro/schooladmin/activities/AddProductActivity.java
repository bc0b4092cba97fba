/*
 * Collects a new inventory product's details on a form and posts them to the server. On creation
 * it fills two fixed spinners and requests category types. Choosing a type requests that type's
 * categories, and choosing a category requests sellers, so the three server-backed spinners fill
 * in that order. Each reply returns through onSuccessMessage, routed by the tag passed with its
 * request, and the loaders rebuild paired label and id lists that onItemSelected indexes. Picked
 * dates and spinner choices are kept in fields, and the submit click copies the text fields into
 * more fields before submitProduct builds the request body from all of them.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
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
import com.galletia.netpro.schooladmin.models.SellerListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class AddProductActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    RubikEditText itemNameField, itemIdField, priceField, unitField, invoiceField, billNumberField,
            locationField, noOfProductsField, remarksField;
    RubikLight purchaseDateLabel, purchaseDateView, billDateLabel, billDateView;
    Spinner categorySpinner, sellerSpinner, purchaseModeSpinner, quantityLimitSpinner;
    Spinner categoryTypeSpinner;
    Button submitButton;
    /**
     * Every form value starts as an empty string, so a spinner left on its hint or a date never
     * picked is sent as an empty value rather than null.
     */
    private String productUniqueId = "", categoryTypeId = "", categoryTypeName = "", categoryId = "", categoryName = "", sellerId = "", sellerName = "",
            purchaseMode = "", billNumber = "", invoiceId = "", productName = "", rate = "", unit = "", billDate = "", purchaseDate = "",
            location = "", remarks = "", noOfProducts = "", quantityLimit = "";
    SessionManager sessionManager;
    /**
     * The two request codes only tag which date a picker is for; showDatePicker passes one in and
     * onDateSet compares it, so the two values must differ.
     */
    private final int billDateRequestCode = 2;
    private final int purchaseDateRequestCode = 4;
    /**
     * Created once in onCreate and only read afterwards, so every date picker opens on the day the
     * screen was created, not on the last picked date.
     */
    private Calendar calendar;
    /**
     * Each label list holds a hint at index 0 while the matching id list does not, so the id for
     * the label at spinner position p is at index p - 1.
     */
    ArrayList<String> quantityLimitLabels, sellerLabels, categoryLabels, purchaseModeLabels, categoryTypeLabels;
    ArrayList<String> sellerIds, categoryIds, categoryTypeIds;


    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object responseObject, String tag) {
        super.onSuccessMessage(responseObject, tag);
        // The tag strings must match those passed to sendRequestWithProgress in the fetch and
        // submit methods. Status "1" loads the data and "0" shows the server message; any other
        // status does nothing.
        if (tag.equalsIgnoreCase("getCategoryTypes")) {
            CategoryTypeList response = (CategoryTypeList) responseObject;
            if (response.getStatus().equals("1")) {
                loadCategoryTypes(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getCategories")) {
            CategoryListResponse response = (CategoryListResponse) responseObject;
            if (response.getStatus().equals("1")) {
                loadCategories(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        } else if (tag.equals("getSellers")) {
            SellerListResponse response = (SellerListResponse) responseObject;
            if (response.getStatus().equals("1")) {
                loadSellers(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        } else if (tag.equals("addProduct")) {
            BaseResponse response = (BaseResponse) responseObject;
            if (response.getStatus().equals("1")) {
                // Shows the confirmation text, and finish then closes the form and returns to the
                // previous screen.
                onFailure2("Successfully Added Product");
                finish();
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity. The text fields are read only at submit time, while
        // category, seller, purchase mode and quantity limit already sit in fields set by
        // onItemSelected. No checks run here, so empty inputs go out as empty strings.
        if (view == submitButton) {
            billNumber = billNumberField.getText().toString();
            invoiceId = invoiceField.getText().toString();
            productName = itemNameField.getText().toString();
            rate = priceField.getText().toString();
            unit = unitField.getText().toString();
            location = locationField.getText().toString();
            billDate = billDateView.getText().toString();
            purchaseDate = purchaseDateView.getText().toString();
            remarks = remarksField.getText().toString();
            noOfProducts = noOfProductsField.getText().toString();
            productUniqueId = itemIdField.getText().toString();
            submitProduct();
        } else if (view == billDateView) {
            showDatePicker(billDateRequestCode);
        } else if (view == purchaseDateView) {
            showDatePicker(purchaseDateRequestCode);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Location, remarks, number of products and quantity limit are made visible in code below
        // rather than relying on the layout's own settings.
        setContentView(R.layout.activity_edit_product);
        itemNameField = findViewById(R.id.edit_item_name);
        itemIdField = findViewById(R.id.edit_item_id);
        priceField = findViewById(R.id.edit_price);
        unitField = findViewById(R.id.edit_unit);
        invoiceField = findViewById(R.id.edit_invoice);
        billNumberField = findViewById(R.id.edit_bill_no);
        purchaseDateLabel = findViewById(R.id.lable_purchase_date);
        purchaseDateView = findViewById(R.id.date_purchase);
        billDateLabel = findViewById(R.id.lable_bill_date);
        categoryTypeSpinner = findViewById(R.id.spinner_category_type);
        categorySpinner = findViewById(R.id.spinner_categories);
        sellerSpinner = findViewById(R.id.spinner_seller);
        purchaseModeSpinner = findViewById(R.id.spinner_purchase_mode);
        billDateView = findViewById(R.id.date_bill);
        submitButton = findViewById(R.id.btn_edit_product);
        locationField = findViewById(R.id.edit_location);
        noOfProductsField = findViewById(R.id.edit_no_item);
        remarksField = findViewById(R.id.edit_remarks);
        quantityLimitSpinner = findViewById(R.id.spinner_quantity_limit);
        locationField.setVisibility(View.VISIBLE);
        remarksField.setVisibility(View.VISIBLE);
        noOfProductsField.setVisibility(View.VISIBLE);
        quantityLimitSpinner.setVisibility(View.VISIBLE);
        sessionManager = SessionManager.getInstance(this);
        submitButton.setText("Add Product");
        calendar = Calendar.getInstance();
        submitButton.setOnClickListener(this);
        purchaseDateView.setOnClickListener(this);
        billDateView.setOnClickListener(this);
        setupActionBar();
        // initLists must come after the spinners are found and sessionManager is set, because it
        // attaches adapters and sends the first request using the session.
        initLists();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the hint entry; id lists hold no hint, label lists do
        if (position > 0) {
            if (parent.getId() == categoryTypeSpinner.getId()) {
                categoryTypeId = categoryTypeIds.get(position-1);
                categoryId = "";
                // Picking a type sends a fresh categories request; the seller spinner keeps its
                // entries until a category is chosen.
                fetchCategories();
            } else if (parent.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(position-1);
                // The seller request carries only the session fields, so the same list comes back
                // whichever category is picked; the category choice only triggers the reload.
                fetchSellers();
            } else if (parent.getId() == sellerSpinner.getId()) {
                sellerId = sellerIds.get(position-1);
            } else if (parent.getId() == purchaseModeSpinner.getId()) {
                purchaseMode = purchaseModeLabels.get(position);
            } else if (parent.getId() == quantityLimitSpinner.getId()) {
                quantityLimit = quantityLimitLabels.get(position);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setBillDate(int selectedYear, int selectedMonth, int selectedDay) {
        // Starts from the current moment, so the time-of-day fields stay at now; only the date
        // parts reach the output because the pattern is yyyy-MM-dd. DatePicker months are
        // zero-based like Calendar.MONTH, so selectedMonth 0 formats as 01.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, selectedYear);
        c.set(Calendar.MONTH, selectedMonth);
        c.set(Calendar.DAY_OF_MONTH, selectedDay);
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The formatted text goes into both the field and the view; onClick later rereads the
        // view, which gives the same string.
        billDate = sdf.format(date);
        billDateView.setText(billDate);
    }

    /**
     * Method to set custom date
     *
     * @param selectedYear  custom year
     * @param selectedMonth custom month
     * @param selectedDay   custom day
     */
    private void setPurchaseDate(int selectedYear, int selectedMonth, int selectedDay) {
        // Same steps as setBillDate, writing to the purchase date field and view instead.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, selectedYear);
        c.set(Calendar.MONTH, selectedMonth);
        c.set(Calendar.DAY_OF_MONTH, selectedDay);
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        purchaseDate = sdf.format(date);
        purchaseDateView.setText(purchaseDate);
    }

    /**
     * The fixed purchase mode and quantity limit spinners get adapters at once; the server-backed
     * lists start empty and get adapters only when their replies arrive.
     */
    private void initLists() {
        categoryTypeLabels = new ArrayList<>();
        categoryTypeIds = new ArrayList<>();
        categoryLabels = new ArrayList<>();
        categoryIds = new ArrayList<>();
        sellerLabels = new ArrayList<>();
        sellerIds = new ArrayList<>();
        purchaseModeLabels = new ArrayList<>();
        quantityLimitLabels = new ArrayList<>();
        purchaseModeLabels.add("Select Purchase Mode");
        purchaseModeLabels.add("Cash");
        purchaseModeLabels.add("Credit");
        quantityLimitLabels.add("Select Quantity Limit");
        quantityLimitLabels.add("10");
        quantityLimitLabels.add("20");
        quantityLimitLabels.add("50");
        quantityLimitLabels.add("100");
        quantityLimitLabels.add("500");
        populateSpinner(purchaseModeSpinner, purchaseModeLabels);
        populateSpinner(quantityLimitSpinner, quantityLimitLabels);
        fetchCategoryTypes();
    }

    /**
     * A new adapter is built on each call, replacing any earlier one, and this activity is set
     * again as the selection listener so onItemSelected sees every spinner.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> spinnerLabels) {
        HintArrayAdapter dataAdapter = new HintArrayAdapter(this, R.layout.spinner_item, spinnerLabels);
        dataAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(AddProductActivity.this);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Add Product");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void fetchSellers() {
        // Every request body starts from AppHelper.getFormBuilder(sessionManager), so each call
        // carries the same session-based fields.
        FormBody requestBody = AppHelper.getFormBuilder(sessionManager).build();
        new ApiRequest<SellerListResponse>(this).sendRequestWithProgress(this, "get_inventory_sellers", requestBody, "getSellers",
                SellerListResponse.class, "Loading Sellers...");
    }

    private void fetchCategoryTypes() {
        FormBody requestBody = AppHelper.getFormBuilder(sessionManager).build();
        new ApiRequest<CategoryTypeList>(this).sendRequestWithProgress(this, "get_inventory_category_type", requestBody, "getCategoryTypes",
                CategoryTypeList.class, "Loading Category Types...");
    }

    private void fetchCategories() {
        // categoryTypeId must already be set; onItemSelected assigns it just before calling this
        // method.
        FormBody requestBody = AppHelper.getFormBuilder(sessionManager).
                add("type_id", categoryTypeId).build();
        new ApiRequest<CategoryListResponse>(this).sendRequestWithProgress(this, "get_inventory_categories", requestBody, "getCategories",
                CategoryListResponse.class, "Loading Categories...");
    }

    private void loadSellers(SellerListResponse response) {
        ArrayList<SellerListResponse.SellerInfo> sellerList = response.getRecords();
        // Both lists are cleared before refilling so entries from an earlier reply do not linger
        // and label and id indexes stay aligned; an empty record list leaves only the hint.
        sellerLabels.clear();
        sellerIds.clear();
        sellerLabels.add("Select Seller");
        for (SellerListResponse.SellerInfo record: sellerList) {
            sellerLabels.add(record.getSellerName());
            sellerIds.add(record.getSellerId());
        }
        populateSpinner(sellerSpinner, sellerLabels);
    }

    private void loadCategories(CategoryListResponse response) {
        ArrayList<CategoryListResponse.CategoryRecord> categoryList = response.getRecords();
        // Cleared and refilled in step, keeping the hint at index 0 as onItemSelected expects.
        categoryLabels.clear();
        categoryIds.clear();
        categoryLabels.add("Select Category");
        for (CategoryListResponse.CategoryRecord record: categoryList) {
            categoryLabels.add(record.getCategoriesName());
            categoryIds.add(record.getCategoriesId());
        }
        populateSpinner(categorySpinner, categoryLabels);
    }

    private void loadCategoryTypes(CategoryTypeList response) {
        ArrayList<CategoryTypeList.CategoryType> categoryTypeList = response.getRecords();
        // Same pattern for category types: hint first, then one label and one id per record.
        categoryTypeLabels.clear();
        categoryTypeIds.clear();
        categoryTypeLabels.add("Select Category Type");
        for (CategoryTypeList.CategoryType record: categoryTypeList) {
            categoryTypeLabels.add(record.getCategoryType());
            categoryTypeIds.add(record.getInventoryCategoryTypeId());
        }
        populateSpinner(categoryTypeSpinner, categoryTypeLabels);
    }

    /**
     * Method to show date picker
     */
    private void showDatePicker(final int type) {
        // The picker opens on the fixed calendar date.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        final DatePickerDialog dpd = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
                // The date is applied only while the picker view is shown; the request code then
                // selects which field and view receive it.
                if (view.isShown()) {
                    if (type == billDateRequestCode) {
                        setBillDate(selectedYear, selectedMonth, selectedDay);
                    } else if (type == purchaseDateRequestCode) {
                        setPurchaseDate(selectedYear, selectedMonth, selectedDay);
                    }
                }
            }
        }, year, month, day);
        dpd.show();
    }

    private void submitProduct() {
        // The body takes every stored value as it stands at submit time, and the "addProduct" tag
        // routes the reply back to onSuccessMessage.
        FormBody requestBody = AppHelper.getFormBuilder(sessionManager)
                .add("productuniqueid", productUniqueId)
                .add("product_name", productName)
                .add("rate", rate)
                .add("location",location)
                .add("categories_id", categoryId)
                .add("inventory_category_type_id", categoryTypeId)
                .add("seller_id", sellerId)
                .add("no_of_products", noOfProducts)
                .add("purchase_date", purchaseDate)
                .add("bill_number", billNumber)
                .add("bill_date", billDate)
                .add("purchase_mode", purchaseMode)
                .add("location",location)
                .add("unit", unit)
                .add("invoice_id", invoiceId)
                .add("remarks",remarks)
                .add("quantity_limit",quantityLimit)
                .build();
        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(this,
                "add_inventory_product", requestBody, "addProduct", BaseResponse.class, "Adding Product...");
    }

}
