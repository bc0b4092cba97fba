/*
 * Shows one student's profile, split into ten tabs. onCreate reads the "studentId" extra, sets up
 * the toolbar and posts a student_profile request. The reply comes back through onSuccessMessage
 * under the key "getStudentProfile". Only a status of "1" stores the reply in studentProfile and
 * builds the tabs, so onTabSelected, which reads studentProfile, runs only after a profile has
 * arrived. Each tab selection builds a new fragment from one section of the profile and swaps it
 * into the tab container.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.schooladmin.fragments.AttendanceFragment;
import com.galletia.netpro.schooladmin.fragments.ClassRoutineFragment;
import com.galletia.netpro.schooladmin.fragments.DocumentsFragment;
import com.galletia.netpro.schooladmin.fragments.DormitoryInfoFragment;
import com.galletia.netpro.schooladmin.fragments.ExtraCurricularFragment;
import com.galletia.netpro.schooladmin.fragments.GeneralInfoFragment;
import com.galletia.netpro.schooladmin.fragments.LibraryInfoFragment;
import com.galletia.netpro.schooladmin.fragments.MedicalFragment;
import com.galletia.netpro.schooladmin.fragments.ParentInfoFragment;
import com.galletia.netpro.schooladmin.fragments.TransportInfoFragment;
import com.galletia.netpro.schooladmin.models.StudentProfileResponse;

import okhttp3.FormBody;

/**
 * Serves as the listener for its own TabLayout. It is also passed to ApiRequest, and replies reach
 * it through the onSuccessMessage override.
 */
public class StudentInformationActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;
    SessionManager session;
    String studentId="";
    /**
     * Stays null until a reply with status "1" arrives; setupTabs and onTabSelected depend on it
     * being set.
     */
    private StudentProfileResponse studentProfile;


    private String tag = StudentInformationActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain R.id.tablayout, looked up below, and R.id.tab_container, which
        // showFragment replaces.
        setContentView(R.layout.fragment_report_term);

        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        // Scrollable mode gives each of the ten long titles its full width instead of squeezing
        // them into the screen width.
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        studentId = getIntent().getStringExtra("studentId");

        // The session must be assigned before fetchStudentProfile, which reads the school, year
        // and user fields from it.
        session = SessionManager.getInstance(this);
        setupToolbar();
        // Tabs are not built here; setupTabs runs from onSuccessMessage once the profile reply
        // arrives.
        fetchStudentProfile();
    }

    private void showFragment(Fragment fragment) {
        // Replace the content of the tab container with the given fragment
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    private void fetchStudentProfile() {
        // The four session fields identify the school, running year and logged-in user; student_id
        // picks the profile to load.
        FormBody formBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentId)
                .build();

        // "student_profile" names the endpoint, and "getStudentProfile" is the key that
        // onSuccessMessage matches to recognise this reply.
        new ApiRequest<StudentProfileResponse>(this)
                .sendRequest(this, "student_profile", formBody,
                        "getStudentProfile", StudentProfileResponse.class);
    }

    private void setupToolbar() {
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Student Information");
        // The Up arrow shown here arrives in onOptionsItemSelected as android.R.id.home, which
        // finishes the screen.
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The order of these addTab calls fixes positions 0 to 9, which onTabSelected maps to
     * fragments. Adding or reordering a tab must be mirrored there.
     */
    private void setupTabs() {
        tabLayout.addTab(tabLayout.newTab().setText("General Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Parent Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Grade Routine"));
        tabLayout.addTab(tabLayout.newTab().setText("Library Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Transport Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Dormitory Information"));
        tabLayout.addTab(tabLayout.newTab().setText("Documents"));
        tabLayout.addTab(tabLayout.newTab().setText("Extracurricular Activities Awards"));
        tabLayout.addTab(tabLayout.newTab().setText("Medical Record"));
        tabLayout.addTab(tabLayout.newTab().setText("Attendance Record"));
        // The listener is registered after the tabs exist, so the automatic selection of the first
        // added tab does not reach it.
        tabLayout.addOnTabSelectedListener(this);

        // Tab 0 is already selected and would not fire the listener, so it is shown by a direct
        // call.
        onTabSelected(tabLayout.getTabAt(0));
    }

    /**
     * Example: tapping "Transport Information" (position 4) builds TransportInfoFragment from
     * getTransportInfo(). Positions 0 and 1 both receive getGeneralInformation().
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Tab positions follow the order in which setupTabs adds them
        Fragment initialFragment =
                tab.getPosition() == 0 ?GeneralInfoFragment.newInstance(studentProfile.getGeneralInformation())
                        : tab.getPosition() == 1 ? ParentInfoFragment.newInstance(studentProfile.getGeneralInformation())
                        : tab.getPosition() == 2 ? ClassRoutineFragment.newInstance(studentProfile.getGradeRoutine())
                        : tab.getPosition() == 3 ? LibraryInfoFragment.newInstance(studentProfile.getLibraryInfo())
                        : tab.getPosition() == 4 ?TransportInfoFragment.newInstance(studentProfile.getTransportInfo())
                        : tab.getPosition() == 5 ? DormitoryInfoFragment.newInstance(studentProfile.getDormitoryInfo())
                        : tab.getPosition() == 6 ? DocumentsFragment.newInstance(studentProfile.getDocuments())
                        : tab.getPosition() == 7 ? ExtraCurricularFragment.newInstance(studentProfile.getExtraCurricularRewards())
                        : tab.getPosition() == 8 ? MedicalFragment.newInstance(studentProfile.getMedicalRecord())
                        : tab.getPosition() == 9 ? AttendanceFragment.newInstance(studentProfile.getAttendanceData())
                        : null;
        showFragment(initialFragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Tapping the tab already shown does nothing, so its fragment is not rebuilt.
     */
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

        // The key tells which request this reply belongs to; this screen sends only one.
        if (key.equalsIgnoreCase("getStudentProfile")) {
            BaseResponse response = (BaseResponse) data;
            // "1" means success and "0" shows the server message; any other status is ignored.
            if (response.getStatus().equalsIgnoreCase("1")) {
                studentProfile = (StudentProfileResponse) response;
                setupTabs();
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
