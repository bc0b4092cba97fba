/*
 * Runs a leave application form: the user picks a from date and a to date, each no earlier than
 * today, and once both are set the screen computes an inclusive day count. The dates, the count
 * and the reason are then sent to "teacher_apply_leave". Each date setter checks the new date
 * against the other one and puts back its previous value when the order is wrong. Common request
 * fields come from AppHelper.getRequestBuilder with the session, and a status "1" response closes
 * the screen with RESULT_OK.
 */
package com.galletia.netpro.teacher.activities;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class ApplyLeavesActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Full timestamps of the chosen dates, including the time of day at which they were picked,
     * and null until picked. The string fields hold the "yyyy-MM-dd" text that is sent and stay
     * empty until picked.
     */
    private Date fromDateValue;
    private Date toDateValue;
    String reason="";


    private String fromDate="";
    private String toDate="";
    /**
     * Inclusive day count as text, set only once both dates exist.
     */
    private String days="";
    private String availableLeaves ="";

    Calendar calendar;

    RubikLight availableLeavesLabel;
    RubikLight availableLeavesView;
    RubikLight fromDateLabel;
    RubikLight fromDateView;
    RubikLight toDateLabel;
    RubikLight toDateView;
    RubikLight daysLabel;
    RubikLight daysView;

    RubikEditText reasonField;
    Button submitButton;

    SessionManager userSession;

    /**
     * Builds the chosen date on a Calendar for now, so it carries the current time of day, then
     * checks it against toDateValue before updating the text.
     */
    private void setFromDate(int year, int month, int day){
        Calendar calendar= Calendar.getInstance();

        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);

        Date previousFromDate=fromDateValue;
        fromDateValue=calendar.getTime();

        SimpleDateFormat dateFormat2= new SimpleDateFormat("yyyy-MM-dd");

        if(toDateValue!=null){

            // Compares "yyyy-MM-dd" strings, which sort the same as the dates because each part is
            // zero-padded. Time of day is ignored, so a from date on the same day as the to date
            // is accepted.
            if (dateFormat2.format(toDateValue).compareTo(dateFormat2.format(fromDateValue)) < 0){

                showMessage("Select proper dates");
                // A rejected date puts back the old timestamp and returns before fromDate and its
                // view change, so the screen still shows the last accepted date.
                fromDateValue=previousFromDate;
                return;

            }else {
                long difference=toDateValue.getTime()-fromDateValue.getTime();

                // Division rounds down to whole days. The Calendar keeps the current time of
                // day, so the result depends on when each date was picked.
                difference=(long)Math.floor(difference/(1000d*60*60*24));

                // the from date is picked after the to date, so its later time of day cuts one day off the difference
                days=String.valueOf(difference+2);
                // Example: to date D+3 picked at 10:00, then from date D picked at 11:00 gives 2
                // days 23 hours, which floors to 2; adding 2 gives 4, the days D to D+3.
                daysView.setText(days);
            }
        }

        fromDate=dateFormat2.format(fromDateValue);
        fromDateView.setText(fromDate);

    }

    /**
     * Mirrors setFromDate for the end date, but checks the order with Date.before on full
     * timestamps instead of formatted days.
     */
    private void setToDate(int year,int month, int day){
        Calendar calendar= Calendar.getInstance();

        calendar.set(Calendar.YEAR,year);
        calendar.set(Calendar.MONTH,month);
        calendar.set(Calendar.DAY_OF_MONTH,day);

        Date previousToDate=toDateValue;
        toDateValue=calendar.getTime();
        calendar.getTimeInMillis();

        SimpleDateFormat dateFormat2= new SimpleDateFormat("yyyy-MM-dd");

        if(fromDateValue!=null){

            if (toDateValue.before(fromDateValue)){

                showMessage("Select proper dates");
                toDateValue=previousToDate;
                return;

            }else {
                long difference=toDateValue.getTime()-fromDateValue.getTime();

                // Integer division truncates to whole days. Example: from date D picked at 11:00,
                // then to date D+2 picked at 12:00 gives 2 days 1 hour, which becomes 2; adding 1
                // gives 3, counting both ends. The same day gives 0 + 1 = 1.
                difference=difference/1000/60/60/24;

                days=String.valueOf(difference+1);
                daysView.setText(days);
            }
        }

        toDate=dateFormat2.format(toDateValue);
        toDateView.setText(toDate);
    }

    /**
     * Mode 1 sets the to date and mode 2 the from date. The picker opens at the date held in
     * calendar since onCreate and refuses days before today.
     */
    private void showDatePicker(final int mode){

        int year= calendar.get(Calendar.YEAR);
        int month=calendar.get(Calendar.MONTH);
        int day= calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog= new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

                if (mode == 1) {
                    if (view.isShown()) {
                        setToDate(year, month, dayOfMonth);
                    }
                } else if (mode == 2) {
                    if (view.isShown()) {
                        setFromDate(year, month, dayOfMonth);
                    }
                }
            }
        }, year, month, day);

        DatePicker datePicker = datePickerDialog.getDatePicker();
        datePicker.setMinDate(System.currentTimeMillis() - 1000);

        datePickerDialog.show();

    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();

        actionBar.setTitle("Apply Leave");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    private void submitLeave(){

        // The AppHelper builder supplies the common session fields, and the four leave fields are
        // appended. The tag "submitLeave" routes the response to onSuccessMessage.
        FormBody formBody = AppHelper.getRequestBuilder(userSession)
                .add("from_date",fromDate)
                .add("to_date",toDate)
                .add("reason",reason)
                .add("no_of_days",days)
                .build();

        new ApiRequest<BaseResponse>(this).sendRequest(this,"teacher_apply_leave",
                formBody,
                "submitLeave",
                BaseResponse.class);

    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);

        if (message.equals("submitLeave")){

            BaseResponse baseResponse=(BaseResponse)response;

            // RESULT_OK tells the launching screen that the leave was applied; a status other than
            // "1" or "0" shows nothing.
            if (baseResponse.getStatus().equals("1")){
                showMessage("Leave applied succesfully");
                setResult(RESULT_OK);
                finish();
            }else if (baseResponse.getStatus().equals("0")){
               showMessage(baseResponse.getMessage());
            }

        }
    }

    @Override
    public void showMessage(String message) {
        super.showMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Checks the to date, then the from date, then the reason, and stops at the first missing
        // one; only the reason gets a field error.
        if (v== submitButton){
            reason=reasonField.getText().toString();

            if (TextUtils.isEmpty(toDate)){
                showMessage("Select to date");
            }else if (TextUtils.isEmpty(fromDate)){
                showMessage("Select from date");
            }else {
                if (TextUtils.isEmpty(reason)){
                    reasonField.setError("Enter Reason");
                }else {
                    submitLeave();
                }
            }
        }else if (v== toDateView){
            showDatePicker(1);
        }else if (v== fromDateView){
            showDatePicker(2);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_leaves);

        Intent intent=getIntent();
        // Available leave count from the launching intent; it is only displayed.
        availableLeaves =intent.getStringExtra("availableLeaves");

        availableLeavesLabel=(RubikLight)findViewById(R.id.lable_available_leaves);
        availableLeavesView=(RubikLight)findViewById(R.id.tv_available_leaves);
        fromDateLabel=(RubikLight)findViewById(R.id.lable_from_date);
        fromDateView=(RubikLight)findViewById(R.id.tv_from_date);
        toDateLabel=(RubikLight)findViewById(R.id.lable_to_date);
        toDateView=(RubikLight)findViewById(R.id.tv_to_date);
        daysLabel=(RubikLight)findViewById(R.id.lable_days);
        daysView=(RubikLight)findViewById(R.id.tv_days);
        reasonField=(RubikEditText)findViewById(R.id.edit_reason);
        submitButton=(Button)findViewById(R.id.btn_submit);

        userSession=SessionManager.getInstance(this);

        toDateView.setOnClickListener(this);
        fromDateView.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        availableLeavesView.setText(availableLeaves);

        setupActionBar();
        calendar=Calendar.getInstance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
