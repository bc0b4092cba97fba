/*
 * Runs a dialog form that creates or edits an inventory purchase order, loading its pick lists
 * from the server as a chain of requests. In create mode the chain starts with the next order
 * number; in edit mode it starts with the stored order. Either way it then loads indents, stores,
 * departments and supplier types, each response triggering the next request. Spinner selections go
 * through onItemSelected into the shared id fields, and dependent lists (supervisors, categories,
 * products, suppliers) load from there. populateSpinner reapplies those ids when a list arrives,
 * and the Add button validates the fields before posting them in one form request.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.DepartmentList;
import com.galletia.netpro.schooladmin.models.EmployeeList;
import com.galletia.netpro.schooladmin.models.IndentListResponse;
import com.galletia.netpro.schooladmin.models.OrderNumberResponse;
import com.galletia.netpro.schooladmin.models.PurchaseOrderResponse;
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;
import com.galletia.netpro.schooladmin.models.StoreListResponse;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;
import com.galletia.netpro.schooladmin.models.SupplierListResponse;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog fragment that listens both for button and label clicks and for item selection on all
 * eight spinners, so one handler routes events by view id.
 */
public class CreatePurchaseOrderFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Host context captured in onAttach; it is cast to Activity in fetchSettings, so network
     * callbacks assume an Activity host.
     */
    private Context context;
    private static String TAG = "AddPurchaseOrder";
    private SessionManager userSession;
    /**
     * Host callback, assigned in onAttach and cleared in onDetach, so it is only notified while
     * attached.
     */
    OnPurchaseOrderAddedListener listener;
    /**
     * Record id of the order being edited; it is sent as record_id when loading and, in edit mode,
     * when submitting.
     */
    private String purchaseOrderId = "";
    /**
     * Mode flag read from the arguments; only the exact value "edit" switches to update mode, and
     * any other value (null included) acts as create.
     */
    private String action = "";

    //Form Views
    Spinner departmentSpinner, employeeSpinner, storeSpinner, categorySpinner, productSpinner, supplierTypeSpinner, supplierSpinner, indentSpinner;
    /**
     * labelOrderDate is also clickable and opens the date picker.
     */
    RubikLight labelOrderNo, labelOrderDate;
    RubikEditText quantityEdit, editUnitPrice;
    Button addButton;

    /**
     * Holds the chosen order date, starting at the current time; setOrderDate mutates it so the
     * picker reopens on the last chosen day.
     */
    Calendar calendar;

    //Lists
    ArrayList<String> departmentNames, departmentIds, supervisorIds, supervisorNames;
    /**
     * Each ids list is kept parallel to its names list minus the leading hint entry, so spinner
     * position p maps to ids index p - 1.
     */
    ArrayList<String> storeIds, storeNames, categoryIds, categoryNames, productIds, productNames;
    /**
     * indentNames has two fixed leading entries (hint and None), so here position p maps to
     * indentIds index p - 2.
     */
    ArrayList<String> indentIds, indentNames;
    ArrayList<String> supplierIds, supplierNames;
    ArrayList<String> supplierTypeIds, supplierTypeNames;

    /**
     * Raw indent records in the same order as indentIds, used to copy store, category, product and
     * quantity when an indent is picked.
     */
    private ArrayList<IndentListResponse.IndentRecord> indents;
    /**
     * Raw product records aligned with productIds, used to read a product's unit price when an
     * indent is selected.
     */
    private ArrayList<StoreProductResponse.ProductRecord> products;




    //Form Data
    String departmentId, storeId, categoryId, productId, quantity, orderNo, supplierId, supplierTypeId;
    /**
     * indentId is null before any choice, "" after choosing None, and a real id otherwise; a
     * non-empty value locks the store, category and product spinners.
     */
    String indentId, orderDate, employeeId, unitPrice;
    //Others
    private String displayDate = "";
    /**
     * Order date in the dd/MM/yyyy pattern shown on the label; orderDate holds the yyyy-MM-dd form
     * that is submitted.
     */
    private String displayText = "";
    /**
     * Currency unit from the settings response, used only in the unit price hint.
     */
    private String currencyUnit = "";


    /**
     * Stores both values in the argument bundle so they survive fragment recreation; onCreate
     * reads them back under the same keys.
     */
    public static CreatePurchaseOrderFragment newInstance(String purchaseOrderId, String action) {
        CreatePurchaseOrderFragment dialog = new CreatePurchaseOrderFragment();
        Bundle args = new Bundle();
        args.putString("purchaseOrderId", purchaseOrderId);
        args.putString("action", action);
        dialog.setArguments(args);
        return dialog;
    }



    /**
     * Applies a date from the picker; DatePicker months are zero-based like Calendar.MONTH, so the
     * month passes through unchanged.
     */
    private void setOrderDate(int year, int month, int day) {

        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = calendar.getTime();
        // The same Date is formatted twice: once for display, then with the pattern swapped to
        // produce the submitted value.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dateFormat.format(date);
        labelOrderDate.setText(displayDate);
        dateFormat.applyPattern("yyyy-MM-dd");
        orderDate = dateFormat.format(date);
    }

    /**
     * Copies the chosen indent's store, category, product and quantity into the form; nothing
     * happens for a null record.
     */
    private void applyIndent(IndentListResponse.IndentRecord indent) {
        if (indent != null) {
            storeId = indent.getStoreId();
            categoryId = indent.getCategoryId();
            productId = indent.getProductId();
            quantity = indent.getQuantity();

            quantityEdit.setText(quantity);

            // storeId is set before setSelection on purpose: the store branch of onItemSelected
            // then sees an unchanged id and keeps the categoryId and productId just copied from
            // the indent. Those ids preselect the category and product lists as they load.
            if (!TextUtils.isEmpty(storeId)) {
                int storeIndex = storeIds.indexOf(storeId);
                // indexOf gives -1 for an unknown store, so -1 + 1 selects position 0, the hint
                // entry.
                storeSpinner.setSelection(storeIndex + 1);
                if (!TextUtils.isEmpty(indentId))
                    storeSpinner.setEnabled(false);
            }
        }
    }

    /**
     * Rebuilds the indent spinner from the response; the None entry lets the user submit without
     * an indent.
     */
    private void onIndentsLoaded(IndentListResponse response) {
        indents = response.getIndents();

        indentNames.clear();
        indentIds.clear();

        indentNames.add("Select Indent");
        indentNames.add("None");

        if (indents != null) {
            for (IndentListResponse.IndentRecord indent : indents) {
                indentNames.add(indent.getIndentNo());
                indentIds.add(indent.getIndentId());
            }
        }
        // populateSpinner reselects the current indentId if one is set, as in edit mode.
        populateSpinner(indentNames, indentSpinner);
    }

    /**
     * Rebuilds the product list for the current category; ids and records are appended in the same
     * loop, so they stay index-aligned.
     */
    private void onProductsLoaded(StoreProductResponse response) {
        products = response.getProducts();

        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");

        if (products != null) {
            for (StoreProductResponse.ProductRecord product : products) {
                productNames.add(product.getProductName());
                productIds.add(product.getProductId());
            }
        }
        // If productId is set and found, the product is preselected; this triggers onItemSelected,
        // which can fill the unit price.
        populateSpinner(productNames, productSpinner);
    }

    /**
     * Rebuilds the category list for the current store and preselects categoryId if present, which
     * in turn loads its products.
     */
    private void onCategoriesLoaded(StoreListResponse response) {
        ArrayList<StoreListResponse.StoreRecord> categories = response.getCategories();

        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");

        // An empty or null list leaves only the hint entry.
        if (categories != null && categories.size() > 0) {
            for (StoreListResponse.StoreRecord category : categories) {
                categoryNames.add(category.getCategoryName());
                categoryIds.add(category.getCategoryId());
            }
        }
        populateSpinner(categoryNames, categorySpinner);
    }

    /**
     * Copies a stored order into the fields and views in edit mode. The id fields are only read
     * back when each list is populated, so they must be set before those lists are handled.
     */
    private void applyPurchaseOrder(PurchaseOrderResponse response) {
        PurchaseOrderResponse.PurchaseOrder purchaseOrder = response.getPurchaseOrder();
        if (purchaseOrder != null) {
            orderNo = purchaseOrder.getOrderNo();
            labelOrderNo.setText(orderNo);

            quantity = purchaseOrder.getQuantity();
            quantityEdit.setText(quantity);

            unitPrice = purchaseOrder.getUnitPrice();
            editUnitPrice.setText(unitPrice);

            // The date is shown as received from the server, without reformatting it into the
            // display pattern.
            orderDate = purchaseOrder.getOrderDate();
            labelOrderDate.setText(orderDate);

            indentId = purchaseOrder.getIndentId();
            storeId = purchaseOrder.getStoreId();
            categoryId = purchaseOrder.getCategoryId();
            productId = purchaseOrder.getProductId();

            supplierId = purchaseOrder.getSupplierId();
            supplierTypeId = purchaseOrder.getSupplierTypeId();
            employeeId = purchaseOrder.getEmployeeId();
            departmentId = purchaseOrder.getDepartmentId();
        }
    }

    /**
     * Rebuilds the store list; populateSpinner then preselects storeId, which starts the category
     * and product cascade.
     */
    private void onStoresLoaded(StoreResponse response) {
        ArrayList<StoreResponse.Store> result = response.getStores();

        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");

        if (result != null) {
            for (StoreResponse.Store store : result) {
                storeIds.add(store.getStoreId());
                storeNames.add(store.getStoreName());
            }
        }
        populateSpinner(storeNames, storeSpinner);
    }

    /**
     * Rebuilds suppliers for the selected supplier type, preselecting supplierId if it is still
     * set.
     */
    private void onSuppliersLoaded(SupplierListResponse response) {
        ArrayList<SupplierListResponse.SupplierInfo> suppliers = response.getSuppliers();

        supplierIds.clear();
        supplierNames.clear();
        supplierNames.add("Select Supplier");

        if (suppliers != null) {
            for (SupplierListResponse.SupplierInfo supplierInfo : suppliers) {
                supplierNames.add(supplierInfo.getSupplierName());
                supplierIds.add(supplierInfo.getSupplierId());
            }
        }

        populateSpinner(supplierNames, supplierSpinner);
    }

    /**
     * Rebuilds supplier types; this is the last list in the initial load chain, and preselecting
     * one loads its suppliers.
     */
    private void onSupplierTypesLoaded(StoreDetailResponse response) {
        ArrayList<StoreDetailResponse.StoreEntry> suppliersType = response.getSupplierTypes();

        supplierTypeIds.clear();
        supplierTypeNames.clear();
        supplierTypeNames.add("Select Supplier Type");

        if (suppliersType != null) {
            for (StoreDetailResponse.StoreEntry storeEntry : suppliersType) {
                supplierTypeIds.add(storeEntry.getSupplierTypeId());
                supplierTypeNames.add(storeEntry.getSupplierTypeName());
            }
        }
        populateSpinner(supplierTypeNames, supplierTypeSpinner);
    }

    /**
     * Fills the department spinner; names and ids come from AppHelper helpers and are expected to
     * be in matching order.
     */
    private void onDepartmentsLoaded(DepartmentList response) {

        ArrayList<DepartmentList.Department> departments = response.getDepartments();

        departmentNames.add("Select Department");

        if (departments != null) {
            departmentNames.addAll(AppHelper.getStaffNames(departments));
            departmentIds.addAll(AppHelper.getStaffIds(departments));
        }
        populateSpinner(departmentNames, departmentSpinner);
    }

    /**
     * Rebuilds the supervisor list for the selected department, with each name and id appended
     * together.
     */
    private void onEmployeesLoaded(EmployeeList result) {

        ArrayList<EmployeeList.EmployeeEntry> employeeList = result.getEmployees();

        supervisorNames.clear();
        supervisorIds.clear();
        supervisorNames.add("Select Supervisor");

        if (employeeList != null) {
            for (EmployeeList.EmployeeEntry employeeEntry : employeeList) {
                supervisorIds.add(employeeEntry.getEmployeeId());

                // The last name is appended with a space only when present, so a first name alone
                // is shown unchanged.
                String name = employeeEntry.getFirstName();
                String lastName = employeeEntry.getLastName();
                if (!TextUtils.isEmpty(lastName)) {
                    name = name + " " + lastName;
                }
                supervisorNames.add(name);
            }
        }

        populateSpinner(supervisorNames, employeeSpinner);
    }

    /**
     * Installs a fresh adapter for the list and then restores the matching saved id for whichever
     * spinner this is. That restore is what carries edit-mode values and indent values into the
     * form as each list arrives.
     */
    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        // The listener is attached after the adapter, so the selections below are delivered to
        // onItemSelected and drive the dependent loads.
        spinner.setOnItemSelectedListener(this);

        // Spinners are told apart by view id; each branch maps a stored id to position index + 1
        // (index + 2 for indents).
        if (spinner.getId() == storeSpinner.getId()) {
            if (!TextUtils.isEmpty(storeId)) {
                int storeIndex = storeIds.indexOf(storeId);
                spinner.setSelection(storeIndex + 1);
                // With an indent chosen the store comes from the indent, so the spinner is locked;
                // choosing None re-enables it.
                if (!TextUtils.isEmpty(indentId))
                    spinner.setEnabled(false);
            }

        } else if (spinner.getId() == indentSpinner.getId()) {
            if (!TextUtils.isEmpty(indentId)) {
                // The indent list starts with two fixed entries: the hint and "None"
                int indentIndex = indentIds.indexOf(indentId);
                // Example: an id at index 0 of indentIds selects position 2; an id that is missing
                // gives -1 + 2 = 1, the None entry.
                spinner.setSelection(indentIndex + 2);
            }

        } else if (spinner.getId() == categorySpinner.getId()) {
            // Same rule as for stores: with an indent set the category is locked to the indent's
            // value.
            if (!TextUtils.isEmpty(categoryId)) {
                int categoryIndex = categoryIds.indexOf(categoryId);
                spinner.setSelection(categoryIndex + 1);
                if (!TextUtils.isEmpty(indentId))
                    spinner.setEnabled(false);
            }

        } else if (spinner.getId() == productSpinner.getId()) {
            if (!TextUtils.isEmpty(productId)) {
                int productIndex = productIds.indexOf(productId);
                spinner.setSelection(productIndex + 1);
                if (!TextUtils.isEmpty(indentId))
                    spinner.setEnabled(false);
            }

        }
        else if (spinner.getId() == supplierTypeSpinner.getId()) {
            // Supplier type, supplier, department and supervisor selections are never locked by an
            // indent.
            if (!TextUtils.isEmpty(supplierTypeId)) {
                int index = supplierTypeIds.indexOf(supplierTypeId);
                spinner.setSelection(index + 1);
            }

        }
        else if (spinner.getId() == supplierSpinner.getId()) {
            if (!TextUtils.isEmpty(supplierId)) {
                int index = supplierIds.indexOf(supplierId);
                spinner.setSelection(index + 1);
            }

        }
        else if (spinner.getId() == departmentSpinner.getId()) {
            if (!TextUtils.isEmpty(departmentId)) {
                int index = departmentIds.indexOf(departmentId);
                spinner.setSelection(index + 1);
            }

        } else if (spinner.getId() == employeeSpinner.getId()) {
            // employeeId is cleared when the department changes, so after such a change this
            // leaves the hint selected.
            if (!TextUtils.isEmpty(employeeId)) {
                int index = supervisorIds.indexOf(employeeId);
                spinner.setSelection(index + 1);
            }

        }
    }

    /**
     * Creates all list buffers before any request can fill them, then starts the mode-specific
     * load chain.
     */
    private void initLists() {
        departmentNames = new ArrayList<>();
        departmentIds = new ArrayList<>();
        supervisorIds = new ArrayList<>();
        supervisorNames = new ArrayList<>();
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        productIds = new ArrayList<>();
        productNames = new ArrayList<>();
        indentIds = new ArrayList<>();
        indentNames = new ArrayList<>();
        supplierIds = new ArrayList<>();
        supplierNames = new ArrayList<>();

        supplierTypeIds = new ArrayList<>();
        supplierTypeNames = new ArrayList<>();

        // Currency settings load independently of the main chain; they only affect the unit price
        // hint.
        fetchSettings();

        // Edit mode loads the stored order first; create mode asks for the next order number and
        // defaults the date to today.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Purchase Order");
            loadPurchaseOrder();
        } else {
            loadNextOrderNumber();
            setDefaultOrderDate();
            addButton.setText("Create Purchase Order");
        }
    }

    /**
     * Posts a JSON body with the session fields and a params array naming the settings wanted,
     * then reads the currency unit from the reply.
     */
    private void fetchSettings() {

        String json = buildSettingsJson();
        Log.d(TAG, "json " + json);
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");

        RequestBody body = RequestBody.create(JSON, json);
        String url = "http://api.example/index.php/?api/" + "get_settings";
        Request request = new Request.Builder()
                .url(url)
                .method("POST", body)
                .build();
        OkHttpClient client = new OkHttpClient();

        // OkHttp runs these callbacks off the main thread, so each one posts back through
        // runOnUiThread before touching views or fields.
        client.newCall(request).enqueue(new Callback() {
            // Network errors pass the exception message to the fragment's onFailure.
            @Override
            public void onFailure(Call call, final IOException e) {
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        CreatePurchaseOrderFragment.this.onFailure(e.getMessage());
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read on the background thread; a response body can only be consumed
                // once, so the string is captured here.
                final String body = response.body().string();
                Log.d("okHttpResponse ", body);
                ((Activity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (AppHelper.isJsonValid(body)) {
                            try {
                                JSONObject response = new JSONObject(body);
                                String status = response.getString("status");

                                // Status "1" carries a records object keyed by setting name;
                                // status "0" carries a message; other statuses are ignored.
                                if (TextUtils.equals(status, "1")) {
                                    JSONObject records = response.getJSONObject("records");
                                    // optString returns an empty string when the key is missing,
                                    // so the hint then reads "Unit Price()".
                                    currencyUnit = records.optString(CURRENCY_KEY);
                                    editUnitPrice.setHint("Unit Price(" + currencyUnit + ")");
                                } else if (TextUtils.equals(status, "0")) {
                                    onFailure2(response.getString("message"));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            onFailure2("Server Response Error");
                        }
                    }
                });
            }

        });
    }

    /**
     * Static, so it is already initialised when fetchSettings runs, even though it is declared
     * below it.
     */
    private static String CURRENCY_KEY = "currency";


    /**
     * Builds the settings request body; a JSONException only prints a stack trace, and whatever
     * was added so far is still sent.
     */
    private String buildSettingsJson() {
        JSONObject params = new JSONObject();

        try {
            params.put("school_id", userSession.getSchoolId());
            params.put("running_year", userSession.getRunningYear());
            params.put("user_type", userSession.getUserType());
            params.put("user_id", userSession.getUserId());
            params.put("params", buildParamsArray());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return params.toString();
    }

    /**
     * Lists the setting keys requested from the server; only the currency key is asked for.
     */
    private JSONArray buildParamsArray() {
        JSONArray paramsArray = new JSONArray();

        paramsArray.put(CURRENCY_KEY);

        return paramsArray;
    }

    /**
     * Same two-format step as setOrderDate, using the calendar's current time without changing it.
     */
    private void setDefaultOrderDate() {

        Date date = calendar.getTime();
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = dateFormat.format(date);
        labelOrderDate.setText(displayDate);
        dateFormat.applyPattern("yyyy-MM-dd");
        orderDate = dateFormat.format(date);
    }

    /**
     * First request of the create chain; its reply sets the order number and then loads indents.
     */
    private void loadNextOrderNumber() {

        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();

        new ApiRequest<>(this)
                .request(context, "get_next_purchase_order_no", formBody, "getPurchaseOrderNumber", OrderNumberResponse.class);
    }

    /**
     * First request of the edit chain; record_id selects which order the server returns.
     */
    private void loadPurchaseOrder() {

        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("record_id", purchaseOrderId)
                .build();

        new ApiRequest<>(this)
                .request(context, "get_inventory_purchase_order", formBody, "getPurchaseOrder", PurchaseOrderResponse.class);
    }

    /**
     * has_no_po=1 is sent as a filter on the indent list; the reply continues the chain by loading
     * stores.
     */
    private void loadIndents() {
        FormBody formBody = AppHelper.getSessionParams(userSession)
                .add("has_no_po", "1")
                .build();

        new ApiRequest<>(this)
                .requestWithProgress(context,"get_inventory_indents", formBody, "getIndents",IndentListResponse.class, "Loading Indents...");
    }

    /**
     * Loads departments after the stores; the reply continues the chain with supplier types.
     */
    private void loadDepartments() {
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();

        new ApiRequest<>(this)
                .requestWithProgress(context,"get_department_list", formBody, "getDepartmentsData",DepartmentList.class, "Loading Departments...");
    }

    /**
     * Loads supervisors for the selected department; departmentId must already be set, which the
     * department branch of onItemSelected ensures.
     */
    private void loadEmployees() {

        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("department_id", departmentId)
                .add("is_supervisor", "1")
                .build();

        new ApiRequest<>(this)
                .request(context,"get_all_employee_department_wise", formBody, "getEmployeesData",EmployeeList.class);
    }

    /**
     * Loads stores with the session parameters only; the reply loads departments next.
     */
    private void loadStores() {
        FormBody formBody = AppHelper.getSessionParams(userSession)
                .build();

        new ApiRequest<>(this)
                .requestWithProgress(context,"get_inventory_stores", formBody, "getStores",StoreResponse.class, "Loading Stores...");
    }

    /**
     * Loads the categories of storeId; called each time a store is selected, including
     * programmatic preselection.
     */
    private void loadCategories() {

        FormBody formBody = AppHelper.getSessionParams(userSession)
                .add("store_id", storeId)
                .build();

        new ApiRequest<>(this)
                .requestWithProgress(context,"get_inventory_product_categories", formBody, "getCategories",StoreListResponse.class, "Loading Categories");
    }

    /**
     * Loads the products of categoryId; called each time a category is selected.
     */
    private void loadProducts() {
        FormBody formBody = AppHelper.getSessionParams(userSession)
                .add("category_id", categoryId)
                .build();

        new ApiRequest<>(this)
                .requestWithProgress(context,"get_inventory_products", formBody, "getProducts",StoreProductResponse.class, "Loading Products...");
    }
    /**
     * Loads supplier types, the final step of the initial chain.
     */
    private void loadSupplierTypes() {
        FormBody formBody = AppHelper.getSessionParams(userSession)
                .build();

        new ApiRequest<>(this)
                .requestWithProgress(context,"get_inventory_supplier_types", formBody, "getSuppliersType",StoreDetailResponse.class, "Loading Supplier Types...");
    }
    /**
     * Loads the suppliers of supplierTypeId; called each time a supplier type is selected.
     */
    private void loadSuppliers() {
        FormBody formBody = AppHelper.getSessionParams(userSession)
                .add("supplier_type_id", supplierTypeId)
                .build();

        new ApiRequest<>(this)
                .request(context,"get_inventory_suppliers", formBody, "getSuppliers",SupplierListResponse.class);
    }


    /**
     * Opens the picker on the calendar's current day, which is today or the last chosen date.
     */
    private void showDatePicker() {

        final int year = calendar.get(Calendar.YEAR);
        final int month = calendar.get(Calendar.MONTH);
        final int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // The date is applied only while the picker view is shown, so a callback from a
                // hidden picker is ignored.
                if (view.isShown()) {
                    setOrderDate(year, month, dayOfMonth);
                }
            }
        }, year, month, day);

        dialog.show();
    }

    /**
     * Sends the whole form to one endpoint for both modes; only edit mode adds record_id, which
     * marks the request as an update.
     */
    private void submitPurchaseOrder() {
        FormBody.Builder builder = AppHelper.getSessionParams(userSession);

        if (TextUtils.equals(action, "edit")) {
            builder.add("record_id", purchaseOrderId);
        }

        // Every value is read from the fields set by selections and by onClick; the validation in
        // onClick runs first, so these are non-empty, except indentId, which is "" when None is
        // chosen.
        builder.add("indent_id", indentId)
                .add("store_id", storeId)
                .add("category_id", categoryId)
                .add("product_id", productId)
                .add("supplier_type_id", supplierTypeId)
                .add("supplier_id", supplierId)
                .add("order_date", orderDate)
                .add("quantity", quantity)
                .add("unit_price", unitPrice)
                .add("employee_id", employeeId)
        ;

        FormBody formBody = builder.build();

        // The reply is handled in the addPurchaseOrder branch of onSuccessMessage.
        new ApiRequest<>(this).requestWithProgress(context, "add_inventory_purchase_order", formBody, "addPurchaseOrder", BaseResponse.class, "Creating Purchase Order...");

    }

    /**
     * Binds views and then starts loading. It must run after onAttach, because it needs context
     * for the session and, through initLists, for the first requests.
     */
    private void bindViews(View view) {

        departmentSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText) view.findViewById(R.id.edit_quantity);
        labelOrderNo = (RubikLight) view.findViewById(R.id.label_indent_no);
        addButton = (Button) view.findViewById(R.id.btn_add);

        supplierTypeSpinner = (Spinner) view.findViewById(R.id.spinner_supplier_type);
        supplierSpinner = (Spinner) view.findViewById(R.id.spinner_supplier);
        indentSpinner = (Spinner) view.findViewById(R.id.spinner_indent);
        editUnitPrice = (RubikEditText) view.findViewById(R.id.edit_unit_price);
        labelOrderDate = (RubikLight) view.findViewById(R.id.tv_order_date);

        // The session must be set before initLists, because every load method reads its ids.
        userSession = SessionManager.getInstance(context);

        // These purchase-order fields are switched to visible explicitly in this layout.
        indentSpinner.setVisibility(View.VISIBLE);
        supplierTypeSpinner.setVisibility(View.VISIBLE);
        supplierSpinner.setVisibility(View.VISIBLE);
        editUnitPrice.setVisibility(View.VISIBLE);
        labelOrderDate.setVisibility(View.VISIBLE);
        labelOrderNo.setText("Order No.");

        // Captures the current date and time; setDefaultOrderDate formats this moment.
        calendar = Calendar.getInstance();

        addButton.setOnClickListener(this);
        labelOrderDate.setOnClickListener(this);

        // Called last so the views, session and calendar exist before any request or adapter uses
        // them.
        initLists();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates the dialog layout; all view binding and data loading happen in bindViews.
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);

        bindViews(view);

        return view;
    }

    /**
     * Keeps the context for later requests and casts it to the listener, so the host must
     * implement OnPurchaseOrderAddedListener or the cast throws ClassCastException.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        listener = (OnPurchaseOrderAddedListener) context;
    }

    /**
     * Reads the mode and record id before onCreateView, which relies on them to choose between
     * edit and create.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            purchaseOrderId = getArguments().getString("purchaseOrderId");
            action = getArguments().getString("action");
        }
    }


    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);
    }

    /**
     * Dispatches each API reply by the tag its load method passed to ApiRequest. Several branches
     * start the next load in the initial chain, which runs indents, stores, departments, then
     * supplier types.
     */
    @Override
    public void onSuccessMessage(Object response, String url) {
        super.onSuccessMessage(response,url);

        // The order number reply has no status check; it shows the number and moves on to indents.
        if (url.equals("getPurchaseOrderNumber")) {
            orderNo = ((OrderNumberResponse) response).getOrderNo();
            labelOrderNo.setText(orderNo);
            loadIndents();
        }
        else if (url.equals("getPurchaseOrder")) {
            PurchaseOrderResponse result = (PurchaseOrderResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                // The indent load is started alongside applying the stored order, so indentId and
                // the other ids are in place for the later lists.
                loadIndents();
                applyPurchaseOrder(result);

            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());

            }
        }
        else if (url.equals("getIndents")) {
            IndentListResponse result = (IndentListResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                // Stores are requested while the indent spinner is filled, keeping the chain
                // moving.
                loadStores();
                onIndentsLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (url.equalsIgnoreCase("getDepartmentsData")) {
            DepartmentList result = (DepartmentList) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                // Supplier types are requested next, the last list of the chain.
                loadSupplierTypes();
                onDepartmentsLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (url.equalsIgnoreCase("getEmployeesData")) {
            EmployeeList result = (EmployeeList) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                onEmployeesLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (TextUtils.equals(url, "getStores")) {
            StoreResponse result = (StoreResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                // Departments are requested next, then the store list is filled and preselected.
                loadDepartments();
                onStoresLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (TextUtils.equals(url, "getCategories")) {
            StoreListResponse result = (StoreListResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                onCategoriesLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (TextUtils.equals(url, "getProducts")) {
            StoreProductResponse result = (StoreProductResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                onProductsLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (TextUtils.equals(url, "getSuppliersType")) {
            StoreDetailResponse result = (StoreDetailResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                onSupplierTypesLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (TextUtils.equals(url, "getSuppliers")) {
            SupplierListResponse result = (SupplierListResponse) response;
            if (TextUtils.equals(result.getStatus(), "1")) {
                onSuppliersLoaded(result);
            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }
        else if (url.equals("addPurchaseOrder")) {
            BaseResponse result = (BaseResponse)response;

            if (TextUtils.equals(result.getStatus(), "1")) {
                // Success text goes through onFailure2, the same message path used for errors,
                // before the dialog closes and the host is told to refresh.
                onFailure2(TextUtils.equals(action, "edit") ? "Successfully Updated Purchase Order" : "Successfully Added Purchase Order");
                dismiss();
                // listener is null after onDetach, so this guards a reply that arrives after
                // detaching.
                if (listener != null)
                    listener.onPurchaseOrderAdded();

            } else if (TextUtils.equals(result.getStatus(), "0")) {
                onFailure2(result.getMessage());
            }
        }

    }


    /**
     * Delegates to the base class; every user-visible message in this fragment goes through here.
     */
    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference so a later reply does not call into a detached activity.
        listener = null;
    }

    /**
     * Handles the submit button and the order date label, both registered in bindViews.
     */
    @Override
    public void onClick(View v) {
        // Quantity and unit price are read from the inputs at submit time; the other values come
        // from spinner selections.
        if (v == addButton) {
            quantity = quantityEdit.getText().toString();
            unitPrice = editUnitPrice.getText().toString();


            // Position 0 is the hint; None at position 1 passes, so an indent choice, even None,
            // is required.
            if (indentSpinner.getSelectedItemPosition() < 1) {
                onFailure2("Please Select Indent");
            }
            else if (TextUtils.isEmpty(departmentId)) {
                onFailure2("Please Select Department");
            }
            else if (TextUtils.isEmpty(employeeId)) {
                onFailure2("Please Select Supervisor");
            }
            else if (TextUtils.isEmpty(storeId)) {
                onFailure2("Please Select Store");
            }
            else if (TextUtils.isEmpty(categoryId)) {
                onFailure2("Please Select Category");
            }
            else if (TextUtils.isEmpty(productId)) {
                onFailure2("Please Select Product");
            }
            else if (TextUtils.isEmpty(supplierTypeId)) {
                onFailure2("Please Select Supplier Type");
            }
            else if (TextUtils.isEmpty(supplierId)) {
               onFailure2("Please Select Supplier");
            }
            else if (TextUtils.isEmpty(quantity)) {
                // Checks stop at the first failure, so only one message or field error is shown
                // per tap.
                quantityEdit.setError("Please Enter Order Quantity");
            }
            else if (TextUtils.isEmpty(unitPrice)) {
                editUnitPrice.setError("Please Enter Unit Price");
            }
            else if (TextUtils.isEmpty(orderDate)) {
                onFailure2("Please Select Order Date");
            }
            else {
                // Hides the keyboard before the progress request starts.
                AppHelper.forceHideSoftKeyboard(context);

                submitPurchaseOrder();
            }

        }
        else if (v == labelOrderDate) {
            // The date label acts as the date picker trigger.
            showDatePicker();
        }
    }

    /**
     * Maps a chosen position back to an id, clears any dependents that no longer apply, and starts
     * the next dependent load. Programmatic setSelection calls land here too, which is how
     * preselection cascades.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint entry in every spinner, so it never changes the form.
        if (position > 0) {
            if (parent.getId() == indentSpinner.getId()) {
                // None clears indentId and unlocks the three spinners an indent would have fixed.
                if (position == 1) {
                    indentId = "";
                    storeSpinner.setEnabled(true);
                    categorySpinner.setEnabled(true);
                    productSpinner.setEnabled(true);
                }
                else {
                    // Example: position 3 is the second real indent, indentIds index 1; its record
                    // is applied right away.
                    indentId = indentIds.get(position - 2);

                    applyIndent(indents.get(position - 2));
                }
            }
            else if (parent.getId() == departmentSpinner.getId()) {
                // A different department invalidates the chosen supervisor; the same department,
                // as in edit-mode preselection, keeps it.
                String newDepartmentId = departmentIds.get(position - 1);
                if (!TextUtils.equals(newDepartmentId, departmentId))
                    employeeId = "";
                departmentId = newDepartmentId;
                loadEmployees();
            }
            else if (parent.getId() == employeeSpinner.getId()) {
                employeeId = supervisorIds.get(position - 1);
            }
            else if (parent.getId() == storeSpinner.getId()) {
                String newStoreId = storeIds.get(position - 1);
                // Only a real store change clears category and product; reselecting the same id
                // keeps values from the order or the indent.
                if (!TextUtils.equals(newStoreId, storeId)) {
                    categoryId = "";
                    productId = "";
                }
                storeId = newStoreId;
                loadCategories();
            } else if (parent.getId() == categorySpinner.getId()) {
                // A category change does not clear productId; the product list preselects it only
                // if it exists in the new category.
                categoryId = categoryIds.get(position - 1);
                loadProducts();
            } else if (parent.getId() == productSpinner.getId()) {
                productId = productIds.get(position - 1);

                // With an indent chosen, the product's unit price overwrites the price field;
                // without one, the user's price is kept.
                if (!TextUtils.isEmpty(indentId)) {
                    StoreProductResponse.ProductRecord product = products.get(position - 1);
                    if (product != null) {
                        unitPrice = product.getUnitPrice();
                        editUnitPrice.setText(unitPrice);
                    }
                }
            } else if (parent.getId() == supplierTypeSpinner.getId()) {
                // A different supplier type drops the supplier, then the matching suppliers are
                // loaded.
                String newSupplierTypeId = supplierTypeIds.get(position - 1);
                if (!TextUtils.equals(newSupplierTypeId, supplierTypeId))
                    supplierId = "";
                supplierTypeId = newSupplierTypeId;
                loadSuppliers();
            } else if (parent.getId() == supplierSpinner.getId()) {
                supplierId = supplierIds.get(position - 1);
            }
        }
    }

    /**
     * Required by the interface; losing a selection leaves the form values unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented by the host activity; it is called once a create or update succeeds and the
     * dialog has been dismissed.
     */
    public interface OnPurchaseOrderAddedListener {
        void onPurchaseOrderAdded();
    }

}
