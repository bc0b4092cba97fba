/*
 * Lets the user pick a month and year, requests payslips for that period and lists them, and opens
 * a detail screen for the one whose eye icon is tapped. The month picker is a date dialog with its
 * day column hidden. Each pick confirmed while the picker is on screen stores the chosen values,
 * builds the month and year parameters, updates the label and starts the request. The reply,
 * tagged "getPayslips", either fills the list or shows the empty message. The payslips field is
 * shared by showPayslips and onItemClick, so a tapped position indexes the same list the adapter
 * shows.
 */
package com.galletia.netpro.teacher.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.HomeworkAllAdapter;
import com.galletia.netpro.teacher.models.PayslipsResponse;

import java.util.ArrayList;
import java.util.Calendar;

import okhttp3.FormBody;

public class PaySlipsActivity extends BaseActivity implements View.OnClickListener, ItemClickListener {

    private Calendar calendar;
    /**
     * Start at today's date so the first picker opens on the current month; later picks replace
     * them, so the picker reopens on the last choice.
     */
    private int selectedDay, selectedMonth, selectedYear;
    SessionManager session;
    private ArrayList<PayslipsResponse.PayslipSummary> payslips;
    private HomeworkAllAdapter payslipsAdapter;

    private String TAG = "PaySlipsActivity";
    RubikLight tvDate;
    RubikLight tvEmpty;
    LinearLayout linList;
    LinearLayout linSpinner;
    RecyclerView payslipsRecycler;
    LinearLayoutManager layoutManager;
    /**
     * Empty until the first pick, and no request is sent before that, since only updateDateLabel
     * calls fetchPayslips.
     */
    private String yearParam = "", monthParam = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_slips);
        tvEmpty = (RubikLight) findViewById(R.id.tv_empty);
        tvDate = (RubikLight) findViewById(R.id.tv_date);
        linList = (LinearLayout) findViewById(R.id.lin_list);
        linSpinner = (LinearLayout) findViewById(R.id.lin_spinner);
        payslipsRecycler = (RecyclerView) findViewById(R.id.recyclerView);

        session = SessionManager.getInstance(this);
        layoutManager = new LinearLayoutManager(this);
        payslipsRecycler.setHasFixedSize(true);
        payslipsRecycler.setLayoutManager(layoutManager);
        calendar = Calendar.getInstance();
        selectedYear = calendar.get(Calendar.YEAR);
        selectedMonth = calendar.get(Calendar.MONTH);
        selectedDay = calendar.get(Calendar.DAY_OF_MONTH);
        setupActionBar();
        tvDate.setOnClickListener(this);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Payslips");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void showMonthPicker() {
        DatePickerDialog datePicker = createDatePicker();
        // Finds the platform's internal "day" view id by name and hides that column, leaving only
        // month and year in the picker.
        int dayId = Resources.getSystem().getIdentifier("day", "id", "android");
        datePicker.getDatePicker().findViewById(dayId).setVisibility(View.GONE);
        datePicker.show();
    }

    private DatePickerDialog createDatePicker() {
        return new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_DARK, dateSetListener,
                selectedYear, selectedMonth, selectedDay);
    }

    protected void updateDateLabel() {
        // Calendar months are zero-based, so 1 is added and padded to two digits: selectedMonth 0
        // gives "01", 11 gives "12".
        int month = selectedMonth + 1;
        monthParam = month < 10 ? "0" + month : Integer.toString(month);
        yearParam = Integer.toString(selectedYear);
        tvDate.setText(new StringBuilder().append(monthParam).append("/").append(yearParam));

        // Every confirmed pick triggers a new request, even if the month is unchanged.
        fetchPayslips();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            // The selection is applied only while the picker view is on screen; callbacks arriving
            // when it is not shown are ignored.
            if (datePicker.isShown()) {
                selectedYear = year;
                selectedMonth = month;
                selectedDay = day;
                updateDateLabel();
            }
        }
    };

    private void fetchPayslips() {
        // The session's base parameters are extended with the zero-padded month and the four-digit
        // year.
        FormBody params = AppHelper.getSessionParams(session)
                .add("year", yearParam)
                .add("month", monthParam)
                .build();

        new ApiRequest<PayslipsResponse>(this).sendRequest(this, "get_employee_payslips",
                params, "getPayslips", PayslipsResponse.class);
    }

    @Override
    public void onClick(View v) {
        if (v == tvDate) {
            showMonthPicker();
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        // The base class handles the reply first; this override then deals only with the
        // "getPayslips" tag.
        super.onSuccessMessage(response, tag);
        if (tag.equals("getPayslips")) {
            PayslipsResponse payslipsResponse = (PayslipsResponse) response;
            if (payslipsResponse.getStatus().equals("1")) {
                showPayslips(payslipsResponse);
            } else if (payslipsResponse.getStatus().equals("0")) {
                onFailure2(payslipsResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String msg) {
        super.onFailure2(msg);
    }

    private void showPayslips(PayslipsResponse payslipsResponse) {
        payslips = payslipsResponse.getPayslips();
        // The list container is shown in both cases; the chooser pane is hidden only when there
        // are results, so the user can pick another month when none came back.
        linList.setVisibility(View.VISIBLE);

        if (payslips.size() > 0) {
            linSpinner.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.GONE);
            payslipsRecycler.setVisibility(View.VISIBLE);
            payslipsAdapter = new HomeworkAllAdapter(this, payslips);
            payslipsRecycler.setAdapter(payslipsAdapter);
            payslipsAdapter.setClickListener(this);
        } else {
            payslipsRecycler.setVisibility(View.GONE);
            tvEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Only taps on the eye icon react; the position indexes payslips, the same list the
        // adapter was built from.
        if (view.getId() == R.id.icon_eye) {
            String payslipsId = payslips.get(position).getPayslipId();
            Intent in = new Intent(PaySlipsActivity.this, PayslipDetailsActivity.class);
            in.putExtra("payslipId", payslipsId);
            startActivity(in);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
