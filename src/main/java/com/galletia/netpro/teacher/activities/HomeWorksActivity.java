/*
 * Lets a teacher pick a class, section and subject through three cascading spinners and a date,
 * then shows three homework tabs built for that choice. Data comes from two ApiRequest calls whose
 * replies return through onSuccessMessage, matched by the tags "getClassesData" and "getSubjects".
 * The class reply fills the class spinner, a class choice fills sections from the cached
 * ClassesResponse, and a section choice fetches subjects. The chosen ids and the send-format date
 * are shared fields that onTabSelected hands to each new tab fragment.
 */
package com.galletia.netpro.teacher.activities;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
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
import com.galletia.netpro.teacher.assessments.HomeworkAddFragment;
import com.galletia.netpro.teacher.assessments.HomeworkAllFragment;
import com.galletia.netpro.teacher.assessments.HomeworkListFragment;
import com.galletia.netpro.teacher.models.ClassesResponse;
import com.galletia.netpro.teacher.models.SectionResponse;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.FormBody;

public class HomeWorksActivity extends BaseActivity implements TabLayout.OnTabSelectedListener,
        View.OnClickListener, HomeworkAddFragment.OnHomeworkAddedListener {


    Spinner classSpinner,sectionSpinner,subjectSpinner;
    LinearLayout selectDateLayout,homeworkListLayout,spinnersLayout;
    RubikLight dateView;

    /**
     * Holds the last chosen date; it starts at the current time in initViews and is reused as the
     * picker's starting value.
     */
    private Calendar calendar;
    /**
     * dateToSend stays empty until a date is picked, and the view button does not check it, so
     * tabs can receive an empty date.
     */
    private String displayDate = "",dateToSend = "";
    private String classId = "",className = "",sectionId = "",sectionName = "",
            subjectId = "",subjectName = "";
    private String tag = "HomeWorksActivity";

    private ArrayList<SectionResponse.SectionRecord> subjects;
    /**
     * Each names list has a "Select ..." hint at index 0 that its ids list lacks, so names.get(p)
     * and ids.get(p - 1) describe the same item.
     */
    private ArrayList<String> classIds,classNames,sectionNames,sectionIds,subjectNames,subjectIds;
    private ArrayList<ClassesResponse.ClassInfo.SectionInfo> sections;
    private ClassesResponse classesResponse;

    private SessionManager session;
    private Button viewHomeworkButton;

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_works);
        initViews();
    }

    /**
     * The month is zero-based as DatePickerDialog reports it, so m = 2 becomes "03" in both
     * patterns. One Date is formatted twice by reapplying the pattern, so the shown and sent
     * values always agree.
     */
    private void setDate(int y, int m, int d) {
        /**
               *set date on text view
         */
        calendar.set(Calendar.YEAR, y);
        calendar.set(Calendar.MONTH, m);
        calendar.set(Calendar.DAY_OF_MONTH, d);
        Date date = calendar.getTime();
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        displayDate = sdf.format(date);
        dateView.setText(displayDate);
        sdf.applyPattern("yyyy-MM-dd");
        dateToSend = sdf.format(date);
        Log.d(tag,"dateToBeSend "+dateToSend);
    }

    /**
     * Opens on the date held in calendar: today at first, then the last chosen date.
     */
    private void showDatePicker() {
        /*
        Show Calender date Picker........
         */
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // The date is applied only while the picker's own view is on screen; a callback
                // from a view that is not shown changes nothing.
                if (view.isShown()) {
                    setDate(year,monthOfYear,dayOfMonth);
                }
            }
        },year,month,day);
        datePickerDialog.show();
    }

    /**
     * The body is AppHelper.getRequestBuilder's fields plus section_id; the reply arrives in
     * onSuccessMessage under "getSubjects" and refills the subject spinner.
     */
    private void fetchSubjects() {
        /**
           *Fetch Subject
         */
        FormBody body = AppHelper.getRequestBuilder(session).add("section_id",sectionId).build();
        new ApiRequest<SectionResponse>(this).sendRequest(this,"get_subject_by_teach_teacher",body,"getSubjects",SectionResponse.class);
    }

    /**
     * Gives the spinner a fresh HintArrayAdapter over the list and reattaches the shared listener,
     * which tells the three spinners apart by parent id.
     */
    private void populateSpinner(ArrayList<String> data,Spinner spinner) {
        HintArrayAdapter adapter = new HintArrayAdapter(this,R.layout.spinner_item,data);
        adapter.setDropDownViewResource(R.layout.spinner_item_2);
        spinner.setAdapter(adapter);
        spinner.setOnItemSelectedListener(spinnerListener);
    }

    AdapterView.OnItemSelectedListener spinnerListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // position 0 is the "Select ..." hint entry
            if (position > 0) {
                // Choosing class position 2 sets classId to classIds[1] and className to
                // classNames[2], both the second real class. The section lists are cleared and
                // rebuilt, hint first, from the cached ClassesResponse before the section spinner
                // gets a new adapter.
                if (parent.getId() == classSpinner.getId()) {
                    classId = classIds.get(position - 1);
                    className = classNames.get(position);
                    sectionId = "";
                    sectionName = "";
                    subjectId = "";
                    subjectName = "";
                    Log.d(tag,"classid = "+classId);
                    sectionNames.clear();
                    sectionIds.clear();
                    sectionNames.add("Select Section");
                    sections = AppHelper.findSubItems(classId, classesResponse);
                    sectionNames.addAll(AppHelper.getUserTypes(sections));
                    sectionIds.addAll(AppHelper.getUserNames(sections));
                    populateSpinner(sectionNames,sectionSpinner);
                } else if (parent.getId() == sectionSpinner.getId()) {
                    sectionId = sectionIds.get(position - 1);
                    sectionName = sectionNames.get(position);
                    subjectId = "";
                    subjectName = "";
                    fetchSubjects();
                    Log.d(tag,"sectionId = "+sectionId);
                } else if (parent.getId() == subjectSpinner.getId()) {
                    subjectId = subjectIds.get(position - 1);
                    subjectName = subjectNames.get(position);
                    Log.d(tag,"subjectId = "+subjectId);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    /**
     * replace keeps one tab fragment at a time and adds no back-stack entry, so back does not step
     * through tab switches.
     */
    private void showTabFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.tab_container, fragment).commit();
    }

    /**
     * A new fragment is built on every selection from the current ids and dateToSend. Position 0
     * is labelled "Homework List" but shows HomeworkAllFragment, position 1 is the add form, and
     * position 2 ("Homework Done") is HomeworkListFragment; these indexes must stay in step with
     * fillTabViews.
     */
    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        /**
         * Show Fragment corrosponding to selected tab
         */
        Fragment fragment = null;
        if (tab.getPosition() == 0) {
            fragment = HomeworkAllFragment.newInstance(classId,sectionId,subjectId, dateToSend);
        } else if (tab.getPosition() == 1) {
            fragment = HomeworkAddFragment.newInstance(classId,sectionId,subjectId, dateToSend);
        } else if (tab.getPosition() == 2){
            fragment = HomeworkListFragment.newInstance(classId,sectionId,subjectId,dateToSend);
        }

        showTabFragment(fragment);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * calendar must exist before a date is picked, and session before initLists, whose
     * fetchClasses reads it; the tab layout is looked up later in setupTabs.
     */
    private void initViews() {
        classSpinner = (Spinner) findViewById(R.id.spinner_class);
        sectionSpinner = (Spinner) findViewById(R.id.spinner_section);
        subjectSpinner = (Spinner) findViewById(R.id.spinner_subject);
        spinnersLayout = (LinearLayout) findViewById(R.id.lin_spinners);
        selectDateLayout = (LinearLayout) findViewById(R.id.lin_select_date);
        homeworkListLayout = (LinearLayout) findViewById(R.id.lin_list_home_work);
        dateView = (RubikLight) findViewById(R.id.tv_date);
        viewHomeworkButton = (Button) findViewById(R.id.btn_view_homework);
        calendar = Calendar.getInstance();

        dateView.setOnClickListener(this);
        viewHomeworkButton.setOnClickListener(this);

        session = SessionManager.getInstance(this);

        initLists();
        setupToolbar();
    }

    private void setupToolbar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle("Homeworks");
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * The lists exist before fetchClasses sends its request, since the reply handler clears and
     * fills them.
     */
    private void initLists() {
        classNames = new ArrayList<>();
        classIds = new ArrayList<>();

        sectionNames = new ArrayList<>();
        sectionIds = new ArrayList<>();

        subjectNames = new ArrayList<>();
        subjectIds = new ArrayList<>();

        fetchClasses();
    }

    /**
     * Sends the four session values directly rather than through AppHelper.getRequestBuilder; the
     * reply comes back under "getClassesData".
     */
    private void fetchClasses() {
        FormBody body = new FormBody.Builder()
                .add("school_id", session.getSchoolId())
                .add("running_year", session.getRunningYear())
                .add("user_type", session.getUserType())
                .add("user_id", session.getUserId())
                .build();

        new ApiRequest<ClassesResponse>(this).sendRequest(this,"get_class_by_subject_teacher",body,"getClassesData",ClassesResponse.class);
    }

    private void setupTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tablayout);
        addTabs();
    }

    /**
     * Three bare tabs are added first and get their icon and label in fillTabViews; this count
     * must match the positions handled there and in onTabSelected.
     */
    private void addTabs() {
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        tabLayout.addTab(tabLayout.newTab());
        fillTabViews();
    }

    private void fillTabViews() {
        for (int i= 0; i< tabLayout.getTabCount(); i++) {

            View tabView = LayoutInflater.from(this).inflate(R.layout.custom_tabs, null);
            RubikLight tabTitle = (RubikLight) tabView.findViewById(R.id.tv_tabs);
            FontAwesome fontAwesome = (FontAwesome) tabView.findViewById(R.id.fa_tabs);

            if (i == 0) {
                fontAwesome.setText(getResources().getString(R.string.fa_list));
                tabTitle.setText("Homework List");
            } else if (i == 1) {
                fontAwesome.setText(getResources().getString(R.string.fa_plus));
                tabTitle.setText("Add Homework");
            } else if (i == 2){
                fontAwesome.setText(getResources().getString(R.string.fa_list));
                tabTitle.setText("Homework Done");
            }

            tabLayout.getTabAt(i).setCustomView(tabView);
        }

        // The listener is attached only after the tabs exist, so the first tab's selection is
        // never reported to it; calling onTabSelected by hand shows the first fragment.
        tabLayout.addOnTabSelectedListener(this);
        onTabSelected(tabLayout.getTabAt(0));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    /**
     * tag is the string given to sendRequest and decides which response type to cast to. For both
     * replies status "1" clears the lists, adds the hint and refills the spinner; any other status
     * shows the server message and leaves the earlier spinner contents.
     */
    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equalsIgnoreCase("getClassesData")) {
            classesResponse = (ClassesResponse) response;
            if (classesResponse.getStatus().equals("1")) {
                classNames.clear();
                classIds.clear();
                classNames.add("Select Class");
                classNames.addAll(AppHelper.getClassIds(classesResponse.getClasses()));
                classIds.addAll(AppHelper.getIds(classesResponse.getClasses()));
                populateSpinner(classNames,classSpinner);
            } else {
                showErrorMessage(classesResponse.getMessage());
            }
        } else if (tag.equalsIgnoreCase("getSubjects")) {
            SectionResponse res = (SectionResponse) response;
            if (res.getStatus().equals("1")) {
                subjects = res.getSections();
                subjectNames.clear();
                subjectIds.clear();
                subjectNames.add("Select Subject");
                subjectNames.addAll(AppHelper.getSectionNames(subjects));
                subjectIds.addAll(AppHelper.getSectionIds(subjects));
                populateSpinner(subjectNames,subjectSpinner);
            } else {
                showErrorMessage(res.getMessage());
            }
        }
    }

    @Override
    public void showErrorMessage(String errorMsg) {
        super.showErrorMessage(errorMsg);
    }

    /**
     * Runs after a homework is saved from the add tab; selecting tab 0 goes through the listener,
     * so onTabSelected builds a fresh list fragment.
     */
    @Override
    public void onHomeworkAdded() {
        tabLayout.getTabAt(0).select();
    }

    @Override
    public void onClick(View view) {
        /**
         *if Show Date view is clicked...
         *then show Date Picker
         * If View Button is clicked then Show Tabs with corrosponding fragment assign to them
         */
        if (view == dateView) {
            showDatePicker();
        } else if (view == viewHomeworkButton) {
            // Class, section and subject are checked in that order, and only the first missing one
            // is reported.
            String errMsg = null;
            if (TextUtils.isEmpty(classId)) {
                errMsg = "Select Class";
            } else if (TextUtils.isEmpty(sectionId)) {
                errMsg = "Select Section";
            } else if (TextUtils.isEmpty(subjectId)) {
                errMsg = "Select Subject";
            } else {
                // On the first valid press the spinner area is hidden and the list area shown. On
                // later presses the old tabs and this activity's listener are removed and the
                // reference dropped, so setupTabs builds three fresh tabs instead of adding to the
                // existing ones.
                if (tabLayout == null) {
                    spinnersLayout.setVisibility(View.GONE);
                    homeworkListLayout.setVisibility(View.VISIBLE);
                } else {
                    tabLayout.removeAllTabs();
                    tabLayout.removeOnTabSelectedListener(this);
                    tabLayout = null;
                }
                setupTabs();
            }

            if (errMsg != null) showErrorMessage(errMsg);
        }
    }
}
