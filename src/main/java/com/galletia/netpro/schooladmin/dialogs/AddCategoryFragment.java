/*
 * Dialog that creates or edits an inventory product category with a name, a location and a store.
 * The action argument picks the path: "edit" first loads the record, fills the fields and keeps
 * its store id, then loads all stores, while any other action loads stores straight away. When
 * stores arrive, the spinner is built with a hint entry and preselects the known store id if there
 * is one. A valid click posts the form as a create or an update, and a successful reply dismisses
 * the dialog and notifies the host through CategoryListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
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
import com.galletia.netpro.schooladmin.models.StoreListResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

public class AddCategoryFragment extends BaseDialogFragment
        implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    LinearLayout parentLayout;
    RubikLight termLabel;
    RubikLight locationLabel;
    RubikEditText termEdit;
    RubikEditText locationEdit;
    Spinner storeSpinner;
    Button addButton;

    /**
     * Filled from the categoryId argument and sent as record_id when loading and updating.
     */
    private String recordId = "";
    private String action = "";
    private String categoryName = "";
    private String categoryLocation = "";
    private String pendingText = "";
    /**
     * Set from the loaded record in edit mode or from a spinner pick. onClick blocks submission
     * while it is empty.
     */
    private String storeId = "";

    private Context context;
    private SessionManager session;
    private CategoryListener listener;

    private ArrayList<StoreResponse.Store> stores;
    /**
     * Despite its name, this list holds store ids in the same order as storeLabels, one position
     * behind because of the hint entry.
     */
    private ArrayList<String> storeNames;
    private ArrayList<String> storeLabels;

    public AddCategoryFragment() {
    }

    public static android.support.v4.app.DialogFragment newInstance(String id, String action) {

        AddCategoryFragment fragment = new AddCategoryFragment();
        Bundle args = new Bundle();
        args.putString("categoryId", id);
        args.putString("action", action);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * If the reply has no record, the fields stay empty and stores are never requested.
     */
    private void showCategory(StoreListResponse categoryResponse) {

        StoreListResponse.StoreRecord recordObj = categoryResponse.getRecord();

        if (recordObj != null) {

            // storeId is set before fetchStores, so setupStoreSpinner can preselect the stored
            // store when the list arrives.
            storeId = recordObj.getStoreId();

            categoryName = recordObj.getName();

            termEdit.setText(categoryName);

            categoryLocation = recordObj.getLocation();

            locationEdit.setText(categoryLocation);

            // Fetch all Stores
            fetchStores();
        }
    }

    /**
     * Builds fresh lists on each call, so a repeated reply replaces the spinner contents.
     */
    private void showStores(StoreResponse storesResponse) {

        stores = storesResponse.getRecords();

        storeNames = new ArrayList<>();
        storeLabels = new ArrayList<>();

        storeLabels.add("Select Store");

        for (StoreResponse.Store storeObj : stores) {
            storeNames.add(storeObj.getId());
            storeLabels.add(storeObj.getName());
        }

        setupStoreSpinner();
    }

    private void fetchCategory() {

        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .add("record_id", recordId)
                .build();

        // The reply is handled in onSuccessMessage under tag getCategory.
        new ApiRequest(this).sendRequest(context, "get_inventory_product_category", formBody, "getCategory", StoreListResponse.class);
    }

    private void fetchStores() {

        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .build();

        new ApiRequest(this).sendRequest(context, "get_inventory_stores", formBody, "getStores", StoreResponse.class);
    }

    /**
     * Create and update post to the same endpoint. The update adds record_id and uses the tag
     * editCategoryType, so the reply branch can tell them apart.
     */
    private void createCategory() {

        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .add("name", categoryName)
                .add("location", categoryLocation)
                .add("store_id", storeId)
                .build();

        new ApiRequest(this).sendRequestWithProgress(context, "add_inventory_product_category", formBody, "addCategoryType", BaseResponse.class, "Creating Category...");
    }

    private void updateCategory() {

        okhttp3.FormBody formBody = AppHelper.getRequestBuilder(session)
                .add("name", categoryName)
                .add("location", categoryLocation)
                .add("store_id", storeId)
                .add("record_id", recordId)
                .build();

        new ApiRequest(this).sendRequestWithProgress(context, "add_inventory_product_category", formBody, "editCategoryType", BaseResponse.class, "Updating Category...");
    }

    private void setupStoreSpinner() {

        HintArrayAdapter arrayAdapter = new HintArrayAdapter(context, R.layout.spinner_item, storeLabels);
        arrayAdapter.setDropDownViewResource(R.layout.spinner_item_2);

        storeSpinner.setAdapter(arrayAdapter);
        storeSpinner.setOnItemSelectedListener(this);

        // The stored id is mapped to its spinner row by adding one for the hint. For example, ids
        // [4, 8] with storeId 8 give index 1 and select row 2, while an id not in the list gives
        // -1 and selects the hint at row 0.
        if (!TextUtils.isEmpty(storeId)) {
            int idx = storeNames.indexOf(storeId);
            storeSpinner.setSelection(idx + 1);
        }
    }

    private void bindViews(View rootView) {

        parentLayout = (LinearLayout) rootView.findViewById(R.id.lin_parent);
        termLabel = (RubikLight) rootView.findViewById(R.id.label_term);
        termEdit = (RubikEditText) rootView.findViewById(R.id.edit_term);
        locationLabel = (RubikLight) rootView.findViewById(R.id.label_location);
        locationEdit = (RubikEditText) rootView.findViewById(R.id.edit_location);
        storeSpinner = (Spinner) rootView.findViewById(R.id.spinner);
        addButton = (Button) rootView.findViewById(R.id.btn_add);

        // Initialize session
        session = SessionManager.getInstance(context);

        // The shared layout hides these controls by default, so they are made visible for the
        // category form.
        storeSpinner.setVisibility(View.VISIBLE);
        locationLabel.setVisibility(View.VISIBLE);
        locationEdit.setVisibility(View.VISIBLE);

        termLabel.setText("Name");
        termEdit.setHint("Enter Category Name");

        locationLabel.setText("Location");
        locationEdit.setHint("Enter Location");

        // action is already set here, because onCreate reads the arguments before onCreateView
        // calls bindViews.
        if (TextUtils.equals(action, "edit")) {

            addButton.setText("Update Category");
            fetchCategory();

        } else {

            addButton.setText("Create Category");
            // A new category has no store yet, so the stores are loaded without preselecting any
            // row.
            fetchStores();
        }

        addButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_add_term, container, false);

        bindViews(rootView);

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement CategoryListener, or this cast throws
        // ClassCastException.
        listener = (CategoryListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With arguments present, a missing key yields null rather than the empty-string default.
        if (getArguments() != null) {
            recordId = getArguments().getString("categoryId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        // Replies are routed by the tag given when the request was sent. A status other than "1"
        // or "0" is ignored in every branch.
        super.onSuccessMessage(response, tag);

        if (TextUtils.equals(tag, "getStores")) {

            StoreResponse storesResponse = (StoreResponse) response;

            if (TextUtils.equals(storesResponse.getStatus(), "1")) {

                showStores(storesResponse);

            } else if (TextUtils.equals(storesResponse.getStatus(), "0")) {

                onFailure2(storesResponse.getMessage());
            }

        } else if (TextUtils.equals(tag, "getCategory")) {

            StoreListResponse categoryResponse = (StoreListResponse) response;

            if (TextUtils.equals(categoryResponse.getStatus(), "1")) {

                showCategory(categoryResponse);

            } else if (TextUtils.equals(categoryResponse.getStatus(), "0")) {

                onFailure2(categoryResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "addCategoryType")) {

            BaseResponse baseResponse = (BaseResponse) response;

            // A successful create and a successful update are handled the same way: the dialog
            // closes and the host is told through onCategoryAdded.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {

                dismiss();
                if (listener != null)
                    listener.onCategoryAdded();

            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {

                onFailure2(baseResponse.getMessage());
            }

        } else if (TextUtils.equals(tag, "editCategoryType")) {

            BaseResponse baseResponse = (BaseResponse) response;

            if (TextUtils.equals(baseResponse.getStatus(), "1")) {

                dismiss();
                if (listener != null)
                    listener.onCategoryAdded();

            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {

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
        // Cleared on detach, so a reply that arrives afterwards reaches no host.
        listener = null;
    }

    @Override
    public void onClick(View view) {

        // Compares view identity, since the button is the only view given this listener.
        if (view == addButton) {

            categoryName = termEdit.getText().toString();
            categoryLocation = locationEdit.getText().toString();

            // The checks run in the order name, location, store, and only the first failure is
            // reported.
            if (TextUtils.isEmpty(categoryName)) {

                termEdit.setError("Please Enter Name");

            } else if (TextUtils.isEmpty(categoryLocation)) {

                locationEdit.setError("Please Location");

            } else if (TextUtils.isEmpty(storeId)) {

                onFailure2("Select Store");

            } else {

                AppHelper.forceHideSoftKeyboard(context);

                if (TextUtils.equals(action, "edit")) {

                    updateCategory();

                } else {

                    createCategory();
                }
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        // Position 0 is the hint, so picking it keeps the previous storeId, including the one
        // loaded in edit mode.
        if (position > 0) {
            if (adapterView.getId() == storeSpinner.getId()) {

                storeId = storeNames.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * The host activity implements this interface and is called after a category is created or
     * updated.
     */
    public interface CategoryListener {

        void onCategoryAdded();
    }
}
