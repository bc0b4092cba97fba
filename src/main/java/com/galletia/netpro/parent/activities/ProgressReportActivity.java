/*
 * Shows one child's progress report as a row of tabs, one tab per entry in the report. onCreate
 * reads the "studentId" extra and requests the student profile. A status "1" reply fills terms and
 * creates the tabs. Selecting a tab, including the initial selection made in populateTabs,
 * replaces tab_container with a SubjectHomeworkFragment for the entry at that tab's position.
 */
package com.galletia.netpro.parent.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.parent.fragments.SubjectHomeworkFragment;
import com.galletia.netpro.schooladmin.models.ProgressReport;
import com.galletia.netpro.schooladmin.models.StudentProfileResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProgressReportActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {
    TabLayout tabLayout;
    private StudentProfileResponse report;
    private SessionManager session;
    /**
     * The index in this list equals the tab position, and handler onTabSelected relies on that when it looks
     * an entry up.
     */
    private ArrayList<ProgressReport.ProgressSubject> terms;
    private String studentId = "";

    private void showTermFragment(Fragment progressFragment) {
        // Each selection replaces whatever fragment is in tab_container, so only one entry's
        // content is shown at a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, progressFragment).commit();
    }

    private void populateTabs() {
        // Tabs are added in list order, which keeps tab positions aligned with indexes in terms.
        terms = report.getProgressReport().getSubject();
        for (ProgressReport.ProgressSubject term : terms) {
            tabLayout.addTab(tabLayout.newTab().setText(term.getName()));
        }
        // The selection handler is called directly here so that content appears before any user
        // tap.
        if (!terms.isEmpty()) {
            onTabSelected(tabLayout.getTabAt(0));
        }
    }

    /**
     * Sends the session identifiers together with the student_id from the intent. If the extra was
     * absent, getStringExtra returns null. The reply comes back under the tag "getStudentProfile".
     */
    private void loadStudentProfile() {
        FormBody params = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentId)
                .build();

        ApiRequest<StudentProfileResponse> request = new ApiRequest<>(this);
        request.sendRequest(this, "student_profile", params, "getStudentProfile", StudentProfileResponse.class);
    }

    private void setupActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Progress Report");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tabEvent) {
        showTermFragment(SubjectHomeworkFragment.newInstance(terms.get(tabEvent.getPosition())));
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("getStudentProfile")) {
            BaseResponse success = (BaseResponse) response;
            if (success.getStatus().equalsIgnoreCase("1")) {
                report = (StudentProfileResponse) success;
                populateTabs();
            } else if (success.getStatus().equalsIgnoreCase("0")) {
                onFailure2(success.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabEvent) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabEvent) {

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Scrollable mode lets any number of entries fit in a single scrolling row of tabs.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        studentId = getIntent().getStringExtra("studentId");
        // session must be set before loadStudentProfile, which reads its values to build the
        // request.
        session = SessionManager.getInstance(this);
        setupActionBar();
        loadStudentProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home (up) button closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
