/*
 * Shows a dialog form that creates an inventory product or, when opened with action "edit", loads
 * one and updates it. Each request goes through ApiRequest with a tag string, and onSuccessMessage
 * matches that tag to route the reply to a show method. The store, category and saleable spinners
 * start with a hint entry, so a spinner position is one ahead of its id list. Edit mode runs a
 * fixed chain: product, then stores, then categories, and each reply restores its saved id into a
 * spinner. After a successful save the host, which must implement OnProductAddedListener, is
 * notified.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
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
import com.galletia.netpro.schooladmin.models.StoreListResponse;
import com.galletia.netpro.schooladmin.models.StoreProductResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AddProductFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    SessionManager userSession;
    OnProductAddedListener listener;

    Spinner storeSpinner;
    Spinner categorySpinner;
    Spinner saleableSpinner;
    RubikEditText nameEdit, taxEdit, notifyEdit, unitPriceEdit;
    Button addButton;

    private ArrayList<StoreResponse.Store> stores;
    private ArrayList<StoreListResponse.StoreRecord> categories;

    /**
     * Form values shared by the spinner callbacks, showProduct and submitProduct. An empty string
     * means not chosen yet, and onClick checks for that before sending.
     */
    private String storeId = "", categoryId = "", name = "", tax = "", isSaleable = "", qtyNotify = "", unitPrice;
    private String productId = "", action = "";
    /**
     * Name lists hold a hint at index 0 and id lists do not, so name position p matches id p - 1.
     * For ids ["7", "9"] the names read hint, first, second, and position 2 gives "9".
     */
    private ArrayList<String> storeIds, categoryIds, categoryNames, storeNames, saleableOptions;

    private Context context;

    /**
     * Packs the product id and action into arguments, which onCreate reads back. Pass "edit" to
     * load and update an existing product; any other action creates a new one.
     */
    public static AddProductFragment newInstance(String productId, String action) {
        AddProductFragment addProductFragment = new AddProductFragment();
        Bundle bundle = new Bundle();
        bundle.putString("productId", productId);
        bundle.putString("action", action);
        addProductFragment.setArguments(bundle);
        return addProductFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_product_dialog, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement OnProductAddedListener, or this cast throws
        // ClassCastException when the dialog attaches.
        listener = (OnProductAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so productId and action are already set when initData picks
        // the add or edit path.
        if (getArguments() != null) {
            productId = getArguments().getString("productId");
            action = getArguments().getString("action");
        }
    }

    private void bindViews(View view) {
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_categories);
        nameEdit = (RubikEditText) view.findViewById(R.id.edit_name);
        taxEdit = (RubikEditText) view.findViewById(R.id.edit_tax);
        saleableSpinner = (Spinner) view.findViewById(R.id.spinner_saleable);
        notifyEdit = (RubikEditText) view.findViewById(R.id.edit_notify);
        unitPriceEdit = (RubikEditText) view.findViewById(R.id.edit_unit_price);
        addButton = (Button) view.findViewById(R.id.btn_add_product);

        // context was stored in onAttach, which runs before onCreateView calls this method. The
        // session is passed to AppHelper.getRequestBuilder for every request.
        userSession = SessionManager.getInstance(context);
        // Tax and unit price accept decimal numbers. The quantity-to-notify field keeps the input
        // type from the layout.
        taxEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        unitPriceEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        addButton.setOnClickListener(this);
        initData();
    }

    private void initData() {
        storeIds = new ArrayList<>();
        storeNames = new ArrayList<>();
        categoryIds = new ArrayList<>();
        categoryNames = new ArrayList<>();
        saleableOptions = new ArrayList<>();
        saleableOptions.add("Choose if Product is Saleable");
        saleableOptions.add("Yes");
        saleableOptions.add("No");

        // Edit mode fills the saleable spinner later, in showProduct, once isSaleable is known so
        // setupSpinner can select it. Add mode shows it now with the hint selected and starts
        // loading stores.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Product");
            loadProduct();
        } else {
            setupSpinner(saleableSpinner, saleableOptions);
            loadStores();
        }
    }

    private void loadProduct() {
        // The reply reaches onSuccessMessage under the tag "getProduct" and is handled by
        // showProduct.
        FormBody requestBody = AppHelper.getRequestBuilder(userSession)
                .add("record_id", productId)
                .build();
        ApiRequest apiRequest = new ApiRequest<StoreProductResponse>(this);
        apiRequest.sendRequest(context, "get_inventory_product", requestBody, "getProduct", StoreProductResponse.class);
    }

    private void loadStores() {
        // Called once per dialog: directly in add mode, or from showProduct in edit mode after
        // storeId is known.
        FormBody requestBody = AppHelper.getRequestBuilder(userSession).build();
        ApiRequest apiRequest = new ApiRequest<StoreResponse>(this);
        apiRequest.sendRequest(context, "get_inventory_stores", requestBody, "getStores", StoreResponse.class);
    }

    /**
     * Create and update both go to the same endpoint; only edit mode adds record_id. onClick reads
     * and checks every field value before this is called.
     */
    private void submitProduct() {
        String progressMessage = "Creating Product...";
        FormBody.Builder requestBuilder = AppHelper.getRequestBuilder(userSession);
        if (TextUtils.equals(action, "edit")) {
            progressMessage = "Updating Product...";
            requestBuilder.add("record_id", productId);
        }

        requestBuilder.add("name", name);
        requestBuilder.add("store_id", storeId);
        requestBuilder.add("category_id", categoryId);
        requestBuilder.add("tax", tax);
        requestBuilder.add("qty_status_notify", qtyNotify);
        requestBuilder.add("is_saleable", isSaleable);
        requestBuilder.add("unit_price", unitPrice);

        FormBody requestBody = requestBuilder.build();

        ApiRequest apiRequest = new ApiRequest<BaseResponse>(this);
        apiRequest.sendRequestWithProgress(context, "add_inventory_product", requestBody, "addProduct", BaseResponse.class, progressMessage);
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String message) {
        super.onSuccessMessage(object, message);

        // Each tag matches the one given when the request was sent. A status of "1" shows the data
        // and "0" passes the server message to onFailure2; any other status is ignored.
        if (TextUtils.equals(message, "getStores")) {
            StoreResponse response = (StoreResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showStores(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(message, "getProduct")) {
            StoreProductResponse response = (StoreProductResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showProduct(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(message, "getCategories")) {
            StoreListResponse response = (StoreListResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                showCategories(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(message, "addProduct")) {
            BaseResponse response = (BaseResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                String alertMessage = "Successfully Added Product";
                if (TextUtils.equals(action, "edit"))
                    alertMessage = "Successfully Updated Product";

                // The success text goes through onFailure2 before the dialog closes, and then the
                // host is notified.
                onFailure2(alertMessage);
                dismiss();
                if (listener != null)
                    listener.onProductAdded();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener means a save that completes after detach skips the callback
        // through the null check in onSuccessMessage.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // Values are read on every press, so in edit mode any changes made after loading are
            // the ones sent.
            name = nameEdit.getText().toString();
            tax = taxEdit.getText().toString();
            unitPrice = unitPriceEdit.getText().toString();
            qtyNotify = notifyEdit.getText().toString();

            // Checks stop at the first empty value, so each press shows only one error. Text
            // fields get an inline error, and missing spinner choices go to onFailure2.
            if (TextUtils.isEmpty(name)) {
                nameEdit.setError("Please Enter Product Name");
                return;
            }
            if (TextUtils.isEmpty(unitPrice)) {
                unitPriceEdit.setError("Please Specify Unit Price");
                return;
            }
            if (TextUtils.isEmpty(tax)) {
                taxEdit.setError("Please Specify Tax");
                return;
            }
            if (TextUtils.isEmpty(qtyNotify)) {
                notifyEdit.setError("Please Specify Quantity to Notify");
                return;
            }
            // storeId, categoryId and isSaleable are set only by a spinner selection or by
            // showProduct, so these checks catch spinners left on the hint.
            if (TextUtils.isEmpty(storeId)) {
                onFailure2("Select Store");
                return;
            }
            if (TextUtils.isEmpty(categoryId)) {
                onFailure2("Select category");
                return;
            }
            if (TextUtils.isEmpty(isSaleable)) {
                onFailure2("Select if product is Saleable");
                return;
            }
            AppHelper.forceHideSoftKeyboard(context);
            submitProduct();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint, which is also reported when an adapter is first set, so it never
        // changes a value.
        if (position > 0) {
            if (parent.getId() == storeSpinner.getId()) {
                // categoryId is kept only when the same store is reported again, as when
                // setupSpinner restores the saved store in edit mode. That lets showCategories
                // select the saved category.
                if (!TextUtils.equals(storeId, storeIds.get(position - 1)))
                    categoryId = "";
                storeId = storeIds.get(position - 1);
                // Each store choice reloads categories. A change of store clears categoryId, so a
                // category must be picked again for the new store.
                loadCategories();
            } else if (parent.getId() == categorySpinner.getId()) {
                categoryId = categoryIds.get(position - 1);
            } else if (parent.getId() == saleableSpinner.getId()) {
                // Position 1 is "Yes" and is sent as "1"; position 2 is "No" and is sent as "0".
                if (position == 1)
                    isSaleable = "1";
                else if (position == 2)
                    isSaleable = "0";
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    private void loadCategories() {
        FormBody requestBody = AppHelper.getRequestBuilder(userSession)
                .add("store_id", storeId)
                .build();

        ApiRequest apiRequest = new ApiRequest<StoreListResponse>(this);
        apiRequest.sendRequest(context, "get_inventory_product_categories", requestBody, "getCategories", StoreListResponse.class);
    }

    private void showStores(StoreResponse response) {
        stores = response.getRecords();

        // An empty or null record list leaves only the hint, so no store can be chosen and onClick
        // stops at "Select Store".
        storeNames.add("Select Store");
        if (stores != null && stores.size() > 0) {
            for (StoreResponse.Store store : stores) {
                storeNames.add(store.getName());
                storeIds.add(store.getId());
            }
        }

        setupSpinner(storeSpinner, storeNames);
    }

    private void showCategories(StoreListResponse response) {
        categories = response.getRecords();

        // Cleared because categories reload on every store choice. Without this, entries from the
        // previous store would remain and positions would no longer match ids.
        categoryIds.clear();
        categoryNames.clear();
        categoryNames.add("Select Category");
        if (categories != null && categories.size() > 0) {
            for (StoreListResponse.StoreRecord category : categories) {
                categoryNames.add(category.getName());
                categoryIds.add(category.getId());
            }
        }

        setupSpinner(categorySpinner, categoryNames);
    }

    /**
     * Copies the loaded record into the form fields and ids. A null record leaves the form empty,
     * and stores are never loaded.
     */
    private void showProduct(StoreProductResponse response) {
        StoreProductResponse.ProductRecord productRecord = response.getRecord();

        if (productRecord != null) {
            storeId = productRecord.getStoreId();
            categoryId = productRecord.getCategoryId();

            name = productRecord.getName();
            nameEdit.setText(name);

            unitPrice = productRecord.getUnitPrice();
            unitPriceEdit.setText(unitPrice);

            tax = productRecord.getTax();
            taxEdit.setText(tax);

            qtyNotify = productRecord.getQtyStatusNotify();
            notifyEdit.setText(qtyNotify);

            // Kept as the server string; setupSpinner maps "1" and "0" to the Yes and No
            // positions.
            isSaleable = productRecord.getIsSaleable();
            setupSpinner(saleableSpinner, saleableOptions);

            // Stores load only now, after storeId is set, so showStores can select the saved store
            // and start the category step of the chain.
            loadStores();
        }
    }

    /**
     * Sets a HintArrayAdapter on the spinner with this fragment as the selection listener, then
     * selects the entry for the current value if there is one.
     */
    private void setupSpinner(Spinner spinner, ArrayList<String> options) {
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item, options);

        adapter.setDropDownViewResource(R.layout.spinner_item_2);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);

        // Restore the current value; position 0 holds the hint entry
        int selectedPosition = -1;

        // A store id found at list index 1 is selected at position 2. An id missing from the list
        // gives indexOf -1, which becomes 0 and selects the hint.
        if (spinner.getId() == storeSpinner.getId()) {
            if (TextUtils.isEmpty(storeId)) {
                return;
            }
            selectedPosition = storeIds.indexOf(storeId);
            selectedPosition++;
        } else if (spinner.getId() == categorySpinner.getId()) {
            if (TextUtils.isEmpty(categoryId)) {
                return;
            }
            selectedPosition = categoryIds.indexOf(categoryId);
            selectedPosition++;
        } else if (spinner.getId() == saleableSpinner.getId()) {
            if (TextUtils.isEmpty(isSaleable)) {
                return;
            }

            saleableOptions.indexOf(isSaleable);
            // Only "1" and "0" map to positions. Any other value leaves selectedPosition at -1, so
            // the hint stays selected.
            if (TextUtils.equals(isSaleable, "1"))
                selectedPosition = 1;
            else if (TextUtils.equals(isSaleable, "0"))
                selectedPosition = 2;
        }

        if (selectedPosition != -1) {
            spinner.setSelection(selectedPosition);
        }
    }

    /**
     * Implemented by the host context and called once a create or update reply has status "1".
     */
    public interface OnProductAddedListener {
        void onProductAdded();
    }
}
