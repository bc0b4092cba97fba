/*
 * Runs one request-to-tabs cycle. onCreate sends grade_routine with the session's school, year,
 * user type and user id under the tag "getTimeTable". onSuccessMessage passes a status "1" reply
 * to onTimeTableLoaded, and createTabs adds one tab per DailyRoutine in list order. The routine
 * list is shared by tab creation and selection, so tab order must match list order for onTabSelected to find
 * the right day.
 */
package com.galletia.netpro.student.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.schooladmin.models.DailyRoutine;
import com.galletia.netpro.student.fragments.TimeTableFragment;
import com.galletia.netpro.student.model.RoutineResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

/*This class displays the student's time table in tabs, one per day.
It calls the web service 'grade_routine' to get the list of daily routines
and then displays the corresponding routine in the tab of each day*/

public class TimeTableActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{

    TabLayout tabLayout;
    SessionManager session;
    /**
     * Filled once from the reply; the tab index used in onTabSelected serves directly as an index into this
     * list.
     */
    private ArrayList<DailyRoutine> timeTableItems;
    String studentId = "";
    private String logTag = "TimeTableActivity";

    /**
     * An empty routine list reports "No data available!" and creates no tabs.
     */
    private void onTimeTableLoaded(RoutineResponse routineResponse){
        timeTableItems = routineResponse.getGradeRoutine();
        if(timeTableItems.size() > 0) {
            createTabs();
        } else {
            onFailure("No data available!");
        }
    }

    /**
     * Each selection builds a new TimeTableFragment and passes it through the getSupportFragmentManager() chain with
     * R.id.tab_container as the target.
     */
    private void showTabFragment(Fragment fragment){
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container,fragment).commit();
    }

    /**
     * Both student_id and user_id carry the session user id.
     */
    private void loadTimeTable(){
        FormBody.Builder formBuilder = new FormBody.Builder();
        formBuilder.add("school_id",session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type",session.getUserType())
                .add("user_id",session.getUserId())
                .add("student_id",session.getUserId());
        ApiRequest request = new ApiRequest(this);
        request.sendRequest(this,"grade_routine",formBuilder.build(),"getTimeTable",RoutineResponse.class);
    }

    private void setupActionBar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Time Table");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Capitalizes only the first letter of each day name, so "monday" becomes "Monday". After the
     * listener is attached, the tab from tabLayout.getTabAt(0) goes straight to this class's onTabSelected, so the
     * first day's routine appears without a tap.
     */
    private void createTabs(){
        for (int i = 0; i < timeTableItems.size(); i++) {
            String dayName = timeTableItems.get(i).getDayName();
            dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);
            tabLayout.addTab(tabLayout.newTab().setText(dayName));
        }
        tabLayout.addOnTabSelectedListener(this);
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        onTabSelected(tabAt);
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        showTabFragment(TimeTableFragment.newInstance(timeTableItems.get(tab.getPosition()).getClassRoutine()));
    }

    /**
     * Left empty, like onTabReselected below; only onTabSelected acts on tab events.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_report_term);
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        studentId = getIntent().getStringExtra("studentId");
        session = SessionManager.getInstance(TimeTableActivity.this);
        setupActionBar();
        loadTimeTable();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onSuccess(Object result) {
        super.onSuccess(result);

    }

    @Override
    public void onSuccessMessage(Object result, String tag) {
        super.onSuccessMessage(result,tag);
        if(tag.equals("getTimeTable")){
            RoutineResponse response = (RoutineResponse) result;
            if(response.getStatus().equals("1")){
                onTimeTableLoaded(response);
            } else if (response.getStatus().equals("0")){
                onFailure(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure(String error) {
        super.onFailure(error);
    }
}
