/*
 * Builds an inventory allotment: the user picks an allot type and target, a store, a product from
 * that store and a quantity, then submits them with a server-issued allotment number. Setup starts
 * in bindViews, which calls initLists to fill the fixed type list and request the number. The
 * number's reply then requests the stores. Spinner selections drive further requests: the type
 * loads employees, students or grades into one shared target spinner, and the store loads its
 * products. Every reply returns to onSuccessMessage by tag and fills the parallel id and name
 * lists behind a spinner. The allot button validates before submitting, and success dismisses the
 * dialog and notifies the host.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import com.galletia.netpro.common.model.EmployeeListResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.AllotmentResponse;
import com.galletia.netpro.schooladmin.models.ClassListResponse;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;
import com.galletia.netpro.teacher.models.StudentsResponse;

import java.util.ArrayList;

public class NewAllotmentDialog extends BaseDialogFragment implements TextWatcher, View.OnClickListener, AdapterView
        .OnItemSelectedListener {


    private static String TAG = "NewAllotment";
    /**
     * Product records from the latest products reply, kept so a product selection can read its
     * available count. They are in the same order as productIds.
     */
    private ArrayList<StoreProductResponse.ProductRecord> products;

    /**
     * Implemented by the host activity, cast in onAttach, and called after the server accepts an
     * allotment.
     */
    public interface AllotmentListener {
        void onAllotted();
    }

    private Context context;
    private SessionManager session;
    Spinner allotTypeSpinner, employeeSpinner, storeSpinner, categorySpinner, productSpinner;
    RubikEditText quantityEdit;
    RubikLight allotmentNoLabel;
    Button allotButton;


    /**
     * Parallel lists behind the spinners. Each names list starts with a hint at index 0, so it has
     * one more entry than its ids list, and spinner position p maps to ids index p - 1.
     * allotTypeNames has no ids list; onItemSelected maps its positions to fixed type strings.
     */
    ArrayList<String> storeIds;
    ArrayList<String> storeNames;
    ArrayList<String> productIds;
    ArrayList<String> productNames;
    ArrayList<String> allotTypeNames;
    ArrayList<String> allotTargetIds;
    ArrayList<String> allotTargetNames;


    /**
     * Current selections sent by submitAllotment. An empty string means not chosen yet, and
     * onClick checks for that before submitting.
     */
    private String allotmentNo = "";
    private String allotType = "";
    private String allotTargetId = "";
    private String productId = "";
    private String quantityInput = "";
    private String storeId = "";
    private String availableQuantity = "";
    /**
     * Upper bound for the quantity, taken from the selected product's available count. It is 0
     * until a product is chosen, so any positive quantity fails validation before then.
     */
    private int maxQuantity = 0;
    private int quantity = 0;


    public static NewAllotmentDialog newInstance() {
        return new NewAllotmentDialog();
    }


    /**
     * Rebuilds the shared target lists from the employee records. Each name is the first name plus
     * a space and the last name, or the first name alone when the last name is empty. A null
     * record list leaves only the hint.
     */
    private void populateEmployees(EmployeeListResponse employeeListResponse) {
        ArrayList<EmployeeListResponse.EmployeeRecord> employees = employeeListResponse.getRecords();
        allotTargetIds.clear();
        allotTargetNames.clear();
        allotTargetNames.add("Select Employee");
        if (employees != null) {
            for (EmployeeListResponse.EmployeeRecord employee : employees) {
                allotTargetIds.add(employee.getEmployeeId());
                String employeeName = employee.getFirstName();
                String lastName = employee.getLastName();
                if (!TextUtils.isEmpty(lastName)) {
                    employeeName += " " + lastName;
                }
                allotTargetNames.add(employeeName);
            }
        }
        setupSpinner(allotTargetNames, employeeSpinner);
    }

    /**
     * Grades fill the same employeeSpinner and target lists as employees and students, replacing
     * the previous type's entries.
     */
    private void populateClasses(ClassListResponse classListResponse) {
        ArrayList<ClassListResponse.ClassRecord> records = classListResponse.getRecords();
        allotTargetIds.clear();
        allotTargetNames.clear();
        allotTargetNames.add("Select Grade");
        if (records != null) {
            for (ClassListResponse.ClassRecord classRecord : records) {
                allotTargetNames.add(classRecord.getName());
                allotTargetIds.add(classRecord.getClassId());
            }
        }
        setupSpinner(allotTargetNames, employeeSpinner);
    }

    /**
     * The record list is also kept in products so onItemSelected can read the chosen product's
     * available count.
     */
    private void populateProducts(StoreProductResponse productsResponse) {
        products = productsResponse.getRecords();
        productIds.clear();
        productNames.clear();
        productNames.add("Select Product");
        // When records are null the spinner is rebuilt with only the hint entry.
        if (products != null) {
            for (StoreProductResponse.ProductRecord storeProduct : products) {
                productNames.add(storeProduct.getName());
                productIds.add(storeProduct.getId());
            }
        }
        setupSpinner(productNames, productSpinner);
    }

    private void populateStores(StoreResponse storeResponse) {
        ArrayList<StoreResponse.Store> stores = storeResponse.getRecords();
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");
        if (stores != null) {
            for (StoreResponse.Store store : stores) {
                storeIds.add(store.getId());
                storeNames.add(store.getName());
            }
        }
        setupSpinner(storeNames, storeSpinner);
    }

    /**
     * Students likewise replace the entries in the shared target spinner and its lists.
     */
    private void populateStudents(StudentsResponse studentsResponse) {
        ArrayList<StudentsResponse.Student> students = studentsResponse.getStudents();
        allotTargetIds.clear();
        allotTargetNames.clear();
        allotTargetNames.add("Select Student");
        if (students != null) {
            for (StudentsResponse.Student student : students) {
                allotTargetIds.add(student.getStudentId());
                allotTargetNames.add(student.getName());
            }
        }
        setupSpinner(allotTargetNames, employeeSpinner);
    }

    /**
     * A new adapter is set on each call, replacing earlier entries. This class is registered as
     * the selection listener so onItemSelected receives picks from every spinner set up here.
     * Setting an adapter may report a selection of position 0, the hint, which onItemSelected
     * ignores.
     */
    private void setupSpinner(ArrayList<String> names, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, names);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }


    AllotmentListener listener;


    public NewAllotmentDialog() {

    }


    /**
     * The lists must exist before any spinner setup or reply handling. This runs from bindViews
     * after session is set, because requestAllotmentNo reads it.
     */
    private void initLists() {
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        productIds = new ArrayList<>();
        productNames = new ArrayList<>();
        allotTypeNames = new ArrayList<>();
        allotTargetIds = new ArrayList<>();
        allotTargetNames = new ArrayList<>();

        populateAllotTypes();
        requestAllotmentNo();
    }

    /**
     * Positions 1 to 3 match the branches in onItemSelected that set allotType to "employee",
     * "student" and "class". Reordering these entries requires changing those branches.
     */
    private void populateAllotTypes() {
        allotTypeNames.add("Select Allot Type");
        allotTypeNames.add("Employee");
        allotTypeNames.add("Student");
        allotTypeNames.add("Grade");
        setupSpinner(allotTypeNames, allotTypeSpinner);
    }

    /**
     * First request of the setup chain. Its reply, tagged "getAllotmentNo", stores the number and
     * then calls requestStores.
     */
    private void requestAllotmentNo() {
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
        .add("school_id", session.getSchoolId())
        .add("running_year", session.getRunningYear())
        .add("user_type", session.getUserType())
        .add("user_id", session.getUserId())
        .build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "get_next_allotment_no", formBody, "getAllotmentNo", AllotmentResponse.class, "Getting " +
        "Allotment" + " Number...");
    }

    /**
     * requestEmployees, requestStudents and requestClasses use the same endpoint and differ in the
     * allotType value sent and the reply tag. The tag selects the response class and the populate
     * method.
     */
    private void requestEmployees() {
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
        .add("school_id", session.getSchoolId())
        .add("running_year", session.getRunningYear())
        .add("user_type", session.getUserType())
        .add("user_id", session.getUserId())
        .add("user_type", allotType)
        .build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "inventory_get_users_by_user_type", formBody, "getEmployees",
        EmployeeListResponse.class, "Getting Employees...");
    }

    private void requestStudents() {
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
        .add("school_id", session.getSchoolId())
        .add("running_year", session.getRunningYear())
        .add("user_type", session.getUserType())
        .add("user_id", session.getUserId())
        .add("user_type", allotType)
        .build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "inventory_get_users_by_user_type", formBody, "getStudents",
        StudentsResponse.class, "Getting Students...");
    }

    private void requestClasses() {
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
        .add("school_id", session.getSchoolId())
        .add("running_year", session.getRunningYear())
        .add("user_type", session.getUserType())
        .add("user_id", session.getUserId())
        .add("user_type", allotType)
        .build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "inventory_get_users_by_user_type", formBody, "getClasses",
        ClassListResponse.class, "Getting Classes...");
    }

    /**
     * Reached only after the allotment number arrives, so the store list loads second.
     */
    private void requestStores() {
        okhttp3.FormBody formBody = AppHelper.baseFormBuilder(session).build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "get_inventory_stores", formBody, "getStores", StoreResponse.class,
        "Loading Stores...");
    }

    /**
     * Called on store selection with the chosen storeId, and the reply is tagged "getProducts".
     */
    private void requestProducts() {
        Log.d(TAG, "store_id " + storeId);
        okhttp3.FormBody formBody = AppHelper.baseFormBuilder(session)
        .add("store_id", storeId)
        .build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "get_inventory_products", formBody, "getProducts", StoreProductResponse.class,
        "Loading Products...");
    }

    /**
     * Sent only from onClick after every check passes. The quantity goes out as the text the user
     * typed, not the parsed int.
     */
    private void submitAllotment() {
        okhttp3.FormBody formBody = AppHelper.baseFormBuilder(session)
        .add("store_id", storeId)
        .add("product_id", productId)
        .add("quantity", quantityInput)
        .add("alloted_type", allotType)
        .add("alloted_rel_id", allotTargetId)
        .add("allotment_no", allotmentNo)
        .build();
        new ApiRequest<>(NewAllotmentDialog.this).sendRequestWithProgress(context,
        "inventory_add_allotment", formBody, "allotProduct", BaseResponse.class,
        "Alloting Product...");
    }


    /**
     * Sets the texts for the number label, quantity hint and button in code, and hides the
     * category spinner, which is never filled. session must be fetched before initLists, whose
     * request reads it.
     */
    private void bindViews(View view) {
        allotTypeSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);
        quantityEdit = (RubikEditText) view.findViewById(R.id.edit_quantity);
        allotmentNoLabel = (RubikLight) view.findViewById(R.id.label_indent_no);
        allotButton = (Button) view.findViewById(R.id.btn_add);

        allotmentNoLabel.setText("Allotment No.");
        quantityEdit.setHint("Quantity");
        allotButton.setText("Allot");

        quantityEdit.addTextChangedListener(this);
        categorySpinner.setVisibility(View.GONE);

        session = SessionManager.getInstance(context);

        allotButton.setOnClickListener(this);
        initLists();
    }


    // Builds the dialog's view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);
        bindViews(view);
        return view;
    }


    // Keeps the host context, which must implement AllotmentListener
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException when the host does not implement AllotmentListener.
        listener = (AllotmentListener) context;
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String tag) {
        super.onSuccessMessage(object, tag);
        // The number reply is shown directly and then starts the store request, so the two
        // progress requests run one after the other.
        if (tag.equals("getAllotmentNo")) {
            AllotmentResponse allotmentResponse = (AllotmentResponse) object;
            allotmentNo = allotmentResponse.getAllotmentNo();
            allotmentNoLabel.setText(allotmentNo);
            requestStores();
        } else if (tag.equals("getEmployees")) {
            EmployeeListResponse employeeListResponse = (EmployeeListResponse) object;
            if (TextUtils.equals(employeeListResponse.getStatus(), "1")) {
                populateEmployees(employeeListResponse);
            } else if (TextUtils.equals(employeeListResponse.getStatus(), "0")) {
                onFailure2(employeeListResponse.getMessage());
            }
        } else if (tag.equals("getStudents")) {
            StudentsResponse studentsResponse = (StudentsResponse) object;
            if (TextUtils.equals(studentsResponse.getStatus(), "1")) {
                populateStudents(studentsResponse);
            } else if (TextUtils.equals(studentsResponse.getStatus(), "0")) {
                onFailure2(studentsResponse.getMessage());
            }
        } else if (tag.equals("getClasses")) {
            ClassListResponse classListResponse = (ClassListResponse) object;
            if (TextUtils.equals(classListResponse.getStatus(), "1")) {
                populateClasses(classListResponse);
            } else if (TextUtils.equals(classListResponse.getStatus(), "0")) {
                onFailure2(classListResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "getStores")) {
            StoreResponse storeResponse = (StoreResponse) object;
            if (TextUtils.equals(storeResponse.getStatus(), "1")) {
                populateStores(storeResponse);
            } else if (TextUtils.equals(storeResponse.getStatus(), "0")) {
                onFailure2(storeResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "getProducts")) {
            StoreProductResponse storeProductResponse = (StoreProductResponse) object;
            if (TextUtils.equals(storeProductResponse.getStatus(), "1")) {
                populateProducts(storeProductResponse);
            } else if (TextUtils.equals(storeProductResponse.getStatus(), "0")) {
                onFailure2(storeProductResponse.getMessage());
            }
        } else if (tag.equals("allotProduct")) {
            BaseResponse resultResponse = (BaseResponse) object;
            if (TextUtils.equals(resultResponse.getStatus(), "1")) {
                // The success text goes through onFailure2, the same path used for server
                // messages, before the dialog closes and the host is notified.
                onFailure2("Successfully Alloted");
                dismiss();
                if (listener != null)
                    listener.onAllotted();
            } else if (TextUtils.equals(resultResponse.getStatus(), "0")) {
                onFailure2(resultResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }

    /**
     * The TextWatcher callbacks are registered on quantityEdit, but the quantity is read only when
     * the allot button is pressed.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // Drops the host listener
    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        // Checks run in this order: empty text, non-numeric text, range, then store, product, type
        // and target. For example, with an available count of "10", input "12" fails as above
        // maxQuantity, "0" fails as not positive, and "5" moves on to the selection checks.
        if (v == allotButton) {
            quantityInput = quantityEdit.getText().toString();
            if (!TextUtils.isEmpty(quantityInput)) {
                try {
                    // Text that is not a whole number, or is outside int range, throws
                    // NumberFormatException and stops here with the range message.
                    quantity = Integer.valueOf(quantityInput);
                } catch (NumberFormatException e) {
                    quantityEdit.setError("Quantity must be between 0 and " + maxQuantity);
                    return;
                }
                if (quantity > maxQuantity) {
                    quantityEdit.setError("Quantity must be between 0 and " + maxQuantity);
                } else if (quantity <= 0) {
                    quantityEdit.setError("Quantity must be between 0 and " + maxQuantity);
                } else {
                    if (TextUtils.isEmpty(storeId)) {
                        onFailure2("Please Select Store");
                    } else if (TextUtils.isEmpty(productId)) {
                        onFailure2("Please Select Product");
                    } else if (TextUtils.isEmpty(allotType)) {
                        onFailure2("Please Select Allot Type");
                    } else if (TextUtils.isEmpty(allotTargetId)) {
                        onFailure2("Please Select Allot to");
                    } else {
                        // The keyboard is hidden before the progress request starts.
                        AppHelper.forceHideSoftKeyboard(context);
                        submitAllotment();
                    }
                }
            } else if (TextUtils.isEmpty(quantityInput)) {
                quantityEdit.setError("Enter Quantity");
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint in every spinner, so choosing it never changes a selection.
        if (position > 0) {
            if (parent.getId() == allotTypeSpinner.getId()) {
                allotTargetId = "";
                if (position == 1) {
                    allotType = "employee";
                    requestEmployees();
                } else if (position == 2) {
                    allotType = "student";
                    requestStudents();
                } else if (position == 3) {
                    allotType = "class";
                    requestClasses();
                }
            } else if (parent.getId() == employeeSpinner.getId()) {
                // Changing the allot type reloads the target list and clears allotTargetId until a
                // new target is chosen.
                allotTargetId = allotTargetIds.get(position - 1);
            } else if (parent.getId() == storeSpinner.getId()) {
                // A new store loads its products and clears the earlier productId and maxQuantity
                // until a product is picked.
                storeId = storeIds.get(position - 1);
                productId = "";
                maxQuantity = 0;
                requestProducts();
            } else if (parent.getId() == productSpinner.getId()) {
                // productIds and products are filled from the same record list in the same order,
                // so position - 1 indexes both. For example, position 2 picks the first product's
                // id and record.
                productId = productIds.get(position - 1);
                StoreProductResponse.ProductRecord product = products.get(position - 1);
                availableQuantity = product.getAvailableCount();
                quantityEdit.setHint("Quantity " + "(Available - " + availableQuantity + ")");
                // The available count text becomes the bound checked in onClick; for example, "10"
                // gives maxQuantity 10.
                maxQuantity = Integer.valueOf(availableQuantity);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
