/*
 * Builds a form for creating or editing an inventory indent: an order quantity plus linked choices
 * of department, employee, store, category and product, each in a spinner whose first row is a
 * hint. In "edit" mode it first fetches the indent by record id and copies its ids into fields;
 * otherwise it fetches the next indent number. Either way it then loads stores and departments.
 * After that, each selection triggers the next dependent load through onItemSelected: department
 * to employees, store to categories, category to products. Replies are routed by tag in
 * onSuccessMessage, and a save the server confirms dismisses the dialog and notifies the host
 * through IndentListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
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
import com.galletia.netpro.schooladmin.models.IndentNoResponse;
import com.galletia.netpro.schooladmin.models.StoreListResponse;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

public class CreateIndentDialog extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    Spinner departmentSpinner;
    Spinner employeeSpinner;
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;


    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    Button addButton;
    private SessionManager userSession;

    /**
     * Each label list starts with a hint row, so label position i+1 pairs with index i in the
     * matching id list. For example, labels [Select Store, A, B] pair with ids [s7, s9].
     */
    ArrayList<String> departmentLabels;
    ArrayList<String> departmentIds;

    ArrayList<String> employeeIds;
    ArrayList<String> employeeLabels;

    ArrayList<String> storeIds;
    ArrayList<String> storeLabels;

    ArrayList<String> categoryIds;
    ArrayList<String> categoryLabels;


    ArrayList<String> productIds;
    ArrayList<String> productLabels;

    /**
     * Set from the host context in onAttach and cleared in onDetach.
     */
    IndentListener listener;
    private Context context;
    /**
     * The record id and mode come from the arguments. Only the exact value "edit" switches the
     * dialog to fetching and updating an existing indent.
     */
    private String recordId = "";
    private String action = "";
    /**
     * The current selections are kept as ids. An empty string means nothing is chosen;
     * setupSpinner then leaves that spinner on its hint and onClick rejects the submit.
     */
    private String storeId = "";
    private String categoryId = "";
    private String productId = "";
    private String extraValue = "";
    /**
     * Filled either from the next-number request or from the edited indent, and sent back as
     * indent_no on submit.
     */
    private String indentNumber = "";
    private String pendingIndentNo = "";
    private String departmentId = "";
    private String employeeId = "";
    private String quantity = "";
    private static String TAG="CreateIndent";
    /**
     * Used by setupSpinner to find the department row by its label when no departmentId is known.
     */
    private String departmentName = "";


    /**
     * Arguments are read back in onCreate(Bundle) under the keys "indentId" and "action".
     */
    public static android.support.v4.app.DialogFragment newInstance(String params1, String params2) {
        // params1 is the indent's record id and params2 is the mode, such as "edit".
        CreateIndentDialog fragment = new CreateIndentDialog();
        Bundle args = new Bundle();
        args.putString("indentId", params1);
        args.putString("action", params2);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Copies the saved indent's values into the selection fields before the lists are loaded, so
     * setupSpinner can preselect each one as its list arrives. Nothing happens when the reply
     * holds no record.
     */
    private void bindIndent(IndentListResponse entry) {
        IndentListResponse.IndentRecord indent = entry.getRecord();
        if (indent != null) {
            indentNumber = indent.getIndentNo();
            indentNoLabel.setText(indentNumber);
            quantity = indent.getOrderQuantity();
            quantityEdit.setText(quantity);
            storeId = indent.getStoreId();
            categoryId = indent.getCategoryId();
            productId = indent.getProductId();
            departmentId = indent.getDepartmentId();
            departmentName = indent.getDepartmentName();
            employeeId = indent.getEmployeeId();


            loadStores();

            loadDepartments();
        }

    }


    /**
     * Rebuilds both product lists from scratch with the hint first. A null record list leaves only
     * the hint row.
     */
    private void bindProducts(StoreProductResponse body) {
        ArrayList<StoreProductResponse.ProductRecord> records = body.getRecords();
        productIds.clear();
        productLabels.clear();

        productLabels.add("Select Product");

        if (records != null) {
            for (StoreProductResponse.ProductRecord record : records) {
                productLabels.add(record.getName());
                productIds.add(record.getId());

            }

        }

        setupSpinner(productLabels, productSpinner);
    }

    /**
     * Same pattern as products. Both null and empty record lists leave only the "Select Category"
     * hint.
     */
    private void bindCategories(StoreListResponse body) {
        ArrayList<StoreListResponse.StoreRecord> records = body.getRecords();

        categoryIds.clear();
        categoryLabels.clear();
        categoryLabels.add("Select Category");

        if (records != null && records.size() > 0) {
            for (StoreListResponse.StoreRecord record : records) {
                categoryLabels.add(record.getName());
                categoryIds.add(record.getId());
            }
        }


        setupSpinner(categoryLabels, categorySpinner);
    }


    /**
     * Ids and labels are added in the same loop, which keeps the one-row offset between them
     * intact.
     */
    private void bindStores(StoreResponse body) {
        ArrayList<StoreResponse.Store> stores = body.getRecords();
        storeIds.clear();
        storeLabels.clear();

        storeLabels.add("Select Store");

        if (stores != null) {
            for (StoreResponse.Store record : stores) {
                storeIds.add(record.getId());
                storeLabels.add(record.getName());
            }
        }

        setupSpinner(storeLabels, storeSpinner);
    }

    /**
     * Appends the hint row, then the names and ids that AppHelper extracts from the department
     * records.
     */
    private void bindDepartments(DepartmentList body) {
        ArrayList<DepartmentList.Department> records = body.getDepartments();
        departmentLabels.add("Select Department");
        if (records != null) {
            departmentLabels.addAll(AppHelper.getStaffNames(records));
            departmentIds.addAll(AppHelper.getStaffIds(records));
        }


        setupSpinner(departmentLabels, departmentSpinner);
    }


    /**
     * Each label is the first name, followed by a space and the last name when the last name is
     * not empty. First name X with last name Y shows as "X Y", and X with an empty last name shows
     * as "X".
     */
    private void bindEmployees(EmployeeList body) {
        ArrayList<EmployeeList.EmployeeEntry> records = body.getEmployees();
        employeeLabels.clear();
        employeeIds.clear();

        employeeLabels.add("Select Employee");

        if (records != null) {
            for (EmployeeList.EmployeeEntry record : records) {
                employeeIds.add(record.getEmployeeId());
                String fullName = record.getFirstName();

                String lastName = record.getLastName();

                if (!TextUtils.isEmpty(lastName))
                    fullName += " " + lastName;

                employeeLabels.add(fullName);
            }
        }

        setupSpinner(employeeLabels, employeeSpinner);
    }


    /**
     * Installs a hint-aware adapter, makes this dialog the selection listener, and then preselects
     * the row that matches the stored id. Example: with storeIds [s7, s9] and labels [Select
     * Store, A, B], storeId s9 gives indexOf 1, plus one for the hint, so row 2 ("B"). An id
     * missing from the list gives -1 + 1 = 0, the hint row.
     */
    private void setupSpinner(ArrayList<String> labels, Spinner mySpinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, labels);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        mySpinner.setAdapter(adapter);
        mySpinner.setOnItemSelectedListener(this);
        int position = 0;
        Log.d(TAG, "departmentId " + departmentId);
        // Spinners are told apart by view id. An empty stored id returns early, so that spinner
        // stays on its hint.
        if (mySpinner.getId() == storeSpinner.getId()) {
            if (TextUtils.isEmpty(storeId))
                return;
            position = storeIds.indexOf(storeId) + 1;
        }
        else if (mySpinner.getId() == departmentSpinner.getId()) {

            // An edited indent may carry only a department name; in that case the row is found by
            // its label.
            if (TextUtils.isEmpty(departmentId)) {
                if (TextUtils.isEmpty(departmentName))
                    return;
                // the label list already holds the hint entry, so no offset is added
                position = departmentLabels.indexOf(departmentName);
            } else
                position = departmentIds.indexOf(departmentId) + 1;
        } else if (mySpinner.getId() == employeeSpinner.getId()) {
            if (TextUtils.isEmpty(employeeId))
                return;
            position = employeeIds.indexOf(employeeId) + 1;
        } else if (mySpinner.getId() == categorySpinner.getId()) {
            if (TextUtils.isEmpty(categoryId))
                return;
            position = categoryIds.indexOf(categoryId) + 1;
        } else if (mySpinner.getId() == productSpinner.getId()) {
            if (TextUtils.isEmpty(productId))
                return;
            position = productIds.indexOf(productId) + 1;
        } else
            return;

        // When this moves the spinner off the hint, the spinner reports the selection to
        // onItemSelected, which loads the next dependent list. This is how an edited indent's
        // chain of choices is restored step by step.
        mySpinner.setSelection(position);


    }


    /**
     * Must run after the views are found and userSession is set, because it relabels addButton and
     * starts the first request.
     */
    private void initData() {
        departmentLabels = new ArrayList<>();
        departmentIds = new ArrayList<>();

        employeeIds = new ArrayList<>();
        employeeLabels = new ArrayList<>();

        storeIds = new ArrayList<>();
        storeLabels = new ArrayList<>();

        categoryIds = new ArrayList<>();
        categoryLabels = new ArrayList<>();

        productIds = new ArrayList<>();
        productLabels = new ArrayList<>();


        // The edit path waits for the indent reply and only then loads stores and departments, so
        // the saved ids are in place before the spinners fill.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Indent");
            loadIndent();
        } else {
            loadIndentNumber();
        }
    }


    private void loadIndent() {

        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("record_id", recordId)
                .build();

        // The tag "getIndent" routes the reply to bindIndent, or to onFailure2 when the status is
        // "0".
        new

                ApiRequest<>(this).requestWithProgress(context, "get_inventory_indent", requestBody, "getIndent", IndentListResponse.class, "Getting Indent...");
    }


    private void loadIndentNumber() {

        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();

        // The "getIndentNo" reply sets the number label and then starts loading stores and
        // departments.
        new

                ApiRequest<>(this).requestWithProgress(context, "get_next_indent_no", requestBody, "getIndentNo", IndentNoResponse.class, "Getting Indent Number...");
    }


    private void loadDepartments() {

        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();

        // This request runs without a progress dialog, unlike the store, category and product
        // requests.
        new

                ApiRequest<>(this).requestWithoutProgress(context, "get_department_list", requestBody, "getDepartmentsData", DepartmentList.class);
    }


    private void loadEmployees() {

        // Sends the current departmentId, so it must be set first, as onItemSelected does before
        // calling this method.
        okhttp3.FormBody requestBody = new okhttp3.FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("department_id", departmentId)
                .build();

        new

                ApiRequest<>(this).requestWithoutProgress(context, "get_all_employee_department_wise", requestBody, "getEmployeesData", EmployeeList.class);
    }


    private void loadStores() {

        okhttp3.FormBody requestBody = AppHelper.createRequestBuilder(userSession)
                .build();

        new

                ApiRequest<>(this).requestWithProgress(context, "get_inventory_stores", requestBody, "getStores", StoreResponse.class, "Loading Stores...");
    }


    private void loadCategories() {

        // Uses the current storeId; onItemSelected sets it just before calling this method.
        okhttp3.FormBody requestBody = AppHelper.createRequestBuilder(userSession)
                .add("store_id", storeId)
                .build();

        new

                ApiRequest<>(this).requestWithProgress(context, "get_inventory_product_categories", requestBody, "getCategories", StoreListResponse.class, "Loading Categories...");
    }


    private void loadProducts() {

        // Uses the current categoryId, which onItemSelected sets just before calling this method.
        okhttp3.FormBody requestBody = AppHelper.createRequestBuilder(userSession)
                .add("category_id", categoryId)
                .build();

        new

                ApiRequest<>(this).requestWithProgress(context, "get_inventory_products", requestBody, "getProducts", StoreProductResponse.class, "Loading Products...");
    }


    /**
     * Sends the current selections and the indent number. In edit mode it also adds record_id and
     * changes the progress text. departmentId is not sent; it only gates validation and drives the
     * employee list.
     */
    private void submitIndent() {
        String message = "Creating Indent...";

        okhttp3.FormBody.Builder builder = AppHelper.createRequestBuilder(userSession);


        if (TextUtils.equals(action, "edit")) {
            message = "Updating Indent...";
            builder.add("record_id", recordId);
        }
        builder.add("store_id", storeId);
        builder.add("category_id", categoryId);
        builder.add("product_id", productId);
        builder.add("indent_no", indentNumber);
        builder.add("employee_id", employeeId);
        builder.add("order_quantity", quantity);

        okhttp3.FormBody requestBody = builder.build();


        new ApiRequest<>(this).

                requestWithProgress(context, "add_inventory_indent", requestBody, "addIndent", BaseResponse.class, message);
    }

    private void bindViews(View view) {
        departmentSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);

        quantityEdit = (RubikEditText) view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) view.findViewById(R.id.label_indent_no);
        addButton = (Button) view.findViewById(R.id.btn_add);
        // Assigned before initData, because every request builder reads the school, year and user
        // from it.
        userSession = SessionManager.getInstance(context);


        addButton.setOnClickListener(this);

        initData();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host context to implement IndentListener; otherwise attaching
        // throws ClassCastException.
        listener = (IndentListener) context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            recordId = getArguments().getString("indentId");
            action = getArguments().getString("action");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        bindViews(v);
        return v;
    }


    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        // Most branches bind the data on status "1" and show the server message on "0"; any other
        // status is ignored. The "getIndentNo" branch has no status check and uses the number as
        // returned.
        if (message.equalsIgnoreCase("getDepartmentsData")) {
            DepartmentList departmentList = (DepartmentList) response;
            if (TextUtils.equals(departmentList.getStatus(), "1"))
                bindDepartments(departmentList);
            else if (TextUtils.equals(departmentList.getStatus(), "0"))
                onFailure2(departmentList.getMessage());
        } else if (message.equals("getIndentNo")) {
            IndentNoResponse noRespose = (IndentNoResponse) response;
            indentNumber = noRespose.getIndentNo();
            indentNoLabel.setText(indentNumber);
            loadStores();
            loadDepartments();
        } else if (message.equals("getIndent")) {
            IndentListResponse entry = (IndentListResponse) response;
            if (TextUtils.equals(entry.getStatus(), "1"))
                bindIndent(entry);
            else if (TextUtils.equals(entry.getStatus(), "0"))
                onFailure2(entry.getMessage());
        } else if (message.equalsIgnoreCase("getEmployeesData")) {
            EmployeeList employeeList = (EmployeeList) response;
            if (TextUtils.equals(employeeList.getStatus(), "1"))
                bindEmployees(employeeList);
            else if (TextUtils.equals(employeeList.getStatus(), "0"))
                onFailure2(employeeList.getMessage());

        } else if (TextUtils.equals(message, "getStores")) {
            StoreResponse storesList = (StoreResponse) response;
            if (TextUtils.equals(storesList.getStatus(), "1"))
                bindStores(storesList);
            else if (TextUtils.equals(storesList.getStatus(), "0"))
                onFailure2(storesList.getMessage());
        } else if (TextUtils.equals(message, "getCategories")) {
            StoreListResponse categoryList = (StoreListResponse) response;
            if (TextUtils.equals(categoryList.getStatus(), "1"))
                bindCategories(categoryList);
            else if (TextUtils.equals(categoryList.getStatus(), "0"))
                onFailure2(categoryList.getMessage());
        } else if (TextUtils.equals(message, "getProducts")) {
            StoreProductResponse productList = (StoreProductResponse) response;
            if (TextUtils.equals(productList.getStatus(), "1"))
                bindProducts(productList);
            else if (TextUtils.equals(productList.getStatus(), "0"))
                onFailure2(productList.getMessage());
        } else if (message.equals("addIndent")) {
            BaseResponse entry = (BaseResponse) response;

            // On success the text is shown through onFailure2, the same display used for messages
            // elsewhere. The dialog is then dismissed and the host is notified if it is still
            // attached.
            if (TextUtils.equals(entry.getStatus(), "1")) {

                String successMessage = "Successfully Added Indent";
                if (TextUtils.equals(action, "edit"))
                    successMessage = "Successfully Updated Indent";

                onFailure2(successMessage);

                dismiss();
                if (listener != null)
                    listener.onIndentSaved();
            } else if (TextUtils.equals(entry.getStatus(), "0"))
                onFailure2(entry.getMessage());
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The listener is dropped on detach, so a save response that arrives later does not notify
        // the host.
        listener = null;
    }

    @Override
    public void onClick(View v) {

        if (v == addButton) {
            // Read from the field at click time, which replaces any quantity copied in by
            // bindIndent.
            quantity = quantityEdit.getText().toString();

            // Fields are checked in a fixed order and only the first missing one is reported:
            // quantity, department, employee, store, category, product.
            if (TextUtils.isEmpty(quantity)) {
                quantityEdit.setError("Please Enter Order Quantity");
            } else if (TextUtils.isEmpty(departmentId)) {
                onFailure2("Please Select Department");
            } else if (TextUtils.isEmpty(employeeId)) {
                onFailure2("Please Select Employee");
            } else if (TextUtils.isEmpty(storeId)) {

                onFailure2("Please Select Store");
            } else if (TextUtils.isEmpty(categoryId)) {
                onFailure2("Please Select Category");
            } else if (TextUtils.isEmpty(productId)) {
                onFailure2("Please Select Product");
            } else {

                AppHelper.forceHideSoftKeyboard(context);

                submitIndent();

            }
            return;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {


        // Row 0 is the hint, so choosing it changes nothing and the fields keep their last ids.
        if (position > 0) {


            if (parent.getId() == departmentSpinner.getId()) {
                // position - 1 maps the spinner row back to the id list by skipping the hint row.
                String newDepartmentId = departmentIds.get(position - 1);
                // A different department refetches employees and clears the earlier employeeId.
                if (!TextUtils.isEmpty(departmentId) && !TextUtils.equals(newDepartmentId, departmentId))
                    employeeId = "";
                departmentId = newDepartmentId;
                loadEmployees();

            } else if (parent.getId() == employeeSpinner.getId()) {
                // An employee choice has no dependent list, so only the id is stored.
                employeeId = employeeIds.get(position - 1);

            } else if (parent.getId() == storeSpinner.getId()) {
                String newStoreId = storeIds.get(position - 1);
                // A different store reloads categories and clears the earlier categoryId and
                // productId.
                if (!TextUtils.isEmpty(storeId) && !TextUtils.equals(newStoreId, storeId)) {
                    categoryId = "";
                    productId = "";
                }
                storeId = newStoreId;
                loadCategories();

            } else if (parent.getId() == categorySpinner.getId()) {
                String newCategoryId = categoryIds.get(position - 1);
                // A different category reloads products and clears the earlier productId.
                if (!TextUtils.isEmpty(categoryId) && !TextUtils.equals(newCategoryId, categoryId))
                    productId = "";
                categoryId = newCategoryId;
                loadProducts();

            } else if (parent.getId() == productSpinner.getId()) {
                // The product is the last link in the chain, so only the id is stored and nothing
                // more is loaded.
                productId = productIds.get(position - 1);

            }
        }


    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }


    /**
     * Implemented by the host context. onIndentSaved is called once after a save that the server
     * confirms with status "1".
     */
    public interface IndentListener {
        void onIndentSaved();
    }

}
