/*
 * Dialog for creating an inventory indent: the user picks a store, then a category, then a
 * product, and enters a quantity. Loading runs as a chain of server calls. onCreateView binds the
 * views, which requests the next indent number, and that reply triggers the store load. After
 * that, each store or category choice in onItemSelected loads the list for the next level. Every
 * reply arrives in onSuccessMessage, keyed by the tag given to its request, and each list is shown
 * in a spinner whose first entry is a hint. The add button validates the choices and submits; a
 * status "1" reply dismisses the dialog and notifies the host through OnIndentCreatedListener.
 */
package com.galletia.netpro.employee.indent;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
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
import com.galletia.netpro.schooladmin.models.IndentNoResponse;
import com.galletia.netpro.schooladmin.models.StoreListResponse;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

public class CreateIndentDialogFragment extends BaseDialogFragment implements
        View.OnClickListener, AdapterView.OnItemSelectedListener{

    /**
     * Read from arguments in onCreate() but not otherwise used by this dialog.
     */
    private String indentId = "", action = "";
    /**
     * Selected ids. An empty value means nothing is chosen yet, which onClick reports as a missing
     * selection.
     */
    private String storeId = "";
    private String categoryId = "";
    private String productId = "";
    /** indentNo is what the server returned; it is shown and sent. */
    private String indentNo = "";
    private String indentNumber = "";
    private String orderQuantity = "";
    /**
     * Product records in the same order as productIds, used to read the available quantity of the
     * chosen product.
     */
    private ArrayList<StoreProductResponse.ProductRecord> products;
    /**
     * Set in onAttach, which runs before onCreateView. It is used for adapters, the session and
     * all requests.
     */
    private Context context;
    private SessionManager session;

    /**
     * Host callback, set in onAttach and cleared in onDetach.
     */
    OnIndentCreatedListener listener;

    Spinner departmentSpinner;
    Spinner employeeSpinner;
    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner productSpinner;

    RubikEditText quantityEditText;
    RubikLight indentNoLabel;

    Button addButton;


    /**
     * Parallel id and name lists for each level. The names hold an extra hint entry at index 0, so
     * names.size() equals ids.size() + 1.
     */
    ArrayList<String> storeIds;
    ArrayList<String> storeNames;
    ArrayList<String> categoryIds;
    ArrayList<String> categoryNames;
    ArrayList<String> productIds;
    ArrayList<String> productNames;

    /**
     * The arguments are kept in a Bundle so they survive re-creation of the fragment; onCreate
     * reads them back.
     */
    public static DialogFragment newInstance(String indentId, String action) {
        CreateIndentDialogFragment fragment = new CreateIndentDialogFragment();

        Bundle args = new Bundle();
        args.putString("indentId", indentId);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Rebuilds the product lists with a hint first, so spinner position p maps to productIds and
     * products index p - 1. A null list leaves only the hint in the spinner.
     */
    private void showProducts(StoreProductResponse response) {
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

        // populateSpinner replaces the adapter, so any earlier product selection in the spinner is
        // lost.
        populateSpinner(productNames, productSpinner);
    }

    /**
     * Same layout as products: hint at index 0, ids offset by one. Changing the store clears
     * categoryId and productId, so both must be chosen again.
     */
    private void showCategories(StoreListResponse response) {
        ArrayList<StoreListResponse.StoreRecord> list = response.getCategories();
        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");


        // Names and ids are appended only for a non-null, non-empty list; either way the spinner
        // receives at least the hint.
        if (list != null) {
            if (list.size() > 0) {
                for (StoreListResponse.StoreRecord category : list) {
                    categoryNames.add(category.getCategoryName());
                    categoryIds.add(category.getCategoryId());
                }
            }

        }

        populateSpinner(categoryNames, categorySpinner);
    }
    private void showStores(StoreResponse response) {
        ArrayList<StoreResponse.Store> list = response.getStores();
        storeIds.clear();
        storeNames.clear();
        storeNames.add("Select Store");

        // With a null list the store spinner is not populated at all, so it keeps whatever adapter
        // it already had.
        if (list != null) {
            for (StoreResponse.Store store : list) {
                storeIds.add(store.getStoreId());
                storeNames.add(store.getStoreName());
            }

            populateSpinner(storeNames, storeSpinner);
        }
    }

    /**
     * All populated spinners share this fragment as their listener, and onItemSelected tells them
     * apart by view id.
     */
    private void populateSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter<String> arrayAdapter = new HintArrayAdapter<>(
                context,
                R.layout.spinner_item,
                list);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(arrayAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Creates the empty lists before any request is sent, so the show methods can clear and refill
     * them.
     */
    private void initLists() {
        this.storeIds = new ArrayList<>();
        this.storeNames = new ArrayList<>();

        this.categoryIds = new ArrayList<>();
        this.categoryNames = new ArrayList<>();

        this.productIds = new ArrayList<>();
        this.productNames = new ArrayList<>();

        // Starts the load chain; stores are requested only after the indent number reply arrives.
        loadIndentNo();
    }

    private void loadIndentNo() {
        // Sends school id, running year, user type and user id from the session. The form is built
        // by hand rather than through AppHelper.newFormBuilder.
        okhttp3.FormBody formBody = new okhttp3.FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        new ApiRequest<IndentNoResponse>(this).sendRequestWithProgress(
                context, "get_next_indent_no", formBody, "getIndentNo"
                , IndentNoResponse.class, "Getting Indent Number...");
    }

    private void loadStores() {
        okhttp3.FormBody formBody = AppHelper.newFormBuilder(session)
                .build();

        new ApiRequest<StoreResponse>(this).sendRequestWithProgress(
                context, "get_inventory_stores", formBody, "getStores"
                , StoreResponse.class, "Loading Stores...");
    }

    private void loadCategories() {
        okhttp3.FormBody formBody = AppHelper.newFormBuilder(session)
                .add("store_id", storeId)
                .build();

        new ApiRequest<StoreListResponse>(this).sendRequestWithProgress(
                context, "get_inventory_product_categories", formBody, "getCategories"
                , StoreListResponse.class, "Loading Categories");
    }

    private void loadProducts() {
        okhttp3.FormBody formBody = AppHelper.newFormBuilder(session)
                .add("category_id", categoryId)
                .build();

        new ApiRequest<StoreProductResponse>(this).sendRequestWithProgress(
                context, "get_inventory_products", formBody, "getProducts"
                , StoreProductResponse.class, "Loading Products...");
    }

    private void submitIndent() {
        // Sends all three ids, the server-issued indentNo and the raw quantity text. onClick
        // checks first that none of the ids or the quantity is empty.
        okhttp3.FormBody formBody = AppHelper.newFormBuilder(session)
                .add("store_id", storeId)
                .add("category_id", categoryId)
                .add("product_id", productId)
                .add("indent_no", indentNo)
                .add("order_quantity", orderQuantity)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequestWithProgress(
                context, "add_inventory_apply_indent", formBody, "addIndent"
                , BaseResponse.class, "Creating Indent...");
    }

    private void bindViews(View view) {
        departmentSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);

        quantityEditText = (RubikEditText) view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) view.findViewById(R.id.label_indent_no);
        addButton = (Button) view.findViewById(R.id.btn_add);

        // The session must exist before initLists, because loadIndentNo reads it to build its
        // form.
        session = SessionManager.getInstance(context);

        // These two selectors exist in the layout but are hidden and never filled by this dialog.
        departmentSpinner.setVisibility(View.GONE);
        employeeSpinner.setVisibility(View.GONE);

        addButton.setOnClickListener(this);

        initLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);

        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host activity must implement OnIndentCreatedListener, otherwise this cast throws
        // ClassCastException.
        this.listener = (OnIndentCreatedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            indentId = getArguments().getString("indentId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);

        // The indent number is shown and kept for submitIndent. Only after it arrives is the store
        // list requested.
        if (tag.equals("getIndentNo")) {
            IndentNoResponse indentNoResponse = (IndentNoResponse) response;
            this.indentNo = indentNoResponse.getIndentNo();
            this.indentNoLabel.setText(indentNo);

            loadStores();
        } else if (TextUtils.equals(tag, "getStores")) {
            StoreResponse storeResponse = (StoreResponse) response;
            // For each list reply, "1" shows the list and "0" shows the server message; any other
            // status is ignored.
            if (TextUtils.equals(storeResponse.getStatus(), "1")) {
                showStores(storeResponse);
            } else if(TextUtils.equals(storeResponse.getStatus(), "0")) {
                onFailure2(storeResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "getCategories")) {
            StoreListResponse listResponse = (StoreListResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showCategories(listResponse);
            } else if(TextUtils.equals(listResponse.getStatus(), "0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "getProducts")) {
            StoreProductResponse listResponse = (StoreProductResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showProducts(listResponse);
            } else if(TextUtils.equals(listResponse.getStatus(), "0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (tag.equals("addIndent")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                // The success text goes through onFailure2, the same message path as errors,
                // before the dialog is dismissed.
                onFailure2("Successfully Added Indent");
                dismiss();
                // listener is null after onDetach, so the callback is skipped if the fragment has
                // already detached.
                if (listener != null)
                    listener.onIndentCreated();
            } else if(TextUtils.equals(baseResponse.getStatus(), "0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // Only emptiness is checked; the text is sent exactly as typed, without being parsed
            // as a number.
            orderQuantity = quantityEditText.getText().toString();
            // Checks run in this order and only the first problem is reported. For example, an
            // empty quantity with no store selected shows only the quantity error.
            if (TextUtils.isEmpty(orderQuantity)) {
                quantityEditText.setError("Please Enter Order Quantity");
            } else if (TextUtils.isEmpty(storeId)) {
                onFailure2("Please Select Store");
            } else if (TextUtils.isEmpty(categoryId)) {
                onFailure2("Please Select Category");
            } else if(TextUtils.isEmpty(productId)) {
                onFailure2("Please Select Product");
            } else {
                AppHelper.beforeRequest(context);
                submitIndent();
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position 0 is the "Select ..." hint entry
        if (position > 0) {
            if (parent.getId() == storeSpinner.getId()) {
                // Example: the second store sits at spinner position 2 and maps to
                // storeIds.get(1). Clearing the lower levels keeps a category or product chosen
                // under an earlier store out of submitIndent.
                storeId = storeIds.get(position - 1);
                categoryId = "";
                productId = "";
                loadCategories();
            } else if (parent.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(position - 1);
                // A new category invalidates the earlier product choice until one is picked from
                // the reloaded list.
                productId = "";
                loadProducts();
            } else if (parent.getId() == productSpinner.getId()) {
                productId = productIds.get(position - 1);
                // products is in the same order as productIds, so position - 1 picks the same
                // product. For example, an available quantity of "12" gives the hint "Order
                // quantity (Available Quantity 12)".
                String qty = this.products.get(position-1).getAvailableQuantity();
                quantityEditText.setHint("Order quantity (Available Quantity " + qty + ")");
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Implemented by the host activity, which onAttach casts to this type; it is called once the
     * server confirms the indent was added.
     */
    public interface OnIndentCreatedListener {
        void onIndentCreated();
    }
}
