/*
 * Dialog for creating or editing a supplier type: a name typed into a reused term field and a
 * store chosen from a spinner. Arguments from newInstance supply the record id and action. In
 * "edit" mode bindViews first fetches the record, fills in the name and store id, and only then
 * fetches stores; in any other mode stores load at once. The store response fills parallel lists
 * of ids and spinner labels behind a hint entry, and the spinner preselects the record's store.
 * Create and update post to the same endpoint, with update adding record_id; success dismisses the
 * dialog and notifies the host.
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
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

/**
 * This fragment coded for add and edit of Supplier Types
 *
 * @see BaseDialogFragment
 */
public class SupplierTypeFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    private Context context;
    SupplierTypeListener listener;
    private SessionManager session;
    /**
     * Empty by default; replaced from the arguments in onCreate and sent as record_id when loading
     * and updating.
     */
    private String supplierTypeId = "";
    /**
     * Only the exact value "edit" changes behaviour; anything else, including empty or null, is
     * treated as create.
     */
    private String action = "";


    LinearLayout parentLayout;
    RubikLight termLabel;
    RubikEditText termEdit;
    RubikLight locationLabel;
    RubikEditText locationEdit;
    Spinner storeSpinner;
    Button addButton;
    private ArrayList<StoreResponse.Store> stores;
    /**
     * Parallel to storeSpinnerItems but shifted: storeIds[i] matches storeSpinnerItems[i + 1],
     * because index 0 of the labels holds the hint.
     */
    private ArrayList<String> storeIds;
    private ArrayList<String> storeSpinnerItems;
    private String supplierTypeName = "";
    private String pendingName = "";
    /**
     * Empty until the user picks a store or the edited record supplies one; onClick refuses to
     * save while it is empty.
     */
    private String storeId = "";

    /**
     * The stored arguments are read back in onCreate, which runs before onCreateView, so action is
     * known when bindViews chooses the mode.
     */
    public static android.support.v4.app.DialogFragment newInstance(String supplierTypeId, String action) {
        SupplierTypeFragment myFragment = new SupplierTypeFragment();
        Bundle args = new Bundle();
        args.putString("supplierTypeId", supplierTypeId);
        args.putString("action", action);
        myFragment.setArguments(args);
        return myFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_add_term, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Throws ClassCastException if the host activity does not implement SupplierTypeListener.
        listener = (SupplierTypeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            supplierTypeId = getArguments().getString("supplierTypeId");
            action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

    }

    @Override
    public void onSuccessMessage(Object response, String apiName) {
        super.onSuccessMessage(response, apiName);

        String message;
        // TextUtils.equals is null-safe, so a null apiName falls through to the final return
        // instead of throwing.
        if (TextUtils.equals(apiName, "getSupplierType")) {
            StoreDetailResponse storeDetailResponse = (StoreDetailResponse) response;
            if (TextUtils.equals(storeDetailResponse.getStatus(), "1")) {
                showSupplierType(storeDetailResponse);
                return;
            } else if (TextUtils.equals(storeDetailResponse.getStatus(), "0")) {
                message = storeDetailResponse.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(apiName, "getStores")) {
            StoreResponse storeResponse = (StoreResponse) response;
            if (TextUtils.equals(storeResponse.getStatus(), "1")) {
                showStores(storeResponse);
                return;
            } else if (TextUtils.equals(storeResponse.getStatus(), "0")) {
                message = storeResponse.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(apiName, "addSupplierType")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                dismiss();
                if (listener != null)
                    listener.onSupplierTypeSaved();
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                message = baseResponse.getMessage();
            } else {
                return;
            }
        } else if (TextUtils.equals(apiName, "editSupplierType")) {
            BaseResponse baseResponse = (BaseResponse) response;
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                dismiss();
                if (listener != null)
                    listener.onSupplierTypeSaved();
                return;
            } else if (TextUtils.equals(baseResponse.getStatus(), "0")) {
                message = baseResponse.getMessage();
            } else {
                return;
            }
        } else {
            return;
        }

        // Reached only when a known api returned status "0".
        onFailure2(message);
    }

    /**
     * Example: stores A (id 5) and B (id 9) give storeIds [5, 9] and labels [Select Store, A, B].
     */
    private void showStores(StoreResponse storeResponse) {
        stores = storeResponse.getRecords();
        storeIds = new ArrayList<>();
        storeSpinnerItems = new ArrayList<>();
        storeSpinnerItems.add("Select Store");
        for (StoreResponse.Store store : stores) {
            storeIds.add(store.getId());
            storeSpinnerItems.add(store.getName());
        }

        setupStoreSpinner();
    }

    /**
     * Stores are fetched only after the record arrives, so storeId is already known when the
     * spinner is built. A null record stops the chain here, leaving the spinner without items.
     */
    private void showSupplierType(StoreDetailResponse storeDetailResponse) {
        StoreDetailResponse.StoreEntry supplierType = storeDetailResponse.getRecord();
        if (supplierType != null) {
            supplierTypeName = supplierType.getName();
            termEdit.setText(supplierTypeName);
            storeId = supplierType.getStoreId();
            loadStores();
        }
    }


    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            // The name is re-read on every click. The name is checked before the store, so only
            // one error shows at a time.
            supplierTypeName = termEdit.getText().toString();
            if (TextUtils.isEmpty(supplierTypeName)) {
                termEdit.setError("Please Enter Supplier Type");
            } else if (TextUtils.isEmpty(storeId)) {
                onFailure2("Select Store");
            } else {
                // The keyboard is hidden before the request that shows a progress message.
                AppHelper.forceHideSoftKeyboard(context);
                if (TextUtils.equals(action, "edit")) {
                    editSupplierType();
                } else {
                    addSupplierType();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint; picking it leaves storeId at its previous value. Example:
        // position 2 maps to storeIds.get(1).
        if (position > 0) {
            if (parent.getId() == storeSpinner.getId()) {
                storeId = storeIds.get(position - 1);
            }
        }
    }

    private void loadSupplierType() {
        okhttp3.FormBody requestBody = AppHelper.newFormBuilder(session)
                .add("record_id", supplierTypeId)
                .build();
        new ApiRequest<>(this).
                sendRequest(context, "get_inventory_supplier_type", requestBody, "getSupplierType", StoreDetailResponse.class);
    }

    private void loadStores() {
        okhttp3.FormBody requestBody = AppHelper.newFormBuilder(session)
                .build();
        new ApiRequest<>(this).
                sendRequest(context, "get_inventory_stores", requestBody, "getStores", StoreResponse.class);

    }

    private void setupStoreSpinner() {

        // Creating adapter for spinner
        HintArrayAdapter adapter = new HintArrayAdapter(context, R.layout.spinner_item, storeSpinnerItems);

        // Drop down layout style
        adapter.setDropDownViewResource(R.layout.spinner_item_2);

        // attaching data adapter to spinner
        storeSpinner.setAdapter(adapter);
        // The listener is attached before the preselection below, so the resulting selection
        // callback sets storeId again from the same list.
        storeSpinner.setOnItemSelectedListener(this);

        // the first spinner item is the "Select Store" hint, so store positions are shifted by one
        if (!TextUtils.isEmpty(storeId)) {
            // If the record's store is not in the list, indexOf returns -1, so selection 0 shows
            // the hint while storeId still holds the record's value.
            int index = storeIds.indexOf(storeId);
            storeSpinner.setSelection(index + 1);
        }

    }

    /**
     * Same endpoint as addSupplierType; the added record_id is what makes this an update.
     */
    private void editSupplierType() {
        okhttp3.FormBody requestBody = AppHelper.newFormBuilder(session)
                .add("name", supplierTypeName)
                .add("store_id", storeId)
                .add("record_id", supplierTypeId)
                .build();
        new ApiRequest<>(this).
                sendRequestWithProgress(context, "add_inventory_supplier_type", requestBody, "editSupplierType", BaseResponse.class, "Updating Supplier Type...");
    }

    private void addSupplierType() {
        okhttp3.FormBody requestBody = AppHelper.newFormBuilder(session)
                .add("name", supplierTypeName)
                .add("store_id", storeId)
                .build();
        new ApiRequest<>(this).
                sendRequestWithProgress(context, "add_inventory_supplier_type", requestBody, "addSupplierType", BaseResponse.class, "Creating Supplier Type...");
    }

    private void bindViews(View view) {
        parentLayout = (LinearLayout) view.findViewById(R.id.lin_parent);
        termLabel = (RubikLight) view.findViewById(R.id.label_term);
        termEdit = (RubikEditText) view.findViewById(R.id.edit_term);
        locationLabel = (RubikLight) view.findViewById(R.id.label_location);
        locationEdit = (RubikEditText) view.findViewById(R.id.edit_location);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner);
        addButton = (Button) view.findViewById(R.id.btn_add);
        session = SessionManager.getInstance(context);

        storeSpinner.setVisibility(View.VISIBLE);
        // The layout is shared with term entry, so the label and hint are rewritten for supplier
        // types.
        termLabel.setText("Name");
        termEdit.setHint("Enter Supplier Type");
        // The mode is fixed here, and the first request depends on it: the record for edit, the
        // stores otherwise.
        if (TextUtils.equals(action, "edit")) {
            addButton.setText("Update Supplier Type");
            loadSupplierType();
        } else {
            addButton.setText("Create Supplier Type");
            loadStores();
        }
        addButton.setOnClickListener(this);
    }

    /**
     * Implemented by the host activity; called after the dialog is dismissed on a successful
     * create or update.
     */
    public interface SupplierTypeListener {
        void onSupplierTypeSaved();
    }
}
