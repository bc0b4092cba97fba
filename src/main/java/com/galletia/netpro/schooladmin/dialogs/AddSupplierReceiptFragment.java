/*
 * Shows a dialog form that creates a supplier receipt note for a purchase order chosen from a
 * server list. It first asks the server for the next SRN number, and only when that reply arrives
 * does it load purchase orders, so the two loads always run in that order. The user then picks a
 * purchase order, an SRN date and an invoice date, and fills in invoice number, other charges, tax
 * and discount. validateAndSubmit checks each value before submitSrn posts the note. Replies come
 * back to onSuccessMessage by tag, and on success the host, which must implement
 * OnSrnAddedListener, is notified.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.app.DatePickerDialog;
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
import com.galletia.netpro.schooladmin.models.PurchaseOrderResponse;
import com.galletia.netpro.schooladmin.models.SrnNumberResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class AddSupplierReceiptFragment extends BaseDialogFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {
    OnSrnAddedListener listener;
    SessionManager userSession;

    Spinner purchaseOrderSpinner, categoriesSpinner, sellerSpinner, purchaseModeSpinner, quantityLimitSpinner;
    RubikEditText srnNoEdit, invoiceNoEdit, priceEdit, otherChargesEdit, taxEdit,
            discountEdit, locationEdit, noItemEdit, remarksEdit;
    RubikLight srnDateLabel, srnDateView, billDateLabel, billDateView;
    Button submitButton;

    /**
     * Values are read in validateAndSubmit and sent by submitSrn. purchaseOrderId starts null and
     * is set only by the spinner; TextUtils.isEmpty treats null as not chosen.
     */
    private String purchaseOrderId, srnNo, invoiceNo, otherCharges, tax, discount;
    String srnId = "", action = "";

    ArrayList<String> purchaseOrderIds, purchaseOrderNames;
    private Context context;
    /**
     * Passed to showDatePicker to tell the listener which date field the picked value fills.
     */
    private final int srnDatePickerMode = 1, billDatePickerMode = 2;

    /**
     * Dates held as yyyy-MM-dd text. They stay empty until picked, and validateAndSubmit rejects
     * an empty date.
     */
    private String invoiceDate = "", srnDate = "";
    private Calendar calendar;

    public AddSupplierReceiptFragment() {
    }

    /**
     * Packs the id and action into arguments, which onCreate reads back.
     */
    public static AddSupplierReceiptFragment newInstance(String id, String action) {
        AddSupplierReceiptFragment productFragment = new AddSupplierReceiptFragment();
        Bundle bundle = new Bundle();
        bundle.putString("srn_id", id);
        bundle.putString("action", action);
        productFragment.setArguments(bundle);
        return productFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated layout has more fields than this form uses; bindViews relabels the ones it
        // keeps and hides the rest.
        View view = inflater.inflate(R.layout.activity_edit_product, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The host context must implement OnSrnAddedListener, or this cast throws
        // ClassCastException on attach.
        listener = (OnSrnAddedListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            srnId = getArguments().getString("srn_id");
            action = getArguments().getString("action");
        }
    }

    private void bindViews(View view) {
        // Views are looked up by the layout's own ids and get their meaning here through the hints
        // and labels set below.
        srnNoEdit = (RubikEditText) view.findViewById(R.id.edit_item_name);
        invoiceNoEdit = (RubikEditText) view.findViewById(R.id.edit_item_id);
        priceEdit = (RubikEditText) view.findViewById(R.id.edit_price);
        otherChargesEdit = (RubikEditText) view.findViewById(R.id.edit_unit);
        taxEdit = (RubikEditText) view.findViewById(R.id.edit_invoice);
        discountEdit = (RubikEditText) view.findViewById(R.id.edit_bill_no);
        locationEdit = (RubikEditText) view.findViewById(R.id.edit_location);
        noItemEdit = (RubikEditText) view.findViewById(R.id.edit_no_item);
        remarksEdit = (RubikEditText) view.findViewById(R.id.edit_remarks);

        srnDateLabel = (RubikLight) view.findViewById(R.id.lable_purchase_date);
        srnDateView = (RubikLight) view.findViewById(R.id.date_purchase);
        billDateLabel = (RubikLight) view.findViewById(R.id.lable_bill_date);
        billDateView = (RubikLight) view.findViewById(R.id.date_bill);

        purchaseOrderSpinner = (Spinner) view.findViewById(R.id.spinner_category_type);
        categoriesSpinner = (Spinner) view.findViewById(R.id.spinner_categories);
        sellerSpinner = (Spinner) view.findViewById(R.id.spinner_seller);
        purchaseModeSpinner = (Spinner) view.findViewById(R.id.spinner_purchase_mode);
        quantityLimitSpinner = (Spinner) view.findViewById(R.id.spinner_quantity_limit);
        submitButton = (Button) view.findViewById(R.id.btn_edit_product);

        userSession = SessionManager.getInstance(context);

        // The SRN number is given by the server; it is shown read-only and sent with the note.
        srnNoEdit.setEnabled(false);
        srnNoEdit.setHint("SRN No.");
        invoiceNoEdit.setHint("Invoice No.");
        otherChargesEdit.setHint("Other Charges");
        taxEdit.setHint("Tax");
        discountEdit.setHint("Discount");

        srnDateLabel.setText("SRN Date");
        srnDateView.setHint("SRN Date");
        billDateLabel.setText("Invoice Date");
        billDateView.setHint("Invoice Date");

        submitButton.setText("Create Supplier Receipt");

        // Invoice number takes any text. Charges, tax and discount use the plain number class
        // without the decimal flag.
        invoiceNoEdit.setInputType(InputType.TYPE_CLASS_TEXT);
        otherChargesEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        taxEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        discountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

        // Views this form does not use are hidden; the only spinner that stays visible is the
        // purchase order spinner.
        priceEdit.setVisibility(View.GONE);
        categoriesSpinner.setVisibility(View.GONE);
        sellerSpinner.setVisibility(View.GONE);
        purchaseModeSpinner.setVisibility(View.GONE);
        quantityLimitSpinner.setVisibility(View.GONE);

        // Seeds each date picker. A pick does not change it, so the pickers always open on the day
        // this dialog was built.
        calendar = Calendar.getInstance();
        submitButton.setOnClickListener(this);
        srnDateView.setOnClickListener(this);
        billDateView.setOnClickListener(this);

        // Parallel lists: the names get a hint first and the ids do not, as showPurchaseOrders
        // fills them.
        purchaseOrderIds = new ArrayList<>();
        purchaseOrderNames = new ArrayList<>();

        // Starts the load chain; the SRN number reply is what triggers loadPurchaseOrders.
        loadSrnNumber();
    }

    @Override
    public void onSuccess(Object object) {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String message) {
        super.onSuccessMessage(object, message);

        // The SRN number fills the read-only field, and only then are purchase orders requested,
        // so this reply is what leads to the order spinner being filled.
        if (message.equals("getSRNNo")) {
            SrnNumberResponse legalNoteCount = (SrnNumberResponse) object;
            srnNo = legalNoteCount.getSrnNo();
            srnNoEdit.setText(srnNo);

            loadPurchaseOrders();
        } else if (message.equals("getPurchaseOrders")) {
            PurchaseOrderResponse response = (PurchaseOrderResponse) object;
            // Status "1" fills the spinner and "0" passes the server message to onFailure2; any
            // other status is ignored.
            if (TextUtils.equals(response.getStatus(), "1")) {
                showPurchaseOrders(response);
            } else if (TextUtils.equals(response.getStatus(), "0")) {
                onFailure2(response.getMessage());
            }
        } else if (message.equals("addSRN")) {
            BaseResponse response = (BaseResponse) object;
            if (TextUtils.equals(response.getStatus(), "1")) {
                String alertMessage = "Successfully Added Supplier Receipt";

                // The success text goes through onFailure2, then the dialog closes and the host is
                // notified.
                onFailure2(alertMessage);
                dismiss();
                if (listener != null)
                    listener.onSrnAdded();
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
        // Clearing the listener means a submit that completes after detach skips the callback
        // through the null check in onSuccessMessage.
        listener = null;
    }

    @Override
    public void onClick(View view) {
        // Routes presses: the button validates and submits, and each date view opens a picker for
        // its own field.
        if (view == submitButton) {
            validateAndSubmit();
        } else if (view == billDateView) {
            showDatePicker(billDatePickerMode);
        } else if (view == srnDateView) {
            showDatePicker(srnDatePickerMode);
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the hint. Position p maps to purchaseOrderIds index p - 1, so the first
        // order, at position 1, gives index 0.
        if (position > 0) {
            if (parent.getId() == purchaseOrderSpinner.getId()) {
                purchaseOrderId = purchaseOrderIds.get(position - 1);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * An empty or null list leaves only the hint, so validateAndSubmit stops at "Please Select
     * Purchase Order".
     */
    private void showPurchaseOrders(PurchaseOrderResponse response) {
        ArrayList<PurchaseOrderResponse.PurchaseOrder> records = response.getRecords();

        purchaseOrderNames.add("Select Purchase Order");
        if (records != null && records.size() > 0) {
            for (PurchaseOrderResponse.PurchaseOrder order : records) {
                purchaseOrderNames.add(order.getOrderNo());
                purchaseOrderIds.add(order.getId());
            }
        }

        setupSpinner(purchaseOrderNames, purchaseOrderSpinner);
    }

    /**
     * Sets the hint adapter and this fragment as the selection listener. No saved value is
     * restored, so the spinner starts on its hint.
     */
    private void setupSpinner(ArrayList<String> options, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(context,
                R.layout.spinner_item, options);

        adapter.setDropDownViewResource(R.layout.spinner_item_2);

        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * Opens a picker seeded from the shared calendar. pickerMode, captured by the listener,
     * decides which date the result sets.
     */
    private void showDatePicker(final int pickerMode) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(context,
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        // The result is applied only while the picker view is on screen.
                        if (view.isShown()) {
                            if (pickerMode == billDatePickerMode) {
                                setInvoiceDate(year, month, day);
                            } else if (pickerMode == srnDatePickerMode) {
                                setSrnDate(year, month, day);
                            }
                        }
                    }
                }, year, month, day);

        dialog.show();
    }

    /**
     * month is zero-based, as DatePicker gives it and Calendar expects, so month 0 formats as
     * "01". The current time of day stays in the Calendar, but the pattern drops it.
     */
    private void setInvoiceDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = calendar.getTime();

        // SimpleDateFormat uses the default locale here, and the yyyy-MM-dd text is both shown in
        // the view and sent as invoice_date.
        invoiceDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        billDateView.setText(invoiceDate);
    }

    /**
     * Same steps as setInvoiceDate, storing the text in srnDate, which is sent as srn_date.
     */
    private void setSrnDate(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        Date date = calendar.getTime();

        srnDate = new SimpleDateFormat("yyyy-MM-dd").format(date);
        srnDateView.setText(srnDate);
    }

    private void loadSrnNumber() {
        // Built directly rather than through AppHelper, taking school id, running year, user type
        // and user id from the session.
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .build();
        ApiRequest apiRequest = new ApiRequest<SrnNumberResponse>(this);
        apiRequest.sendRequestWithProgress(context, "get_next_srn_no", requestBody, "getSRNNo", SrnNumberResponse.class, "Getting SRN Number...");
    }

    private void loadPurchaseOrders() {
        // Sends is_approved and has_no_srn as "1" along with the fields from
        // AppHelper.getRequestBuilder. The reply fills the purchase order spinner.
        FormBody requestBody = AppHelper.getRequestBuilder(userSession)
                .add("is_approved", "1")
                .add("has_no_srn", "1")
                .build();
        ApiRequest apiRequest = new ApiRequest<PurchaseOrderResponse>(this);
        apiRequest.sendRequest(context, "get_inventory_purchase_orders", requestBody, "getPurchaseOrders", PurchaseOrderResponse.class);
    }

    /**
     * Reads the text fields, then checks the values in order and stops at the first missing one.
     * The SRN number is checked first because it comes from the server, not from the user.
     */
    private void validateAndSubmit() {
        invoiceNo = invoiceNoEdit.getText().toString();
        otherCharges = otherChargesEdit.getText().toString();
        tax = taxEdit.getText().toString();
        discount = discountEdit.getText().toString();


        if (TextUtils.isEmpty(srnNo)) {
            onFailure2("SRN No. Not Available");
            return;
        }
        if (TextUtils.isEmpty(invoiceNo)) {
            invoiceNoEdit.setError("Please Enter Invoice No.");
            return;
        }
        if (TextUtils.isEmpty(otherCharges)) {
            otherChargesEdit.setError("Please Enter Other Charges");
            return;
        }
        if (TextUtils.isEmpty(tax)) {
            taxEdit.setError("Please Enter Tax");
            return;
        }
        if (TextUtils.isEmpty(discount)) {
            discountEdit.setError("Please Enter Discount");
            return;
        }

        if (TextUtils.isEmpty(invoiceDate)) {
            onFailure2("Please Select Invoice Date");
            return;
        }
        if (TextUtils.isEmpty(srnDate)) {
            onFailure2("Please Select SRN Date");
            return;
        }
        // Still null if no order was picked, which isEmpty treats as empty.
        if (TextUtils.isEmpty(purchaseOrderId)) {
            onFailure2("Please Select Purchase Order");
            return;
        }

        AppHelper.forceHideSoftKeyboard(context);
        submitSrn();
    }

    /**
     * Posts every checked value; the reply is handled in onSuccessMessage under the tag "addSRN".
     */
    private void submitSrn() {
        FormBody requestBody = AppHelper.getRequestBuilder(userSession)
                .add("srn_no", srnNo)
                .add("srn_date", srnDate)
                .add("purchase_order_id", purchaseOrderId)
                .add("invoice_no", invoiceNo)
                .add("invoice_date", invoiceDate)
                .add("other_charges", otherCharges)
                .add("tax", tax)
                .add("discount", discount)
                .build();
        ApiRequest apiRequest = new ApiRequest<BaseResponse>(this);
        apiRequest.sendRequestWithProgress(context, "add_supplier_receipt_note", requestBody, "addSRN", BaseResponse.class, "Creating Supplier Receipt...");
    }

    /**
     * Implemented by the host context and called once a submit reply has status "1".
     */
    public interface OnSrnAddedListener {
        void onSrnAdded();
    }
}
