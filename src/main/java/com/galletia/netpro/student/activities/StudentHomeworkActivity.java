/*
 * Loads the student's homework for their class and section and splits it into two tabs, past and
 * current, by comparing each item's dates with the current time. onCreate sets up the tab layout
 * and calendar, then initDate records the moment and calls fetchHomeworks. When the "getHomeworks"
 * reply has status "1", filterHomeworks sorts the records into previousHomeworks and
 * todayHomeworks, then setupTabs adds the two tabs. Each tab selection builds a new
 * HomeworkFragment from the matching list, with the file path from the reply.
 */
package com.galletia.netpro.student.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.student.fragments.HomeworkFragment;
import com.galletia.netpro.student.model.HomeworkResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class StudentHomeworkActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    SessionManager userSession;
    /**
     * Rebuilt from scratch on each reply in filterHomeworks; tab selection reads whichever pair is
     * current.
     */
    ArrayList<HomeworkResponse.Homework> previousHomeworks, todayHomeworks;
    private Calendar calendar;
    /**
     * currentDate carries the time of day, while the parsed start and end dates are at midnight,
     * so filterHomeworks compares against todayText parsed to midnight instead.
     */
    private Date startDate, endDate, currentDate;
    private HomeworkResponse homeworkResponse;
    /**
     * responseInfo holds the reply's file path and is passed to each HomeworkFragment.
     */
    private String todayText = "", logTag = "StudentHomework", responseInfo = "";

    private void showTabFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    private void initDate() {
        // Taken once, when the screen opens; a screen left open past midnight keeps the earlier
        // moment.
        currentDate = calendar.getTime();
        SimpleDateFormat standardDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        todayText = standardDateFormat.format(currentDate);
        fetchHomeworks();
    }

    private void fetchHomeworks() {
        // The form is built field by field instead of through AppHelper.getRequestBuilder; the
        // user id is sent as both user_id and student_id.
        FormBody formBody = new FormBody.Builder()
                .add("school_id", userSession.getSchoolId())
                .add("running_year", userSession.getRunningYear())
                .add("user_type", userSession.getUserType())
                .add("user_id", userSession.getUserId())
                .add("student_id", userSession.getUserId())
                .add("class_id", userSession.getClassId())
                .add("section_id", userSession.getSectionId())
                .build();
        new ApiRequest<>(this).sendRequest(
                this,
                "get_class_homework_list",
                formBody,
                "getHomeworks",
                HomeworkResponse.class);
    }

    private void setupToolbar() {
        ActionBar ab = getSupportActionBar();
        ab.setTitle("Homework");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void filterHomeworks() {
        responseInfo = homeworkResponse.getFilePath();
        ArrayList<HomeworkResponse.Homework> homeworkList = homeworkResponse.getRecords();
        previousHomeworks = new ArrayList<>();
        todayHomeworks = new ArrayList<>();
        // A null record list skips sorting but still builds the tabs, each with an empty list.
        if (homeworkList != null) {
            if (homeworkList.size() > 0) {
                for (int i = 0; i < homeworkList.size(); i++) {
                    HomeworkResponse.Homework homework = homeworkList.get(i);
                    String startDateString = homework.getStartDate();
                    String endDateString = homework.getEndDate();
                    // A new formatter is made for each record; parse errors are only printed, so a
                    // record with a bad date appears in neither tab.
                    SimpleDateFormat standardDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        startDate = standardDateFormat.parse(startDateString);
                        endDate = standardDateFormat.parse(endDateString);
                        // Dates are compared by day. Example on the 5th: end 4th goes to previous;
                        // end 5th or later goes to today's list, including a start after the 5th.
                        if (endDate.before(standardDateFormat.parse(todayText))) {
                            previousHomeworks.add(homework);
                        } else {
                            todayHomeworks.add(homework);
                        }

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                }
            } else {
                // An empty list shows a message but still falls through to setupTabs, so both tabs
                // appear empty.
                onFailure2("No data available");
            }
        }
        // Runs after both lists are filled, because selecting the first tab reads
        // previousHomeworks.
        setupTabs();
    }

    private void setupTabs() {
        tabLayout.addTab(tabLayout
                .newTab()
                .setText("Previous Homeworks"));
        tabLayout.addTab(tabLayout
                .newTab()
                .setText("Today's Homeworks"));
        tabLayout.addOnTabSelectedListener(this);
        // show the first tab's content right away
        onTabSelected(tabLayout.getTabAt(0));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        ArrayList<HomeworkResponse.Homework> displayList;
        String type;
        // Tab index 0 is "Previous Homeworks" and any other index is "Today's Homeworks", matching
        // the order in which setupTabs adds them.
        if (tab.getPosition() == 0) {
            displayList = previousHomeworks;
            type = "Previous";
        } else {
            displayList = todayHomeworks;
            type = "Todays";
        }
        // A new fragment is created on every selection, so it always shows the lists as they are
        // now.
        showTabFragment(HomeworkFragment.newInstance(displayList, type, responseInfo));
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {
        super.onSuccessMessage(response, message);
        if (message.equalsIgnoreCase("getHomeworks")) {
            homeworkResponse = (HomeworkResponse) response;
            // Status "1" starts the sorting, "0" shows the server message, and any other value
            // leaves the screen without tabs.
            if (homeworkResponse.getStatus().equalsIgnoreCase("1")) {
                filterHomeworks();
            } else if (homeworkResponse.getStatus().equalsIgnoreCase("0")) {
                onFailure2(homeworkResponse.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String error) {
        super.onFailure2(error);
    }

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
        // Fixed mode lays out both tabs across the full width.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        userSession = SessionManager.getInstance(this);
        // The calendar must exist before initDate reads the current time from it.
        calendar = Calendar.getInstance();
        setupToolbar();
        initDate();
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
