/*
 * Shows a dialog for creating or editing an inventory store with two fields: a name and an invoice
 * prefix. onCreate reads a record id and an action from the arguments. When the view is built, an
 * "edit" action starts a "get_inventory_store" fetch, and its reply fills both fields. Pressing
 * the button copies the fields into storeName and invPrefix, checks that neither is empty, and
 * posts them to "add_inventory_store"; the record id is added only in edit mode. Replies arrive in
 * onSuccessMessage under the tag given at send time, and a status of "1" closes the dialog and
 * tells the host through StoreListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StoreResponse;

/**
 * Passes itself to each ApiRequest and receives the reply in onSuccessMessage with the tag given
 * at send time. It is also the click listener for the single button.
 */
public class AddStoreFragment extends BaseDialogFragment implements View.OnClickListener {
    LinearLayout linParent;
    RubikLight termLabel,locationLabel;
    RubikEditText termEdit,locationEdit;
    Spinner spinner ;
    Button addButton;
    SessionManager session;
    private Context context;
    private StoreListener listener;
    /**
     * Stays empty until onCreate copies the "storeId" argument. Only the load and update requests
     * send it.
     */
    private String recordId = "";
    private String action = "";
    /**
     * storeName and invPrefix hold the last values read from the fields or from the server, and
     * they are what the two submit methods send.
     */
    private String storeName = "";
    private String invPrefix = "";

    /**
     * Both values travel in the arguments bundle and are read back in onCreate(Bundle), so they are kept
     * when the fragment is recreated.
     */
    public static android.support.v4.app.DialogFragment newInstance(String storeId, String act) {
        AddStoreFragment addTermFragment = new AddStoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("storeId",storeId);
        bundle.putString("action", act);
        addTermFragment.setArguments(bundle);
        return addTermFragment;
    }

    /**
     * Runs only for a "getStore" reply with status "1". A reply with no store object leaves the
     * fields as they are. The prefix goes into the second field, which initViews labels as the
     * invoice number.
     */
    private void fillStore(StoreResponse response) {
        StoreResponse.Store store = response.getStore();
        if (store != null) {
            this.storeName = store.getName();
            this.termEdit.setText(this.storeName);
            this.invPrefix = store.getInvPrefix();
            this.locationEdit.setText(this.invPrefix);
        }
    }

    /**
     * Sent without a progress dialog; the reply comes back under the tag "getStore".
     */
    private void loadStore() {
        okhttp3.FormBody reqBody = AppHelper.buildParams(session)
                .add("record_id", this.recordId)
                .build();
        new ApiRequest<>(this)
                .sendRequest(context, "get_inventory_store", reqBody, "getStore", StoreResponse.class);
    }

    /**
     * Uses the same endpoint as createStore, and the extra record_id field is the only difference
     * in the request. The reply is tagged "editStore" so onSuccessMessage can tell it apart.
     */
    private void updateStore() {
        okhttp3.FormBody addTermReq = AppHelper.buildParams(this.session)
                .add("record_id", this.recordId)
                .add("name", this.storeName)
                .add("inv_prefix", this.invPrefix)
                .build();
        new ApiRequest<>(this)
                .sendRequestWithProgress(this.context, "add_inventory_store", addTermReq, "editStore", BaseResponse.class, "Updating Store...");
    }

    /**
     * No record_id is sent here. Both submit methods rely on onClick having just copied and
     * checked the two fields.
     */
    private void createStore() {
        okhttp3.FormBody addTermReq = AppHelper.buildParams(this.session)
                .add("name", this.storeName)
                .add("inv_prefix", this.invPrefix)
                .build();
        new ApiRequest<>(this)
                .sendRequestWithProgress(this.context, "add_inventory_store", addTermReq, "addStore", BaseResponse.class, "Creating Store...");
    }

    /**
     * context comes from onAttach, which runs before onCreateView. session must be set before
     * loadStore runs below, because the request builder reads it.
     */
    private void initViews(View view){
        linParent = (LinearLayout) view.findViewById(R.id.lin_parent);
        termLabel = (RubikLight) view.findViewById(R.id.label_term);
        termEdit = (RubikEditText)view.findViewById(R.id.edit_term);
        locationLabel = (RubikLight) view.findViewById(R.id.label_location);
        locationEdit = (RubikEditText)view.findViewById(R.id.edit_location);
        spinner = (Spinner) view.findViewById(R.id.spinner) ;
        addButton = (Button) view.findViewById(R.id.btn_add);
        session = SessionManager.getInstance(context);

        // The layout's second label and field are made visible and relabelled, so the form asks
        // for a name and an invoice number.
        locationLabel.setVisibility(View.VISIBLE);
        locationEdit.setVisibility(View.VISIBLE);
        termLabel.setText("Name");
        termEdit.setHint("Enter Store Name");
        locationLabel.setText("Invoice Number");
        locationEdit.setHint("Enter Invoice Number");

        // The action compared here is the one read from the arguments in onCreate(Bundle), so that must
        // run before the view is built.
        if(TextUtils.equals(this.action,"edit")){
            addButton.setText("Update Store");
            loadStore();
        }else {
            addButton.setText("Create Store");
        }
        addButton.setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_term, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast requires the host activity to implement StoreListener; a host that does not
        // implement it fails with ClassCastException at attach time.
        listener = (StoreListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            this.recordId = getArguments().getString("storeId");
            this.action = getArguments().getString("action");
        }
    }

    @Override
    public void onSuccess(Object responseObject) {
        super.onSuccess(responseObject);
    }

    @Override
    public void onSuccessMessage(Object resultObject, String which) {
        super.onSuccessMessage(resultObject, which);
        // Each tag matches one request: "addStore" and "editStore" close the dialog on status "1",
        // and "getStore" fills the form. A status other than "1" or "0" falls through with no
        // action.
        if (TextUtils.equals(which, "addStore")) {
            BaseResponse response = (BaseResponse) resultObject;
            if (TextUtils.equals(response.getStatus(), "1")) {
                // dismiss() closes the dialog before the listener is told, so the host can refresh its
                // list underneath.
                dismiss();
                if (listener != null)
                    listener.onStoreSaved();
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(which, "getStore")) {
            StoreResponse response = (StoreResponse) resultObject;
            if (TextUtils.equals(response.getStatus(), "1")) {
                fillStore(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (TextUtils.equals(which, "editStore")) {
            BaseResponse response2 = (BaseResponse) resultObject;
            if (TextUtils.equals(response2.getStatus(), "1")) {
                dismiss();
                if (listener != null)
                    listener.onStoreSaved();
            } else if (TextUtils.equals(response2.getStatus(), "0")) {
                onFailure2(response2.getMessage());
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
        // Cleared here so the dialog keeps no reference to the host. A reply that arrives after
        // this reaches no host.
        listener = null;
    }


    @Override
    public void onClick(View view) {
        if (view == addButton) {
            // The fields are copied before validation, so a submit always sends what is on screen.
            // Example: name "Main" with an empty invoice field stops at the second check and sends
            // nothing.
            this.storeName = termEdit.getText().toString();
            this.invPrefix = locationEdit.getText().toString();
            if (TextUtils.isEmpty(this.storeName)) {
                termEdit.setError("Please Enter Name");
            } else if (TextUtils.isEmpty(this.invPrefix)) {
                locationEdit.setError("Please Invoice Number");
            } else {
                AppHelper.forceHideSoftKeyboard(context);
                if (TextUtils.equals(this.action, "edit")) {
                    updateStore();
                } else {
                    createStore();
                }
            }
        }
    }
    public interface StoreListener {
        void onStoreSaved();
    }
}
