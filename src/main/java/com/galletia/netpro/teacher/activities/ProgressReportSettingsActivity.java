/*
 * Lets a teacher pick one of their classes and then shows two tabs, one listing assessments and
 * one adding an assessment, both tied to the chosen class. onCreate sends a class request, and
 * onSuccessMessage fills the class spinner with a hint row followed by the class names. Choosing a
 * real class stores its id and name and rebuilds the tabs. Each tab selection puts a new fragment,
 * built from the stored class id, into tab_container, so the tabs must be rebuilt whenever the
 * class changes.
 */
package com.galletia.netpro.teacher.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.HintArrayAdapter;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.assessments.AddAssessmentFragment;
import com.galletia.netpro.teacher.assessments.AllAssessmentsFragment;
import com.galletia.netpro.teacher.models.ClassesResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProgressReportSettingsActivity extends BaseActivity implements TabLayout.OnTabSelectedListener{

    LinearLayout spinnerContainer;
    Spinner classSpinner;
    /**
     * Index 0 is the "Select Class" hint, so entry i+1 here matches entry i of classIds.
     */
    private  ArrayList<String> classNames;
    /**
     * Holds only real class ids, with no hint entry, and is cleared and refilled on each
     * successful class response.
     */
    private  ArrayList<String> classIds;
    private SessionManager session;
    /**
     * Both start empty and are set only when a real class is chosen; the fragments read
     * selectedClassId when a tab is selected.
     */
    private String selectedClassId="",selectedClassName="";
    private String logTag = "ProgressReportSettingsActivity";

    /**
     * Installs a hint-aware adapter and the shared class listener on the spinner, using the same
     * list object that onSuccessMessage refills.
     */
    private void populateSpinner(Spinner spinner, ArrayList<String> values) {
        HintArrayAdapter adapter = new HintArrayAdapter(ProgressReportSettingsActivity.this, R.layout.spinner_item, values);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(classSelectedListener);
    }

    AdapterView.OnItemSelectedListener classSelectedListener = new AdapterView.OnItemSelectedListener() {


        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.d(logTag,"position = " +position);

            // Position 0 is the hint row, so nothing happens until a real class is chosen.
            // Example: position 2 reads classIds[1] and classNames[2], and both refer to the
            // second class.
            if(position > 0)
            {
                selectedClassId =  classIds.get(position - 1);
                selectedClassName = classNames.get(position);
                Log.d(logTag,"classid = " +selectedClassId);
                // Remove the existing tabs and listener before rebuilding them for the new class
                if (tabLayout != null) {
                    tabLayout.removeAllTabs();
                    tabLayout.removeOnTabSelectedListener(ProgressReportSettingsActivity.this);
                    tabLayout = null;
                }
                // setupTabs adds two fresh tabs and registers this activity again. Without the
                // removal above, the tab count would grow by two on each class change and
                // onTabSelected would fire once per registration.
                setupTabs();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    private TabLayout tabLayout;

    /**
     * Uses replace rather than add, so only one fragment sits in tab_container at a time.
     */
    private void showFragment(Fragment fragment) {

        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();

    }

    /**
     * The reply comes back through onSuccessMessage under the tag getClassesData, which must match
     * the string checked there.
     */
    private void loadClasses() {

        FormBody data = new FormBody.Builder()
                .add("school_id", session.getSchoolId()).add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType()).add("user_id",session.getUserId())
                .build();

        new ApiRequest<>(this).sendRequest(this, "get_class_by_subject_teacher", data, "getClassesData", ClassesResponse.class);

    }


    /**
     * Looks the TabLayout up again because the class listener nulls the field just before calling
     * here.
     */
    private void setupTabs() {

        tabLayout = (TabLayout) findViewById(R.id.tablayout);

        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());

        addTabViews();


    }

    private void addTabViews()
    {

        // Runs twice, because setupTabs has just added exactly two tabs; index 0 gets the list
        // icon and index 1 gets the plus icon.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {

            String tabTitle = null;

            View customTab = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight tabText = (RubikLight) customTab.findViewById(R.id.tv_tabs);
            FontAwesome tabIcon = (FontAwesome) customTab.findViewById(R.id.fa_tabs);

            if(i == 0)
            {
                tabIcon.setText(getResources().getString(R.string.fa_list));
                tabTitle = "All Assessments";
                tabText.setText(tabTitle);


            }
            else if (i == 1) {
                tabIcon.setText(getResources().getString(R.string.fa_plus));
                tabTitle = "Add Assessments";
                tabText.setText(tabTitle);

            }

            tabLayout.getTabAt(i).setCustomView(customTab);

        }

        // The listener is attached only after the tabs exist, so the automatic selection of the
        // first tab does not reach onTabSelected. The direct call below therefore shows the
        // assessment list at once.
        tabLayout.addOnTabSelectedListener(this);

        onTabSelected(tabLayout.getTabAt(0));

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_pr_setting);
        setupToolbar();
        spinnerContainer = (LinearLayout) findViewById(R.id.lin_spinner);
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        session = SessionManager.getInstance(this);
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();
        // Classes are requested only after both lists exist, because the response handler clears
        // and fills them.
        loadClasses();
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Progress Report Settings");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    @Override
    public void onTabSelected(TabLayout.Tab tabLayoutTab) {

        Fragment fragment = null;

        // A new fragment is built on every selection and carries whatever selectedClassId holds at
        // that moment.
        int position = tabLayoutTab.getPosition();
        if (position == 0) {
            fragment = AllAssessmentsFragment.newInstance(selectedClassId);

        } else if (position == 1) {
            fragment = AddAssessmentFragment.newInstance(selectedClassId);

        }else {

            fragment = null;

        }

        showFragment(fragment);

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tabLayoutTab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tabLayoutTab) {

    }

    @Override
    public void onSuccess(Object responseBody) {
        super.onSuccess(responseBody);
    }

    @Override
    public void onSuccessMessage(Object responseBody, String message) {
        super.onSuccessMessage(responseBody, message);
        // Only the getClassesData tag is handled here; any other tag is passed only to the base
        // class.
        if(message.equalsIgnoreCase("getClassesData"))
        {
            ClassesResponse classResponse = (ClassesResponse) responseBody;
            // Status "1" means success; any other value passes the server message to onFailure2.
            if(classResponse.getStatus().equals("1")) {

                spinnerContainer.setVisibility(View.GONE);
                // Clearing first keeps the hint at index 0 and the two lists aligned if the
                // response arrives more than once.
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classResponse.getClasses()));
                populateSpinner(classSpinner, classNames);
            }
            else
                onFailure2(classResponse.getMessage());

        }
    }

    @Override
    public void onFailure2(String errorMessage) {

        super.onFailure2(errorMessage);
    }

}
