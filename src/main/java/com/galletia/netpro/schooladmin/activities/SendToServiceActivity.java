/*
 * Collects the details for sending one product to service: the product id comes from the
 * "productId" intent extra, and the vendor, reason and amount are entered on this screen. onCreate
 * binds the views, fills the date and time labels from the current moment and requests the seller
 * list. The seller reply fills a spinner whose first entry is a hint, and picking a vendor stores
 * its id. The send button checks the amount and then the reason before posting the form. Both
 * server replies come back through onSuccessMessage, keyed by request tag, and a successful send
 * returns RESULT_OK to the caller and closes the screen.
 */
package com.galletia.netpro.schooladmin.activities;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.SellerListResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class SendToServiceActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener {

    RubikLight dateView, timeView;
    Spinner vendorSpinner;
    RubikEditText reasonEdit, amountEdit;
    Button sendButton;
    SessionManager apiSession;
    Calendar calendar;
    private final int dateRequestCode = 2;
    private final int timeRequestCode = 4;
    /**
     * vendorNames and vendorIds run in parallel, but vendorNames starts with the hint entry, so
     * name index i matches id index i - 1.
     */
    ArrayList<String> vendorNames;
    ArrayList<String> vendorIds;
    private String tag = "SendToServiceActivity";
    /**
     * These hold the last formatted labels; they start empty and are overwritten by initDateTime
     * during onCreate, then by each picker callback.
     */
    private String timeText = "", dateText = "";
    private String productId = "", vendorId = "", reason, amount;

    /**
     * Uses today's date with the picked hour and minute. The "hh" pattern is a 12-hour clock with
     * no AM/PM marker, so a pick of 14:05 displays as 02:05.
     */
    private void updateTimeLabel(int hours, int mins) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, hours);
        c.set(Calendar.MINUTE, mins);
        Date date = c.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        timeText = sdf.format(date);
        timeView.setText(timeText);
    }

    /**
     * month is zero-based as Calendar and DatePicker use it, so a month argument of 2 is formatted
     * as 03.
     */
    private void updateDateLabel(int year, int month, int day) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        Date date = c.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        dateText = sdf.format(date);
        dateView.setText(dateText);
    }

    /**
     * Both lists are cleared first so a repeated reply replaces the entries instead of appending
     * to them. The hint goes in before the loop so that it is always at position 0.
     */
    private void showVendors(SellerListResponse response) {
        ArrayList<SellerListResponse.SellerInfo> sellers = response.getRecords();
        vendorNames.clear();
        vendorIds.clear();
        vendorNames.add("Select Vendor");
        for (SellerListResponse.SellerInfo seller : sellers) {
            vendorNames.add(seller.getSellerName());
            vendorIds.add(seller.getSellerId());
        }
        setupVendorSpinner(vendorNames, vendorSpinner);
    }

    /**
     * Each call builds a fresh adapter and registers this activity as the selection listener, so
     * vendor picks reach onItemSelected.
     */
    private void setupVendorSpinner(ArrayList<String> list, Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this, R.layout.spinner_item, list);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(this);
    }

    /**
     * The dialog opens on the date held in calendar, which is set once in onCreate, not on the
     * last date picked.
     */
    private void showDatePicker(final int requestCode) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this
                , new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // The label is updated only while the picker's view reports itself as shown.
                if (view.isShown()) {
                    updateDateLabel(year, monthOfYear, dayOfMonth);
                }
            }


        }, year, month, day);
        datePickerDialog.show();
    }

    /**
     * The final false argument asks for a 12-hour picker, matching the 12-hour label format.
     */
    private void showTimePicker(final int requestCode) {
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        TimePickerDialog timePickerDialog = new TimePickerDialog(this
                , new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                if (view.isShown()) {
                    Log.d(tag, "hourOfDay " + hourOfDay + " minute " + minute);
                    updateTimeLabel(hourOfDay, minute);
                }
            }
        }, hour, min, false);
        timePickerDialog.show();
    }

    /**
     * Posts a form holding only the session fields. The reply arrives in onSuccessMessage under
     * the tag "getSellers", which must match the string checked there.
     */
    private void loadVendors() {
        FormBody formBody = AppHelper.newRequest(apiSession).build();
        ApiRequest<SellerListResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "get_inventory_sellers", formBody,
                "getSellers", SellerListResponse.class);
    }

    /**
     * Formats the same instant twice, switching the pattern with applyPattern between the two
     * calls, so the time and date labels come from one moment.
     */
    private void initDateTime() {
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("hh:mm");
        timeText = sdf.format(date);
        sdf.applyPattern("yyyy-MM-dd");
        dateText = sdf.format(date);

        Log.d(tag, "time_of_service " + timeText + " date_of_service " + dateText);
        timeView.setText(timeText);
        dateView.setText(dateText);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Send For Service");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * vendorId stays an empty string until a non-hint spinner entry is picked. reason and amount
     * are read in onClick just before this call.
     */
    private void submitService() {
        FormBody formBody = AppHelper.newRequest(apiSession)
                .add("product_id", productId)
                .add("vendor_id", vendorId)
                .add("reason_for_service", reason)
                .add("service_amount", amount)
                .add("date_of_service", dateText)
                .add("time_of_service", timeText)
                .build();
        ApiRequest<BaseResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "service_inventory_product", formBody,
                "sendProductToService", BaseResponse.class);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * A status of "1" is treated as success and "0" shows the server message. Any other status
     * falls through with no feedback.
     */
    @Override
    public void onSuccessMessage(Object object, String requestTag) {
        super.onSuccessMessage(object, requestTag);

        if (requestTag.equals("getSellers")) {
            SellerListResponse response = (SellerListResponse) object;
            if (response.getStatus().equals("1")) {
                showVendors(response);
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        } else if (requestTag.equalsIgnoreCase("sendProductToService")) {
            BaseResponse baseResponse = (BaseResponse) object;
            if (baseResponse.getStatus().equalsIgnoreCase("1")) {
                // The success text is shown through onFailure2. RESULT_OK then tells the calling
                // screen the send went through before this screen closes.
                onFailure2("Send To Service Successfully");
                setResult(RESULT_OK);
                finish();
            } else if (baseResponse.getStatus().equalsIgnoreCase("0")) {
                onFailure2(baseResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String errorMessage) {
        super.onFailure2(errorMessage);
    }

    /**
     * Validation checks the amount first, so when both fields are empty only the amount error
     * appears.
     */
    @Override
    public void onClick(View view) {
        if (view == timeView) {
            showTimePicker(timeRequestCode);
        } else if (view == dateView) {
            showDatePicker(dateRequestCode);
        } else if (view == sendButton) {
            AppHelper.hideSoftKeyboard(this);
            // Stored in fields because submitService reads them from there instead of taking
            // parameters.
            amount = amountEdit.getText().toString();
            reason = reasonEdit.getText().toString();
            if (TextUtils.isEmpty(amount)) {
                amountEdit.setError("Enter Amount");
            } else if (TextUtils.isEmpty(reason)) {
                reasonEdit.setError("Enter Reason");
            } else {
                submitService();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_to_service);
        productId = getIntent().getStringExtra("productId");
        vendorSpinner = findViewById(R.id.spinner_vendor);
        dateView = findViewById(R.id.date_service);
        timeView = findViewById(R.id.time_service);
        reasonEdit = findViewById(R.id.edit_reason);
        amountEdit = findViewById(R.id.edit_amount);
        sendButton = findViewById(R.id.btn_send);
        calendar = Calendar.getInstance();
        apiSession = SessionManager.getInstance(this);
        dateView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        // The lists must exist before loadVendors' reply reaches showVendors.
        vendorNames = new ArrayList<>();
        vendorIds = new ArrayList<>();
        setupActionBar();
        // initDateTime relies on calendar and both label views being assigned above.
        initDateTime();
        loadVendors();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the "Select Vendor" hint, which has no entry in vendorIds
        if (position > 0 && parent.getId() == vendorSpinner.getId()) {
            // For example, position 3 in the spinner maps to vendorIds index 2.
            vendorId = vendorIds.get(position - 1);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's home/up item simply closes the screen, with no result set.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
