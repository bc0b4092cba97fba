/*
 * Shows one student's profile as ten collapsible sections, each backed by a fragment built from
 * one part of the profile reply. onCreate reads the student id from the launching intent, looks up
 * the tab text views and their FrameLayout containers, and sends the profile request. The reply
 * arrives in onSuccessMessage under the tag "getStudentProfile". On success bindFragments creates
 * the ten fragments, places each into its container and only then registers the tab click
 * listeners, so tabs do nothing until the profile has loaded. onClick then keeps at most one
 * container visible and swaps each tab's arrow icon between up and down to match.
 */
package com.galletia.netpro.schooladmin.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.fragments.AttendanceFragment;
import com.galletia.netpro.schooladmin.fragments.DocumentsFragment;
import com.galletia.netpro.schooladmin.fragments.DormitoryInfoFragment;
import com.galletia.netpro.schooladmin.fragments.ExtraCurricularFragment;
import com.galletia.netpro.schooladmin.fragments.GeneralInfoFragment;
import com.galletia.netpro.schooladmin.fragments.LibraryInfoFragment;
import com.galletia.netpro.schooladmin.fragments.MedicalFragment;
import com.galletia.netpro.schooladmin.fragments.ParentInfoFragment;
import com.galletia.netpro.schooladmin.fragments.RoutineFragment;
import com.galletia.netpro.schooladmin.fragments.TransportInfoFragment;
import com.galletia.netpro.schooladmin.models.StudentProfileResponse;

import okhttp3.FormBody;

/**
 * Acts as the single click listener for all ten tabs; onClick tells them apart by comparing the
 * clicked view with each tab field by reference.
 */
public class StudentInfoActivity extends BaseActivity implements View.OnClickListener {

    private static String TAG = "StudentInfoActivity";

    SessionManager session;
    LinearLayout mainLayout, linGeneralInfo, linParentInfo, linRoutineInfo, linLibraryInfo, linTransportInfo, linDormitoryInfo, linDocuments, linExtracurricular, linMedical, linAttendance;
    RubikLight tabGeneralInfo, tabParentInfo, tabRoutineInfo, tabLibraryInfo, tabTransportInfo, tabDormitoryInfo, tabDocuments, tabExtracurricular, tabMedical, tabAttendance;
    /**
     * Each container's id serves two roles: it is the fragment slot used by the add methods, and
     * it is the view whose visibility onClick toggles. A tab and its fragment are linked only
     * through these matching ids.
     */
    FrameLayout containerGeneralInfo, containerParentInfo, containerRoutineInfo, containerLibraryInfo, containerTransportInfo, containerDormitoryInfo, containerDocuments, containerExtracurricular, containerMedical, containerAttendance;
    FragmentManager fragmentManager;
    /**
     * Set only when the profile reply has status "1". bindFragments reads every section from it,
     * so it must not run before that assignment.
     */
    private StudentProfileResponse studentProfile;
    /**
     * Starts empty, but onCreate overwrites it with the intent extra, which is null when the
     * launching intent has no "studentId" entry.
     */
    private String studentId = "";
    private GeneralInfoFragment generalInfoFragment;
    private ParentInfoFragment parentInfoFragment;
    private RoutineFragment routineInfoFragment;
    private LibraryInfoFragment libraryInfoFragment;
    private TransportInfoFragment transportInfoFragment;
    private DormitoryInfoFragment dormitoryInfoFragment;
    private DocumentsFragment documentsFragment;
    private ExtraCurricularFragment extracurricularFragment;
    private MedicalFragment medicalFragment;
    private AttendanceFragment attendanceFragment;


    /**
     * Makes the container visible before starting the slide-down animation, so the animation runs
     * on a shown view. It then puts the up arrow at the right end of the tab text.
     */
    private void showSection(View containerToShow, RubikLight tabText) {
        Animation animSlideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        containerToShow.setVisibility(View.VISIBLE);

        containerToShow.startAnimation(animSlideDown);
        tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.up_arrow, 0);
    }

    /**
     * Sets the down arrow, marks the container GONE and then starts the slide-up animation on it.
     * onClick also calls this on sections that are already hidden, where the only lasting effect
     * is resetting the arrow to down.
     */
    private void hideSection(View containerToHide, RubikLight tabText) {

        Animation animSlideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);

        tabText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.down_arrow, 0);

        containerToHide.setVisibility(View.GONE);
        containerToHide.startAnimation(animSlideUp);

    }

    private void loadStudentProfile() {
        // The body is built here from five fields: four are read from session, and studentId is
        // added last without any check for empty or null.
        FormBody requestBody = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .add("student_id", studentId)
                .build();

        // The tag "getStudentProfile" is what onSuccessMessage matches before storing the reply
        // and calling bindFragments.
        new ApiRequest<StudentProfileResponse>(this).sendRequest(this, "student_profile", requestBody, "getStudentProfile", StudentProfileResponse.class);

    }

    /**
     * Passes the title "Student Information" and then true to the object returned by getSupportActionBar(); nothing
     * else is configured here.
     */
    private void setupActionBar() {
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        ab.setTitle("Student Information");
        ab.setDisplayHomeAsUpEnabled(true);
    }

    private void bindFragments() {
        // Each fragment receives one part of the profile. The general and parent sections are both
        // built from getGeneralInformation(), so the parent section works from that same object.
        generalInfoFragment = GeneralInfoFragment.newInstance(studentProfile.getGeneralInformation());
        parentInfoFragment = ParentInfoFragment.newInstance(studentProfile.getGeneralInformation());
        routineInfoFragment = RoutineFragment.newInstance(studentProfile.getGradeRoutine());
        libraryInfoFragment = LibraryInfoFragment.newInstance(studentProfile.getLibraryInfo());
        transportInfoFragment = TransportInfoFragment.newInstance(studentProfile.getTransportInfo());
        dormitoryInfoFragment = DormitoryInfoFragment.newInstance(studentProfile.getDormitoryInfo());
        documentsFragment = DocumentsFragment.newInstance(studentProfile.getDocuments());
        extracurricularFragment = ExtraCurricularFragment.newInstance(studentProfile.getExtraCurricularRewards());
        medicalFragment = MedicalFragment.newInstance(studentProfile.getMedicalRecord());
        attendanceFragment = AttendanceFragment.newInstance(studentProfile.getAttendanceData());

        // All ten fragments are placed before any tab becomes clickable, so a tap never opens a
        // container that has not been given its fragment.
        addGeneralInfoFragment();
        addParentInfoFragment();
        addRoutineInfoFragment();
        addLibraryInfoFragment();
        addTransportInfoFragment();
        addDormitoryInfoFragment();
        addDocumentsFragment();
        addExtracurricularFragment();
        addMedicalFragment();
        addAttendanceFragment();

        // Listeners are set last and only here, so before a successful reply every tab ignores
        // taps. A second successful reply would run this whole method again, creating ten new
        // fragments and placing them into the same containers without removing the earlier ones.
        setClickListeners();
    }

    private void setClickListeners() {
        tabGeneralInfo.setOnClickListener(this);
        tabParentInfo.setOnClickListener(this);
        tabAttendance.setOnClickListener(this);
        tabDocuments.setOnClickListener(this);
        tabDormitoryInfo.setOnClickListener(this);
        tabExtracurricular.setOnClickListener(this);
        tabLibraryInfo.setOnClickListener(this);
        tabMedical.setOnClickListener(this);
        tabRoutineInfo.setOnClickListener(this);
        tabTransportInfo.setOnClickListener(this);
    }

    private void addRoutineInfoFragment() {
        // Uses getSupportFragmentManager() directly where the other add methods use fragmentManager, which onCreate filled
        // from the same getSupportFragmentManager() call. Either way the routine fragment goes into
        // container_routine_info.
        getSupportFragmentManager().beginTransaction().add(R.id.container_routine_info, routineInfoFragment).commit();

    }

    private void addParentInfoFragment() {
        // Same chain as the other add methods: start from fragmentManager, place the fragment into
        // the container with the given id, then call commit().
        fragmentManager.beginTransaction()
                .add(R.id.container_parent_info, parentInfoFragment)
                .commit();
    }

    private void addGeneralInfoFragment() {

        fragmentManager.beginTransaction()
                .add(R.id.container_general_info, generalInfoFragment)
                .commit();
    }

    private void addLibraryInfoFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_library_info, libraryInfoFragment)
                .commit();
    }

    private void addTransportInfoFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_transport_info, transportInfoFragment)
                .commit();
    }

    private void addDormitoryInfoFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_dormitory_info, dormitoryInfoFragment)
                .commit();
    }

    private void addDocumentsFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_documents, documentsFragment)
                .commit();
    }

    private void addExtracurricularFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_extracurricular, extracurricularFragment)
                .commit();
    }

    private void addMedicalFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_medical, medicalFragment)
                .commit();
    }

    private void addAttendanceFragment() {
        fragmentManager.beginTransaction()
                .add(R.id.container_attendance, attendanceFragment)
                .commit();
    }

    /**
     * Only forwards to the base class; the profile reply for this screen is handled in
     * onSuccessMessage.
     */
    @Override
    public void onSuccess(Object responseModel) {
        super.onSuccess(responseModel);
    }

    @Override
    public void onSuccessMessage(Object responseModel, String tagName) {
        super.onSuccessMessage(responseModel, tagName);
        // Only the "getStudentProfile" tag is handled. Status "1" stores the reply and binds the
        // fragments, and "0" sends the server message to onFailure2. Any other status leaves the
        // screen with no sections filled and no active tabs.
        if (tagName.equalsIgnoreCase("getStudentProfile")) {
            BaseResponse response = (BaseResponse) responseModel;
            if (response.getStatus().equalsIgnoreCase("1")) {
                // The cast holds because the request named StudentProfileResponse as the reply
                // class.
                studentProfile = (StudentProfileResponse) response;
                bindFragments();

            } else if (response.getStatus().equalsIgnoreCase("0")) {
                String error = response.getMessage();
                onFailure2(error);
            }
        }
    }

    /**
     * Only forwards to the base class; onSuccessMessage calls it with the server message when the
     * status is "0".
     */
    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    // Toggles the tapped section and collapses all the others.
    @Override
    public void onClick(View v) {
        // Every branch follows one pattern: flip the tapped container by its current visibility,
        // then hide the other nine. Example: with General open, tapping Parent shows Parent with
        // an up arrow and hides General with a down arrow; tapping Parent again hides it and
        // leaves all ten closed. Adding a section means adding a branch here and a hide call to
        // every existing branch, or two sections could stay open together.
        if (v == tabGeneralInfo) {
            // Visibility is read before any hide call runs, so the tapped section's own state
            // alone decides whether it opens or closes.
            if (containerGeneralInfo.getVisibility() == View.VISIBLE) {
                hideSection(containerGeneralInfo, tabGeneralInfo);
            } else {
                showSection(containerGeneralInfo, tabGeneralInfo);
            }
            // The tapped section is left out of this list; hiding it here as well would undo the
            // show just above.
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabParentInfo) {
            if (containerParentInfo.getVisibility() == View.VISIBLE) {
                hideSection(containerParentInfo, tabParentInfo);
            } else {
                showSection(containerParentInfo, tabParentInfo);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabAttendance) {
            if (containerAttendance.getVisibility() == View.VISIBLE) {
                hideSection(containerAttendance, tabAttendance);
            } else {
                showSection(containerAttendance, tabAttendance);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabDocuments) {
            if (containerDocuments.getVisibility() == View.VISIBLE) {
                hideSection(containerDocuments, tabDocuments);
            } else {
                showSection(containerDocuments, tabDocuments);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabDormitoryInfo) {
            if (containerDormitoryInfo.getVisibility() == View.VISIBLE) {
                hideSection(containerDormitoryInfo, tabDormitoryInfo);
            } else {
                showSection(containerDormitoryInfo, tabDormitoryInfo);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabExtracurricular) {
            if (containerExtracurricular.getVisibility() == View.VISIBLE) {
                hideSection(containerExtracurricular, tabExtracurricular);
            } else {
                showSection(containerExtracurricular, tabExtracurricular);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabLibraryInfo) {
            if (containerLibraryInfo.getVisibility() == View.VISIBLE) {
                hideSection(containerLibraryInfo, tabLibraryInfo);
            } else {
                showSection(containerLibraryInfo, tabLibraryInfo);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabMedical) {
            if (containerMedical.getVisibility() == View.VISIBLE) {
                hideSection(containerMedical, tabMedical);
            } else {
                showSection(containerMedical, tabMedical);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerRoutineInfo, tabRoutineInfo);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabRoutineInfo) {
            if (containerRoutineInfo.getVisibility() == View.VISIBLE) {
                hideSection(containerRoutineInfo, tabRoutineInfo);
            } else {
                showSection(containerRoutineInfo, tabRoutineInfo);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerTransportInfo, tabTransportInfo);
        } else if (v == tabTransportInfo) {
            if (containerTransportInfo.getVisibility() == View.VISIBLE) {
                hideSection(containerTransportInfo, tabTransportInfo);
            } else {
                showSection(containerTransportInfo, tabTransportInfo);
            }
            hideSection(containerGeneralInfo, tabGeneralInfo);
            hideSection(containerParentInfo, tabParentInfo);
            hideSection(containerAttendance, tabAttendance);
            hideSection(containerDocuments, tabDocuments);
            hideSection(containerDormitoryInfo, tabDormitoryInfo);
            hideSection(containerExtracurricular, tabExtracurricular);
            hideSection(containerLibraryInfo, tabLibraryInfo);
            hideSection(containerMedical, tabMedical);
            hideSection(containerRoutineInfo, tabRoutineInfo);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_info);

        // Read before loadStudentProfile, which sends this value as student_id.
        studentId = getIntent().getStringExtra("studentId");

        session = SessionManager.getInstance(this);

        // Views are looked up only after setContentView, since lookups before it would return
        // null.
        mainLayout = (LinearLayout) findViewById(R.id.lin_main);

        linGeneralInfo = (LinearLayout) findViewById(R.id.lin_general_info);
        linParentInfo = (LinearLayout) findViewById(R.id.lin_parent_info);
        linRoutineInfo = (LinearLayout) findViewById(R.id.lin_routine_info);
        linLibraryInfo = (LinearLayout) findViewById(R.id.lin_library_info);
        linTransportInfo = (LinearLayout) findViewById(R.id.lin_transport_info);
        linDormitoryInfo = (LinearLayout) findViewById(R.id.lin_dormitory_info);
        linDocuments = (LinearLayout) findViewById(R.id.lin_documents);
        linExtracurricular = (LinearLayout) findViewById(R.id.lin_extracurricular);
        linMedical = (LinearLayout) findViewById(R.id.lin_medical);
        linAttendance = (LinearLayout) findViewById(R.id.lin_attendance);

        tabGeneralInfo = (RubikLight) findViewById(R.id.tv_general_info);
        tabParentInfo = (RubikLight) findViewById(R.id.tv_parent_info);
        tabRoutineInfo = (RubikLight) findViewById(R.id.tv_routine_info);
        tabLibraryInfo = (RubikLight) findViewById(R.id.tv_library_info);
        tabTransportInfo = (RubikLight) findViewById(R.id.tv_transport_info);
        tabDormitoryInfo = (RubikLight) findViewById(R.id.tv_dormitory_info);
        tabDocuments = (RubikLight) findViewById(R.id.tv_documents);
        tabExtracurricular = (RubikLight) findViewById(R.id.tv_extracurricular);
        tabMedical = (RubikLight) findViewById(R.id.tv_medical);
        tabAttendance = (RubikLight) findViewById(R.id.tv_attendance);


        // The tab and container lookups must be complete before a reply can reach bindFragments,
        // which registers listeners on the tabs and places fragments by these container ids.
        containerGeneralInfo = (FrameLayout) findViewById(R.id.container_general_info);
        containerParentInfo = (FrameLayout) findViewById(R.id.container_parent_info);
        containerRoutineInfo = (FrameLayout) findViewById(R.id.container_routine_info);
        containerLibraryInfo = (FrameLayout) findViewById(R.id.container_library_info);
        containerTransportInfo = (FrameLayout) findViewById(R.id.container_transport_info);
        containerDormitoryInfo = (FrameLayout) findViewById(R.id.container_dormitory_info);
        containerDocuments = (FrameLayout) findViewById(R.id.container_documents);
        containerExtracurricular = (FrameLayout) findViewById(R.id.container_extracurricular);
        containerMedical = (FrameLayout) findViewById(R.id.container_medical);
        containerAttendance = (FrameLayout) findViewById(R.id.container_attendance);

        // Assigned before loadStudentProfile, so the add methods find it set when the reply
        // arrives.
        fragmentManager = getSupportFragmentManager();

        setupActionBar();
        // Sent last, once every field the reply handler touches has been assigned.
        loadStudentProfile();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button closes the screen; every other item goes to the base class.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
