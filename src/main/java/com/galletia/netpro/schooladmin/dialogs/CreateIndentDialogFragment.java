/*
 * Runs a dialog that sends one inventory item to service. It fetches the next service number, then
 * the supplier types, then the suppliers of the chosen type, and finally posts the item, supplier,
 * reason and service number. Each request carries a tag, and onSuccessMessage branches on that tag
 * to start the next step, so the calls form a chain and the supplier spinner stays empty until a
 * type is picked. Spinner choices and the typed reason are kept in string fields that onClick
 * checks before sending. After a successful send the dialog closes and tells the host activity
 * through OnServiceSentListener.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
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
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ServiceResponse;
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;
import com.galletia.netpro.schooladmin.models.SupplierListResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * The fragment is the click listener for the send button and the selection listener for every
 * spinner it fills, so onItemSelected tells the two supplier spinners apart by view id.
 */
public class CreateIndentDialogFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Taken from the arguments in onCreate; stays empty when the fragment has no arguments.
     */
    private String itemId = "";
    /**
     * Set only by the getServiceNo response and then sent with the item.
     */
    private String serviceNo = "";
    /**
     * An empty string means nothing is chosen yet, and onClick relies on that to block sending;
     * supplierId is reset to empty whenever the type changes.
     */
    private String supplierTypeId = "";
    private String supplierId = "";
    /**
     * Read from the edit text only when the send button is clicked.
     */
    private String reason = "";

    Spinner departmentSpinner,
            employeeSpinner,
            storeSpinner,
            categorySpinner,
            productSpinner,
            supplierTypeSpinner,
            supplierSpinner;
    RubikEditText quantityEdit;
    RubikLight indentNoLabel;
    Button addButton;

    /**
     * The id lists hold no hint entry while the name lists start with one, so spinner position p
     * maps to id index p - 1.
     */
    ArrayList<String>
            supplierIds,
            supplierNames, supplierTypeIds, supplierTypeNames;

    private Context context;
    private SessionManager session;

    private OnServiceSentListener listener;

    /**
     * The id goes into the arguments bundle and is read back in onCreate, so it comes back when
     * the fragment is recreated.
     */
    public static android.support.v4.app.DialogFragment newInstance(String itemId) {
        CreateIndentDialogFragment fragment = new CreateIndentDialogFragment();

        Bundle args = new Bundle();
        args.putString("itemId", itemId);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Clears both supplier lists before rebuilding them so ids and names stay in step, then gives
     * the spinner a new adapter. A null record list leaves only the hint row, so nothing can be
     * picked. Example: two records A and B give names [hint, A, B] and ids [idA, idB].
     */
    private void showSuppliers(SupplierListResponse response) {
        ArrayList<SupplierListResponse.SupplierInfo> records = response.getRecords();
        supplierIds.clear();
        supplierNames.clear();
        supplierNames.add("Select Supplier");
        if (records != null) {
            for (SupplierListResponse.SupplierInfo info : records) {
                supplierNames.add(info.getName());
                supplierIds.add(info.getId());
            }
        }
        populateSpinner(supplierNames, supplierSpinner);
    }

    /**
     * Same rebuild as showSuppliers, applied to the supplier type spinner.
     */
    private void showSupplierTypes(StoreDetailResponse response) {
        ArrayList<StoreDetailResponse.StoreEntry> records = response.getRecords();
        supplierTypeIds.clear();
        supplierTypeNames.clear();
        supplierTypeNames.add("Select Supplier Type");
        if (records != null) {
            for (StoreDetailResponse.StoreEntry info : records) {
                supplierTypeIds.add(info.getId());
                supplierTypeNames.add(info.getName());
            }
        }
        populateSpinner(supplierTypeNames, supplierTypeSpinner);
    }

    /**
     * A new adapter is made on every call and this fragment is registered again as the listener;
     * the spinner starts again at the hint row, which onItemSelected ignores.
     */
    private void populateSpinner(ArrayList<String> options, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item, options);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * The lists must exist before any response can fill them, and loadServiceNo reads session, so
     * this runs at the end of bindViews once session is set.
     */
    private void initLists() {
        supplierIds = new ArrayList<>();
        supplierNames = new ArrayList<>();
        supplierTypeIds = new ArrayList<>();
        supplierTypeNames = new ArrayList<>();
        loadServiceNo();
    }

    /**
     * First step of the chain. This request is sent with a progress message, and its form spells
     * out the session fields instead of using AppHelper.createFormBuilder.
     */
    private void loadServiceNo() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();
        new ApiRequest<>(this).sendRequestWithProgress(context,
                "get_next_service_no",
                body, "getServiceNo", ServiceResponse.class, "Getting Service Number...");
    }

    private void loadSupplierTypes() {
        FormBody body = AppHelper.createFormBuilder(session).build();
        new ApiRequest<>(this).sendRequest(context,
                "get_inventory_supplier_types", body,
                "getSuppliersType", StoreDetailResponse.class);
    }

    /**
     * Sends the currently chosen type id; runs each time a new type row is picked.
     */
    private void loadSuppliers() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("supplier_type_id", supplierTypeId).build();
        new ApiRequest<>(this).sendRequest(context, "get_inventory_suppliers",
                body, "getSuppliers", SupplierListResponse.class);
    }

    /**
     * serviceNo is empty here if the service number response never arrived; the other three values
     * have already passed the checks in onClick.
     */
    private void sendToService() {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("item_id", itemId)
                .add("supplier_id", supplierId)
                .add("reason", reason)
                .add("service_no", serviceNo)
                .build();
        new ApiRequest<>(this).sendRequest(context,
                "inventory_send_item_to_service",
                body, "sendToService", BaseResponse.class);
    }

    /**
     * The host activity must implement OnServiceSentListener, or this cast throws
     * ClassCastException on attach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        listener = (OnServiceSentListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            itemId = getArguments().getString("itemId");
        }
    }

    private void bindViews(View view) {
        departmentSpinner = (Spinner) view.findViewById(R.id.spinner_department);
        employeeSpinner = (Spinner) view.findViewById(R.id.spinner_employee);
        storeSpinner = (Spinner) view.findViewById(R.id.spinner_store);
        categorySpinner = (Spinner) view.findViewById(R.id.spinner_category);
        productSpinner = (Spinner) view.findViewById(R.id.spinner_product);
        supplierTypeSpinner = (Spinner) view.findViewById(R.id.spinner_supplier_type);
        supplierSpinner = (Spinner) view.findViewById(R.id.spinner_supplier);
        quantityEdit = (RubikEditText) view.findViewById(R.id.edit_quantity);
        indentNoLabel = (RubikLight) view.findViewById(R.id.label_indent_no);
        addButton = (Button) view.findViewById(R.id.btn_add);

        // session is fetched before initLists because the first request reads it.
        session = SessionManager.getInstance(context);

        // The indent layout is reused here; only the supplier fields are shown
        departmentSpinner.setVisibility(View.GONE);
        employeeSpinner.setVisibility(View.GONE);
        storeSpinner.setVisibility(View.GONE);
        categorySpinner.setVisibility(View.GONE);
        productSpinner.setVisibility(View.GONE);

        supplierTypeSpinner.setVisibility(View.VISIBLE);
        supplierSpinner.setVisibility(View.VISIBLE);

        // The quantity field is reused to hold the free-text reason.
        quantityEdit.setHint("Reason For Service");
        quantityEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);

        indentNoLabel.setText("Service No.");
        addButton.setText("Send To Service");

        addButton.setOnClickListener(this);

        initLists();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_create_indent_dialog, container, false);

        bindViews(view);

        return view;
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);

        // The service number is taken without a status check, and supplier types are requested
        // only after it arrives.
        if (tag.equals("getServiceNo")) {
            ServiceResponse serviceResponse = (ServiceResponse) response;
            serviceNo = serviceResponse.getServiceNo();
            indentNoLabel.setText(serviceNo);
            loadSupplierTypes();
        } else if (TextUtils.equals(tag, "getSuppliersType")) {
            StoreDetailResponse storeResponse = (StoreDetailResponse) response;
            if (TextUtils.equals(storeResponse.getStatus(), "1")) {
                showSupplierTypes(storeResponse);
            } else if (TextUtils.equals(storeResponse.getStatus(), "0")) {
                onFailure2(storeResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "getSuppliers")) {
            SupplierListResponse listResponse = (SupplierListResponse) response;
            if (TextUtils.equals(listResponse.getStatus(), "1")) {
                showSuppliers(listResponse);
            } else if (TextUtils.equals(listResponse.getStatus(), "0")) {
                onFailure2(listResponse.getMessage());
            }
        } else if (TextUtils.equals(tag, "sendToService")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // On success the message goes to onFailure2 like any other message, the dialog is
            // dismissed, and then the listener is told. The null check covers a listener already
            // cleared by onDetach.
            if (TextUtils.equals(baseResponse.getStatus(), "1")) {
                String message = "Successfully Sent to Service";
                onFailure2(message);
                dismiss();
                if (listener != null)
                    listener.onServiceSent();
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
        // Drops the activity reference so the fragment holds none after detach.
        listener = null;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select ..." hint entry
        if (position > 0) {
            if (parent.getId() == supplierTypeSpinner.getId()) {

                // Picking a new type reloads the supplier list and clears supplierId
                // until another supplier is chosen.
                supplierTypeId = supplierTypeIds.get(position - 1);
                supplierId = "";

                loadSuppliers();
            } else if (parent.getId() == supplierSpinner.getId()) {
                // Same offset: row 1 is the first supplier, supplierIds.get(0).
                supplierId = supplierIds.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Checks in a fixed order: type, then supplier, then reason. A missing type or supplier shows
     * a message, an empty reason puts an inline error on the field without a message, and only
     * when all three are set is the request sent.
     */
    @Override
    public void onClick(View view) {
        if (view == addButton) {
            reason = quantityEdit.getText().toString();
            String message = "";
            if (TextUtils.isEmpty(supplierTypeId)) {
                message = "Please Supplier Type";
            } else if (TextUtils.isEmpty(supplierId)) {
                message = "Please Supplier";
            } else if (TextUtils.isEmpty(reason)) {
                quantityEdit.setError("Enter Reason For Service");
                return;
            } else {
                sendToService();
                return;
            }
            onFailure2(message);
        }
    }

    /**
     * Implemented by the host activity and called after the server returns status "1" for the
     * send.
     */
    public interface OnServiceSentListener {
        void onServiceSent();
    }
}
