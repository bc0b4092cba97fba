/*
 * Drives a form for composing an inventory bill. The user picks a store, a user type and a user,
 * adds products as line items with quantities, and enters charges, a discount, a paid flag and a
 * date before submitting. Every spinner choice passes through one onItemSelected handler that
 * starts a network request. Every reply returns through onSuccessMessage, keyed by a request tag,
 * which fills the next spinner or moves the chain on: store, then bill number, then products. Line
 * totals live on the product records themselves and feed recalculateTotals, and the collected
 * state is finally posted as JSON.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.model.EmployeeListResponse;
import com.galletia.netpro.common.model.ParentListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;
import com.galletia.netpro.schooladmin.models.ValueResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the text watcher for the charge and discount fields, the click listener for the date
 * view and both buttons, and the selection listener of every spinner, so each callback tells its
 * source apart by view identity or id.
 */
public class CreateBillActivity extends BaseActivity implements TextWatcher, View.OnClickListener, AdapterView.OnItemSelectedListener {

    private static String logTag = "CreateBill";
    Spinner storeSpinner;
    Spinner userTypeSpinner;
    Spinner userSpinner;
    Spinner itemSpinner;
    Spinner isPaidSpinner;
    RubikLight creationDateView;
    RubikLight billNoView;
    RubikLight subTotalView;
    RubikLight totalView;
    RubikEditText addressEdit;
    RubikEditText additionalChargeEdit;
    RubikEditText discountEdit;
    Button addItemButton;
    Button createButton;
    RecyclerView itemsView;
    /**
     * Parallel lists: storeIds[k] matches storeNames[k + 1], because index 0 of every names list
     * is a hint entry; the same offset holds for the user and product lists.
     */
    ArrayList<String> storeIds;
    ArrayList<String> storeNames;
    ArrayList<String> userTypeNames;
    /**
     * userIds, userNames and userAddresses are cleared and refilled together whenever a user list
     * arrives, so one index addresses all three.
     */
    ArrayList<String> userIds;
    ArrayList<String> userNames;
    ArrayList<String> userAddresses;
    ArrayList<String> isPaidOptions;
    ArrayList<String> productNames;
    ArrayList<String> productIds;
    LinearLayoutManager layoutManager;
    private Calendar calendar;
    private SessionManager session;
    /**
     * creationDisplay is the dd/MM/yyyy text shown on screen and creationDateIso the yyyy-MM-dd
     * value sent with the bill; the code always rewrites both together.
     */
    private String creationDisplay = "";
    private String creationDateIso = "";
    /**
     * These strings hold the current selections exactly as they are sent; an empty string means
     * nothing is chosen yet and blocks submission in onClick.
     */
    private String storeId = "";
    private String userType = "";
    private String userId = "";
    private String address = "";
    private String additionalCharges = "";
    private String discount = "";
    private String isPaid = "";
    private String billNo = "";
    /**
     * products is the latest product list for the chosen store, and billItems holds the records
     * added to the bill, which are the same objects. On those records ExtraOne carries the line
     * total and ExtraTwo the typed quantity.
     */
    private ArrayList<StoreProductResponse.ProductRecord> products;
    private ArrayList<StoreProductResponse.ProductRecord> billItems;
    private BillItemAdapter itemsAdapter;
    /**
     * Both are recomputed from zero on every call to recalculateTotals.
     */
    double total, subTotal;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_bill);
        storeSpinner = findViewById(R.id.spinner_store);
        userTypeSpinner = findViewById(R.id.spinner_user_type);
        userSpinner = findViewById(R.id.spinner_user);
        itemSpinner = findViewById(R.id.spinner_items);
        isPaidSpinner = findViewById(R.id.spinner_is_paid);
        creationDateView = findViewById(R.id.tv_creation_date);
        billNoView = findViewById(R.id.tv_bill_no);
        subTotalView = findViewById(R.id.tv_sub_total);
        totalView = findViewById(R.id.tv_total);
        addressEdit = findViewById(R.id.edit_address);
        additionalChargeEdit = findViewById(R.id.edit_additional_charge);
        discountEdit = findViewById(R.id.edit_discount);
        addItemButton = findViewById(R.id.btn_add_item);
        createButton = findViewById(R.id.btn_create);
        itemsView = findViewById(R.id.list_items);
        // The calendar starts at the current moment, so the creation date defaults to today until
        // the picker changes it.
        calendar = Calendar.getInstance();
        session = SessionManager.getInstance(this);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.c(true);
        itemsView.setLayoutManager(layoutManager);
        itemsView.setNestedScrollingEnabled(false);

        addItemButton.setOnClickListener(this);
        creationDateView.setOnClickListener(this);
        createButton.setOnClickListener(this);
        setupActionBar();
        refreshCreationDate();
        // setupSpinners creates the lists that the response handlers and the item adapter read,
        // and it starts the store request, so it runs after every view is bound.
        setupSpinners();
        // The watchers are attached last, so no totals are computed before the views and billItems
        // exist.
        discountEdit.addTextChangedListener(this);
        additionalChargeEdit.addTextChangedListener(this);

    }

    /**
     * Called from the date picker. It changes only year, month and day on the shared calendar,
     * keeping the time of day. The month is zero-based both in Calendar and in DatePicker, so it
     * passes straight through.
     */
    private void setCreationDate(int year, int month, int day) {
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        Date date = calendar.getTime();
        // One formatter produces the display string first; a second one with Latin digits then
        // produces the ISO form used in the request.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        creationDisplay = format.format(date);
        creationDateView.setText(creationDisplay);
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        creationDateIso = format.format(date);
    }

    /**
     * Rebuilds the user lists from an employee reply. The hint "Select Employee" takes position 0,
     * so spinner position p maps to userIds.get(p - 1). The name is the first name, followed by
     * the getLastName value when that is non-empty.
     */
    private void showEmployees(EmployeeListResponse response) {
        ArrayList<EmployeeListResponse.EmployeeRecord> employees = response.getRecords();
        userIds.clear();
        userNames.clear();
        userAddresses.clear();
        userNames.add("Select Employee");
        // When the reply has no records, only the hint remains, which also clears any users left
        // from a previously chosen type.
        if (employees != null) {
            for (EmployeeListResponse.EmployeeRecord employee : employees) {
                userIds.add(employee.getEmployeeId());
                String name = employee.getFirstName();

                String middle = employee.getLastName();
                if (!TextUtils.isEmpty(middle)) {
                    name += " " + middle;
                }

                userNames.add(name);
                userAddresses.add(employee.getAddress());
            }
        }
        fillSpinner(userNames, userSpinner);
    }

    /**
     * Rebuilds the user lists from a parent reply and picks whose name to show. The father's name
     * is used when no preferred contact is set or it is "father", and the mother's name when it is
     * "mother". Middle and last names are appended only when present.
     */
    private void showParents(ParentListResponse response) {
        ArrayList<ParentListResponse.ParentRecord> parents = response.getRecords();
        userIds.clear();
        userNames.clear();
        userAddresses.clear();
        userNames.add("Select Parent");
        if (parents != null) {
            for (ParentListResponse.ParentRecord parent : parents) {
                userIds.add(parent.getParentId());
                userAddresses.add(parent.getAddress());
                // For any other preferred-contact value the name stays empty. The entry is still
                // added, so positions keep lining up with userIds and userAddresses.
                String name = "";
                if (AppHelper.isEmptyOrNull(parent.getPreferredContact())) {
                    name = parent.getFatherName();
                    if (!AppHelper.isEmptyOrNull(parent.getFatherMiddleName())) {
                        name += " " + parent.getFatherMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(parent.getFatherLastName())) {
                        name += " " + parent.getFatherLastName();
                    }
                } else if (parent.getPreferredContact().equals("father")) {
                    name = parent.getFatherName();
                    if (!AppHelper.isEmptyOrNull(parent.getFatherMiddleName())) {
                        name += " " + parent.getFatherMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(parent.getFatherLastName())) {
                        name += " " + parent.getFatherLastName();
                    }
                } else if (parent.getPreferredContact().equals("mother")) {
                    name = parent.getMotherName();
                    if (!AppHelper.isEmptyOrNull(parent.getMotherMiddleName())) {
                        name += " " + parent.getMotherMiddleName();
                    }
                    if (!AppHelper.isEmptyOrNull(parent.getMotherLastName())) {
                        name += " " + parent.getMotherLastName();
                    }
                }
                userNames.add(name);
            }
        }
        fillSpinner(userNames, userSpinner);
    }

    /**
     * Keeps the whole record list in products, so the add button can fetch the chosen record by
     * spinner position minus one.
     */
    private void showProducts(StoreProductResponse response) {
        products = response.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        if (products != null) {
            for (StoreProductResponse.ProductRecord product : products) {
                productNames.add(product.getName());
                productIds.add(product.getId());
            }
        }
        // The item spinner is refilled on every reply; with a null list it shows only the hint.
        fillSpinner(productNames, itemSpinner);
    }

    /**
     * Same hint-first layout as the user lists: store spinner position p maps to storeIds.get(p -
     * 1).
     */
    private void showStores(StoreResponse response) {
        ArrayList<StoreResponse.Store> stores = response.getRecords();
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (stores != null) {
            for (StoreResponse.Store store : stores) {
                storeIds.add(store.getId());
                storeNames.add(store.getName());
            }
        }
        fillSpinner(storeNames, storeSpinner);
    }

    /**
     * Student replies already carry a full name, so no name assembly is needed here.
     */
    private void showStudents(StudentsResponse response) {
        ArrayList<StudentsResponse.Student> students = response.getRecords();
        userIds.clear();
        userNames.clear();
        userAddresses.clear();
        userNames.add("Select Student");
        if (students != null) {
            for (StudentsResponse.Student student : students) {
                userIds.add(student.getId());
                userNames.add(student.getName());
                userAddresses.add(student.getAddress());
            }
        }
        fillSpinner(userNames, userSpinner);
    }

    /**
     * Each call installs a new HintArrayAdapter and this activity as the selection listener, so
     * every choice from every spinner arrives in onItemSelected. The first entry of items acts as
     * the hint.
     */
    private void fillSpinner(ArrayList<String> items, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, items);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(CreateBillActivity.this);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Create New Bill");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Formats the calendar without changing it, giving both date strings their initial value of
     * today.
     */
    private void refreshCreationDate() {
        Date date = calendar.getTime();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        creationDisplay = format.format(date);
        creationDateView.setText(creationDisplay);
        format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        creationDateIso = format.format(date);
    }

    /**
     * Creates every backing list before any spinner or adapter uses it. The adapter receives
     * billItems itself, so later adds and removes show up after a notify call.
     */
    private void setupSpinners() {
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        userTypeNames = new ArrayList<>();
        userIds = new ArrayList<>();
        userNames = new ArrayList<>();
        userAddresses = new ArrayList<>();
        isPaidOptions = new ArrayList<>();
        productNames = new ArrayList<>();
        billItems = new ArrayList<>();
        productIds = new ArrayList<>();

        // Position 1 is "No" and position 2 is "Yes"; onItemSelected turns these into "0" and "1".
        isPaidOptions.add("Select if Bill is Paid");
        isPaidOptions.add("No");
        isPaidOptions.add("Yes");
        fillSpinner(isPaidOptions, isPaidSpinner);

        // The order Employee, Student, Parent fixes positions 1 to 3, which onItemSelected maps to
        // "employee", "student" and "parent".
        userTypeNames.add("Select User Type");
        userTypeNames.add("Employee");
        userTypeNames.add("Student");
        userTypeNames.add("Parent");
        fillSpinner(userTypeNames, userTypeSpinner);

        itemsAdapter = new BillItemAdapter(this, billItems);
        itemsView.setAdapter(itemsAdapter);

        // Stores are the only request made at start; every other request waits for a store or
        // user-type choice.
        loadStores();
    }

    /**
     * The body comes from the shared AppHelper builder with the session fields. The tag
     * "getStores" routes the reply to the matching branch of onSuccessMessage.
     */
    private void loadStores() {
        FormBody body = AppHelper.createFormBuilder(session)
                .build();

        new ApiRequest<StoreResponse>(this)
                .execute(this, "get_inventory_stores",
                        body, "getStores", StoreResponse.class, "Loading Stores...");
    }

    /**
     * Requests the next bill number for the chosen storeId. It runs on every store selection, and
     * its reply triggers loadProducts, so products load only after the bill number arrives.
     */
    private void loadNextBillNo() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("store_id", storeId)
                .build();

        new ApiRequest<ValueResponse>(this)
                .execute(this, "inventory_get_next_bill_no",
                        body, "getNextBillNo", ValueResponse.class, "Getting Bill Number...");
    }

    /**
     * The three user loaders post to the same endpoint and differ only in the reply class and the
     * tag that decides how onSuccessMessage parses it. Each body carries the session's user_type
     * and then the selected userType under the same key.
     */
    private void loadEmployees() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("user_type", userType)
                .build();

        new ApiRequest<EmployeeListResponse>(this)
                .execute(this, "inventory_get_users_by_user_type",
                        body, "getEmployees", EmployeeListResponse.class, "Getting Employees...");
    }

    /**
     * Reply tagged "getStudents" is parsed as StudentsResponse and shown through showStudents.
     */
    private void loadStudents() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("user_type", userType)
                .build();

        new ApiRequest<StudentsResponse>(this)
                .execute(this, "inventory_get_users_by_user_type",
                        body, "getStudents", StudentsResponse.class, "Getting Students...");
    }

    /**
     * Reply tagged "getParents" is parsed as ParentListResponse and shown through showParents.
     */
    private void loadParents() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("user_type", userType)
                .build();

        new ApiRequest<ParentListResponse>(this)
                .execute(this, "inventory_get_users_by_user_type",
                        body, "getParents", ParentListResponse.class, "Getting Parents...");
    }

    /**
     * Loads the products of storeId; it is only called from the bill-number reply.
     */
    private void loadProducts() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("store_id", storeId)
                .build();

        new ApiRequest<StoreProductResponse>(this)
                .execute(this, "get_inventory_products",
                        body, "getProducts", StoreProductResponse.class, "Loading Products...");
    }

    /**
     * Builds and logs the JSON, then posts it with a JSON media type only when the session reports
     * a connection; otherwise nothing is sent. The reply comes back tagged "createBill".
     */
    private void createBill() {
        String jsonBill = buildBillJson();
        Log.d(logTag, "jsonbill " + jsonBill);
        if (SessionManager.isNetworkConnected()) {
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBill);

            new ApiRequest<BaseResponse>(this)
                    .executeJson(this, "inventory_create_bill",
                            body, "createBill", BaseResponse.class);
        }
    }

    /**
     * Gathers the session identity, every form selection and the items array into one object. On a
     * JSONException the trace is printed and whatever was put before the failure is still
     * returned.
     */
    private String buildBillJson() {
        JSONObject requestObject = new JSONObject();
        try {
            requestObject.put("school_id", session.getSchoolId());
            requestObject.put("running_year", session.getRunningYear());
            requestObject.put("user_type", session.getUserType());
            requestObject.put("user_id", session.getUserId());
            requestObject.put("store_id", storeId);
            requestObject.put("bill_number", billNo);
            requestObject.put("bill_user_type", userType);
            requestObject.put("bill_user_id", userId);
            requestObject.put("user_address", address);
            requestObject.put("additional_charges", additionalCharges);
            requestObject.put("discount", discount);
            // The ISO form is sent, not the dd/MM/yyyy text shown on screen.
            requestObject.put("creation_date", creationDateIso);
            requestObject.put("is_paid", isPaid);
            requestObject.put("items", buildItemsJson());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return requestObject.toString();
    }

    /**
     * Emits one object per bill item, holding its product id and the quantity kept in ExtraTwo;
     * line totals are not sent. A product added twice yields two entries.
     */
    private JSONArray buildItemsJson() {
        JSONArray items = new JSONArray();
        for (int i = 0; i < billItems.size(); i++) {
            StoreProductResponse.ProductRecord item = billItems.get(i);
            JSONObject object = new JSONObject();
            try {
                object.put("product_id", item.getId());
                object.put("qty", item.getExtraTwo());
                items.put(object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /**
     * The dialog opens on the date currently held in calendar, so reopening it shows the last
     * choice.
     */
    private void showDatePicker() {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // The chosen date is applied only while the picker view is shown.
                if (datePicker.isShown()) {
                    setCreationDate(year, month, day);
                }
            }
        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Sums ExtraOne over billItems, skipping items without a total, then adds additionalCharges
     * and subtracts discount. Example: line totals "330.0" and "50.0" give a subTotal of 380.0;
     * charges "20" and discount "10" then give a total of 390.0.
     */
    private void recalculateTotals() {
        subTotal = 0;
        total = 0;
        for (StoreProductResponse.ProductRecord record : billItems) {
            if (!AppHelper.isEmptyOrNull(record.getExtraOne())) {
                subTotal += Double.valueOf(record.getExtraOne());
            }
        }
        subTotalView.setText("Sub Total: " + String.valueOf(subTotal));
        total = subTotal;
        try {
            if (!AppHelper.isEmptyOrNull(additionalCharges)) {
                total += Double.valueOf(additionalCharges);
            }
            if (!AppHelper.isEmptyOrNull(discount)) {
                total -= Double.valueOf(discount);
            }
        } catch (NumberFormatException e) {
            // A partially typed number is left out of the total until it is complete.
        }
        totalView.setText("Total: " + String.valueOf(total));
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * Dispatches each reply by the tag given when it was requested. Status "1" fills the matching
     * view, or for createBill returns RESULT_OK and closes the screen. Status "0" falls through to
     * onFailure2 with the server message, and any other status is dropped without a message.
     */
    @Override
    public void onSuccessMessage(Object response, String requestType) {
        super.onSuccessMessage(response, requestType);
        String message = "";
        if (requestType.equals("getEmployees")) {
            EmployeeListResponse listResponse = (EmployeeListResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showEmployees(listResponse);
                return;
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                message = listResponse.getMessage();
            } else {
                return;
            }
        } else if (requestType.equals("getStudents")) {
            StudentsResponse listResponse = (StudentsResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showStudents(listResponse);
                return;
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                message = listResponse.getMessage();
            } else {
                return;
            }
        } else if (requestType.equals("getParents")) {
            ParentListResponse listResponse = (ParentListResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showParents(listResponse);
                return;
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                message = listResponse.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(requestType, "getStores")) {
            StoreResponse listResponse = (StoreResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showStores(listResponse);
                return;
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                message = listResponse.getMessage();
            } else {
                return;
            }
        } else if (requestType.equals("getNextBillNo")) {
            // The bill-number reply is used without a status check and always chains on to
            // loadProducts.
            ValueResponse listResponse = (ValueResponse) response;
            billNo = listResponse.getValue();
            billNoView.setText(billNo);
            loadProducts();
            return;
        } else if (TextUtils.equals(requestType, "getProducts")) {
            StoreProductResponse listResponse = (StoreProductResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showProducts(listResponse);
                return;
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                message = listResponse.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(requestType, "createBill")) {
            BaseResponse listResponse = (BaseResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                setResult(RESULT_OK);
                finish();
                return;
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                message = listResponse.getMessage();
            } else {
                return;
            }
        } else {
            return;
        }
        // Reached only from the status "0" branches, carrying the server's message.
        onFailure2(message);
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    /**
     * One watcher serves both fields, so both are reread on any change to either. The values stay
     * as raw text and are parsed in recalculateTotals.
     */
    @Override
    public void afterTextChanged(Editable editable) {
        additionalCharges = additionalChargeEdit.getText().toString();
        discount = discountEdit.getText().toString();
        recalculateTotals();
    }

    @Override
    public void onClick(View view) {
        // Sources are told apart by reference, since one listener serves the date view and both
        // buttons.
        if (view == creationDateView) {
            showDatePicker();
        } else if (view == addItemButton) {
            // Position 0 is the hint, so nothing is added until a product is chosen; position p
            // maps to products.get(p - 1). The same record can be added more than once.
            if (itemSpinner.getSelectedItemPosition() > 0) {
                StoreProductResponse.ProductRecord item = products.get(itemSpinner.getSelectedItemPosition() - 1);
                billItems.add(item);
                itemsAdapter.notifyDataSetChanged();
            }
        } else if (view == createButton) {

            String error = "";
            // The address is read from the field at submit time, so edits made after picking a
            // user replace the user's stored address.
            address = addressEdit.getText().toString();
            // Checks run in a fixed order and the first missing value wins: store, user type,
            // user, address, items, date, paid flag. A missing address is flagged on the field
            // itself and returns early; every other case ends in onFailure2.
            if (billItems != null) {
                if (!TextUtils.isEmpty(storeId)) {
                    if (!TextUtils.isEmpty(userType)) {
                        if (!TextUtils.isEmpty(userId)) {
                            if (!TextUtils.isEmpty(address)) {
                                if (billItems.size() != 0) {
                                    if (!TextUtils.isEmpty(creationDateIso)) {
                                        if (!TextUtils.isEmpty(isPaid)) {
                                            createBill();
                                            return;
                                        } else {
                                            error = "Please Select Is Paid";
                                        }
                                    } else {
                                        error = "Please Select Creation Date";
                                    }
                                } else {
                                    error = "Please Select Items";
                                }
                            } else {
                                addressEdit.setError("Please Enter Address");
                                return;
                            }
                        } else {
                            error = "Please Select User";
                        }
                    } else {
                        error = "Please Select User Type";
                    }
                } else {
                    error = "Please Select Store";
                }
            } else {
                error = "Please Select Items";
            }

            onFailure2(error);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        // Position 0 is the hint in every spinner, so a selection there is ignored and earlier
        // choices are kept.
        if (i > 0) {
            if (adapterView.getId() == isPaidSpinner.getId()) {
                // Position 2 is "Yes"
                isPaid = i == 2 ? "1" : "0";
            } else if (adapterView.getId() == userTypeSpinner.getId()) {
                // Choosing a type clears userId and starts the matching load; a user must then be
                // picked from the refreshed list.
                userId = "";
                if (i == 1) {
                    userType = "employee";
                    loadEmployees();
                } else if (i == 2) {
                    userType = "student";
                    loadStudents();
                } else if (i == 3) {
                    userType = "parent";
                    loadParents();
                }
            } else if (adapterView.getId() == userSpinner.getId()) {
                // Applies the hint offset: position 3 reads userIds.get(2) and
                // userAddresses.get(2). The address field is overwritten only when the user has an
                // address; otherwise it keeps its current text.
                userId = userIds.get(i - 1);
                address = userAddresses.get(i - 1);
                if (!AppHelper.isEmptyOrNull(address)) {
                    addressEdit.setText(address);
                }
            } else if (adapterView.getId() == storeSpinner.getId()) {
                // Each store change clears the bill items and requests a fresh bill number, which
                // in turn reloads the product spinner.
                storeId = storeIds.get(i - 1);
                billItems.clear();
                itemsAdapter.notifyDataSetChanged();
                recalculateTotals();
                loadNextBillNo();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) item closes the screen without setting a result.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the list it was given, which is billItems, so adds in onClick and removes in the
     * delete listener appear after a notify call.
     */
    public class BillItemAdapter extends RecyclerView.Adapter {
        Context context;
        ArrayList<StoreProductResponse.ProductRecord> items;

        public BillItemAdapter(Context context, ArrayList<StoreProductResponse.ProductRecord> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public BillItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((BillItemViewHolder) holder, position);
        }

        /**
         * Rows are filled from the stored quantity and line total, so typed values survive when a
         * row view is reused for another position.
         */
        public void bindItem(BillItemViewHolder holder, int position) {
            StoreProductResponse.ProductRecord item = items.get(position);
            holder.nameView.setText(item.getName());
            holder.rateView.setText(item.getUnitPrice());
            holder.taxView.setText(item.getTax() + "%");
            // Detach the watcher so setting the stored quantity does not trigger a recalculation
            holder.quantityEdit.removeTextChangedListener(holder.quantityWatcher);
            holder.quantityEdit.setText(item.getExtraTwo());
            holder.quantityEdit.addTextChangedListener(holder.quantityWatcher);
            holder.totalView.setText(item.getExtraOne());
        }

        public BillItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated without attaching them to the parent, as RecyclerView adds them
            // itself.
            View view = LayoutInflater.from(context).inflate(R.layout.row_bill_item, parent, false);
            return new BillItemViewHolder(view);
        }

        /**
         * Holds the row's views, one delete listener and one QuantityWatcher, all created once per
         * row view and reused on every bind.
         */
        public class BillItemViewHolder extends RecyclerView.ViewHolder {

            LinearLayout nameLayout;
            LinearLayout rateLayout;
            LinearLayout taxLayout;
            LinearLayout totalLayout;
            RubikLight nameLabel;
            RubikLight nameView;
            RubikLight rateLabel;
            RubikLight rateView;
            RubikLight taxLabel;
            RubikLight taxView;
            RubikLight totalLabel;
            RubikLight totalView;
            RubikEditText quantityEdit;
            FloatingActionButton deleteButton;

            QuantityWatcher quantityWatcher;

            /**
             * Removing a row first blanks its quantity and total on the record, because the record
             * is shared with products and may be added again later.
             */
            View.OnClickListener deleteListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.d("CreateBillAdapter", "onClick " + getAdapterPosition());
                    StoreProductResponse.ProductRecord item = items.get(getAdapterPosition());
                    item.setExtraTwo("");
                    item.setExtraOne("");
                    items.remove(getAdapterPosition());
                    notifyDataSetChanged();
                }
            };

            /**
             * The watcher is attached once here; bindItem detaches and reattaches it around each
             * setText.
             */
            public BillItemViewHolder(View itemView) {
                super(itemView);
                nameLayout = (LinearLayout) itemView.findViewById(R.id.lin_name);
                rateLayout = (LinearLayout) itemView.findViewById(R.id.lin_rate);
                taxLayout = (LinearLayout) itemView.findViewById(R.id.lin_tax);
                totalLayout = (LinearLayout) itemView.findViewById(R.id.lin_total);
                nameLabel = (RubikLight) itemView.findViewById(R.id.lable_name);
                nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
                rateLabel = (RubikLight) itemView.findViewById(R.id.lable_rate);
                rateView = (RubikLight) itemView.findViewById(R.id.tv_rate);
                taxLabel = (RubikLight) itemView.findViewById(R.id.lable_tax);
                taxView = (RubikLight) itemView.findViewById(R.id.tv_tax);
                totalLabel = (RubikLight) itemView.findViewById(R.id.lable_total);
                totalView = (RubikLight) itemView.findViewById(R.id.tv_total);
                quantityEdit = (RubikEditText) itemView.findViewById(R.id.edit_quantity);
                deleteButton = (FloatingActionButton) itemView.findViewById(R.id.fab_delete_bill_item);
                quantityWatcher = new QuantityWatcher(itemView);

                deleteButton.setOnClickListener(deleteListener);
                quantityEdit.addTextChangedListener(quantityWatcher);
            }

            /**
             * Recomputes the row's line total whenever its quantity changes, writes the typed text
             * back to the record as ExtraTwo, and then refreshes the bill totals.
             */
            private class QuantityWatcher implements TextWatcher {
                private View itemView;

                private QuantityWatcher(View itemView) {
                    this.itemView = itemView;
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    // Finds the row's total view through the row view given at construction.
                    RubikLight itemTotalView = (RubikLight) itemView.findViewById(R.id.tv_total);
                    StoreProductResponse.ProductRecord item = items.get(getAdapterPosition());
                    item.setExtraTwo(editable.toString());
                    String amount = null;
                    // An empty field stores a line total of "0", so the item counts as zero in the
                    // sub total rather than being skipped.
                    if (!TextUtils.isEmpty(editable)) {
                        Integer quantity = Integer.valueOf(editable.toString());
                        double rate = 0;
                        // A missing unit price or tax counts as 0.
                        if (!AppHelper.isEmptyOrNull(item.getUnitPrice())) {
                            rate = Double.valueOf(item.getUnitPrice());
                        }
                        double tax = 0;
                        if (!AppHelper.isEmptyOrNull(item.getTax())) {
                            tax = Double.valueOf(item.getTax());
                        }
                        // Line total: quantity times rate plus the tax percentage of it
                        double total = quantity * rate + tax * rate * quantity / 100.0;
                        // Stored on the record so recalculateTotals and later rebinds read the
                        // same value. Example: quantity 3, rate 100 and tax 10 give 300 + 30 =
                        // 330.0.
                        item.setExtraOne(String.valueOf(total));
                        amount = String.valueOf(total);
                    } else {
                        item.setExtraOne("0");
                        amount = "0";
                    }
                    itemTotalView.setText(amount);
                    // Every edit to a quantity also refreshes the sub total and total shown for
                    // the whole bill.
                    recalculateTotals();
                }
            }
        }
    }
}
