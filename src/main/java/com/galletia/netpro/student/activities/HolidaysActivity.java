/*
 * Shows the school's holidays for the logged-in student in a list, with an empty-state label when
 * there are none. onCreate binds the views, gets the SessionManager and calls fetchHolidays, which
 * sends a "native_get_holidays" request tagged "getHolidays". onSuccessMessage matches that tag
 * and, on status "1", passes the reply to showHolidays, which fills an AttendanceAdapter or shows
 * the empty label.
 */
package com.galletia.netpro.student.activities;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.adapters.AttendanceAdapter;
import com.galletia.netpro.student.model.HolidayResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class HolidaysActivity extends BaseActivity {

    RubikLight emptyView;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private AttendanceAdapter holidayAdapter;
    private ArrayList<HolidayResponse.Holiday> holidayItems;
    SessionManager userSession;

    private void showHolidays(HolidayResponse helpResponse) {
        holidayItems = helpResponse.getHolidays();
        // Both views are set on each branch, so a later empty reply hides a list shown earlier and
        // the reverse.
        if (holidayItems.size() > 0) {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // AttendanceAdapter is used with holiday records here; it gets no click listener, so
            // rows are display only.
            holidayAdapter = new AttendanceAdapter(HolidaysActivity.this, holidayItems);
            recyclerView.setAdapter(holidayAdapter);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }


    private void fetchHolidays() {
        // The request body comes only from the session, so userSession must be set first.
        FormBody formBody = AppHelper.getRequestBuilder(userSession)
                .build();
        new ApiRequest<>(this).sendRequest(
                this,
                "native_get_holidays",
                formBody,
                "getHolidays",
                HolidayResponse.class);
    }



    private void setupToolbar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Holidays");
        ab.setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }


    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        if (message.equals("getHolidays")) {
            HolidayResponse holidayResponse = (HolidayResponse) response;
            // Status "1" shows the list and "0" shows the server's message; any other status
            // changes nothing on screen.
            if (holidayResponse.getStatus().equals("1")) {
                showHolidays(holidayResponse);
            } else if (holidayResponse.getStatus().equals("0")) {
                onFailure2(holidayResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The homework list layout is reused; its tv_empty and recyclerView ids are what this
        // activity binds.
        setContentView(R.layout.fragment_homework_all);
        setupToolbar();
        emptyView = (RubikLight) findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(HolidaysActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        // Set before fetchHolidays, which builds its request from the session.
        userSession = SessionManager.getInstance(this);
        fetchHolidays();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }
}
