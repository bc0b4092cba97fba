/*
 * Shows a student's marksheet, with one tab per entry returned by the get_marksheet request.
 * onCreate reads the "studentId" extra and sets up the toolbar. initViews then prepares the tab
 * layout and session before fetchMarksheet posts the request. A "getStudentMarkSheet" reply with
 * status "1" is routed to populateTabs. Tab titles come from each entry's name, and a tab's
 * position indexes the same list, so tab n shows entry n.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.schooladmin.fragments.MarksheetFragment;
import com.galletia.netpro.schooladmin.models.MarksheetResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class StudentMarksheetActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    SessionManager session;
    /**
     * Filled by populateTabs; its indexes match tab positions one for one.
     */
    private ArrayList<MarksheetResponse.MarksheetEntry> marksheetItems;
    private String studentId = "";

    private String tag = StudentMarksheetActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);

        studentId = getIntent().getStringExtra("studentId");
        Log.d(tag, "studentId"+studentId);

        setupToolbar();
        initViews();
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

    private void initViews() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Fill gravity together with scrollable mode lets the tab row scroll when the entry names
        // overflow the width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        // The session is assigned before fetchMarksheet because the form below reads it.
        session = SessionManager.getInstance(this);
        fetchMarksheet();
    }

    private void showFragment(Fragment fragment) {
        // Replace the content of the tab container with the given fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    private void fetchMarksheet() {
        // These log the exact values sent in the form.
        Log.d(tag, "getSchoolId"+session.getSchoolId());
        Log.d(tag, "getRunningYear"+session.getRunningYear());
        Log.d(tag, "getUserType"+session.getUserType());
        Log.d(tag, "getUserId"+session.getUserId());
        Log.d(tag, "studentId"+studentId);

        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentId)
                .build();

        // "get_marksheet" is the endpoint, and "getStudentMarkSheet" is the key onSuccessMessage
        // checks.
        new ApiRequest<MarksheetResponse>(this)
                .sendRequest(this, "get_marksheet", formBody,
                        "getStudentMarkSheet", MarksheetResponse.class);
    }

    private void populateTabs(MarksheetResponse marksheetResponse) {
        marksheetItems = marksheetResponse.getMarksheetData();

        // On a null or empty list, no tabs or listener are added and the container stays empty.
        if (marksheetItems != null  && marksheetItems.size()>0) {
            for (MarksheetResponse.MarksheetEntry entry: marksheetItems) {
                tabLayout.addTab(tabLayout.newTab().setText(entry.getName()));
            }

            // The listener is attached after the tabs, so selecting the first added tab does not
            // fire it; the next call shows entry 0 directly.
            tabLayout.addOnTabSelectedListener(this);
            onTabSelected(tabLayout.getTabAt(0));
        }
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Marksheet");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The position indexes marksheetItems directly. Example: the third tab (position 2) shows
        // marksheetItems.get(2).
        Fragment fragment = MarksheetFragment.newInstance(marksheetItems.get(tab.getPosition()));
        showFragment(fragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object data, String key) {
        super.onSuccessMessage(data, key);

        if (key.equalsIgnoreCase("getStudentMarkSheet")) {
            BaseResponse response = (BaseResponse) data;
            // Only "1" fills the tabs and "0" shows the message; any other status is dropped.
            if (response.getStatus().equals("1")) {
                populateTabs((MarksheetResponse) response);
            }
            else if(response.getStatus().equalsIgnoreCase("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }
}
