/*
 * Runs the teacher's home screen. It fills the toolbar from the stored session, then, when the
 * network is up, posts the session's school, year, user type and user id to the dashboard
 * endpoint. On a status of "1" it pushes TeacherDashboardFragment into the container and may show
 * the notification badge. Every later screen is stacked by showFragment in the same container, and
 * each back-stack entry is named after its fragment class. Child fragments report taps through
 * onFragmentInteraction, and both it and onBackPressed use those entry names to return to the
 * dashboard entry or close the activity.
 */
package com.galletia.netpro.teacher.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.squareup.picasso.Picasso;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.NotificationsActivity;
import com.galletia.netpro.common.base.BaseActivity;
import com.galletia.netpro.common.interfaces.ApiInterface;
import com.galletia.netpro.common.interfaces.FragmentInteractionListener;
import com.galletia.netpro.common.network.RetrofitClient;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.assessments.AssignmentMenuFragment;
import com.galletia.netpro.teacher.assessments.AttendanceMenuFragment;
import com.galletia.netpro.teacher.assessments.MainMenuFragment;
import com.galletia.netpro.teacher.assessments.ManageAttendanceFragment;
import com.galletia.netpro.teacher.assessments.ProgressDetailsFragment;
import com.galletia.netpro.teacher.assessments.ProgressReportMenuFragment;
import com.galletia.netpro.teacher.assessments.ProgressReportSettingFragment;
import com.galletia.netpro.teacher.assessments.ReportTermFragment;
import com.galletia.netpro.teacher.assessments.TeacherDashboardFragment;
import com.galletia.netpro.teacher.models.DashboardData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DashBoardTeacher extends BaseActivity implements FragmentInteractionListener {

    @BindView(R.id.title)
    RubikLight title;

    @BindView(R.id.img_menu)
    ImageView img_menu;

    @BindView(R.id.img_profile)
    ImageView img_profile;

    @BindView(R.id.frame_notifiy)
    FrameLayout frame_notifiy;

    @BindView(R.id.frame_profile)
    FrameLayout frame_profile;

    @BindView(R.id.notify_counts)
    TextView notify_counts;

    private String tag = DashBoardTeacher.class.getSimpleName();
    private SessionManager session;
    ApiInterface api;
    private String profileImagePath = "";

    /**
     * Adds rather than replaces, so earlier fragments stay in the container beneath the new one
     * and come back when its entry is popped. The entry name is the fragment's simple class name,
     * which onBackPressed and the rel_dash branch rely on to pop back to TeacherDashboardFragment.
     */
    private void showFragment(Fragment fragment){
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Only MainMenuFragment transactions set custom animations; every other screen uses the
        // default transition.
        if(fragment instanceof MainMenuFragment) {
            ft.setCustomAnimations(R.anim.enter_from_left,R.anim.exit_to_right,R.anim.enter_from_right,R.anim.exit_to_left);
        }
        ft.add(R.id.container,fragment);
        ft.addToBackStack(fragment.getClass().getSimpleName());
        ft.commit();
    }

    /**
     * Called once from onCreate. The progress indicator shown here is dismissed on both the
     * failure and success paths. The request goes through OkHttp's enqueue, so both callbacks run
     * on a background thread.
     */
    private void loadDashboardData() {
        System.out.println("getSchoolId = "+session.getSchoolId());
        AppHelper.getInstance().showProgress(this);
        final String url = "https://school-portal.example/index.php/?api/teacher_dashboard_data/";
        FormBody formBody = new FormBody.Builder()
                .add("school_id",session.getSchoolId())
                .add("running_year",session.getRunningYear())
                .add("user_type",session.getUserType())
                .add("user_id",session.getUserId())
                .build();

        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();

        OkHttpClient client = new OkHttpClient();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                AppHelper.getInstance().dismissProgress();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The body is read into a string on the callback thread, before the hop to the UI
                // thread, so only the finished string is captured by the Runnable.
                final String myResponse = response.body().string();

                // Fragment transactions and view updates have to run on the main thread.
                DashBoardTeacher.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppHelper.getInstance().dismissProgress();
                        Log.i("dash_response ", myResponse);
                        DashboardData dashboardData;
                        try {
                            dashboardData = new Gson().fromJson(myResponse, DashboardData.class);
                        } catch (JsonSyntaxException e) {
                            dashboardData = null;
                        }
                        if (dashboardData == null || dashboardData.getStatus() == null) {
                            return;
                        }
                        Log.i("dash_response_status ", dashboardData.getStatus());
                        // Only status "1" adds the dashboard fragment and badge; any other status
                        // just leaves the progress indicator dismissed.
                        if (dashboardData.getStatus().equals("1")) {
                            showFragment(TeacherDashboardFragment.newInstance(dashboardData));
                            String notify_count = dashboardData.getNotifyCount();
                            // The badge appears only for a non-empty count above zero: "3" shows
                            // 3, while "0" or an empty value leaves the badge as the layout set
                            // it, and nothing here hides it again.
                            if (!TextUtils.isEmpty(notify_count)) {
                                int n_count = Integer.parseInt(notify_count);
                                if (n_count > 0) {
                                    notify_counts.setText(notify_count);
                                    notify_counts.setVisibility(View.VISIBLE);
                                }
                            }


                        }

                    }
                });

            }
        });

    }

    /**
     * Wired to the menu icon by the generated binding; a later back press or back tap pops just
     * this one entry.
     */
    @OnClick
    public void openMenu(){
        showFragment(new MainMenuFragment());
    }

    @OnClick
    public void openNotifications(){
        startActivity(new Intent(this, NotificationsActivity.class));
    }

    @OnClick
    public void openProfile(){
        startActivity(new Intent(this, TeacherProfileActivity.class));
    }

    /**
     * The fragment on top of the container picks one of three cases. On the dashboard itself, or
     * with an empty container, the activity closes. On one of the four menu fragments only that entry is popped, returning to
     * whatever lay under it. On any other screen every entry above the one named after
     * TeacherDashboardFragment is popped, and flag 0 keeps that named entry, so the dashboard
     * stays showing.
     */
    @Override
    public void onBackPressed() {
        Fragment currentFragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if(currentFragment == null || currentFragment instanceof TeacherDashboardFragment){
            finish();
        }else if(currentFragment instanceof AssignmentMenuFragment ||
                currentFragment instanceof AttendanceMenuFragment ||
                currentFragment instanceof ProgressReportMenuFragment ||
                currentFragment instanceof MainMenuFragment){
            getSupportFragmentManager().popBackStack();
        } else {
            getSupportFragmentManager().popBackStack(TeacherDashboardFragment.class.getSimpleName(), 0);
        }

    }

    /**
     * setContentView must come before ButterKnife.bind, which looks up the annotated views in the
     * inflated layout, and session must be set before the image path and loadDashboardData read
     * it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_board);
        ButterKnife.bind(this);
        session = SessionManager.getInstance(DashBoardTeacher.this);
        api = RetrofitClient.getClient().create(ApiInterface.class);
        title.setText("Teacher Dashboard");
        profileImagePath = session.getUserImage();
        // profile picture shown as a circle, default image when there is no usable path
        if (!profileImagePath.isEmpty() && (profileImagePath.endsWith(".jpg") || profileImagePath.endsWith(".png"))) {
            Picasso.with(DashBoardTeacher.this).load(profileImagePath).placeholder(R.drawable.default_user).error(R.drawable.default_user).transform(new CircleTransform()).into(img_profile);
        } else {
            Picasso.with(DashBoardTeacher.this).load(R.drawable.default_user).transform(new CircleTransform()).into(img_profile);
        }

        // Without a network the request is never sent, so no dashboard fragment is added and the
        // container stays empty.
        if (AppHelper.getInstance().isNetworkAvailable(DashBoardTeacher.this)) {
            loadDashboardData();
        }
    }

    /**
     * Each check is a separate if, but a view has a single id, so at most one branch acts per
     * call. Menus are stacked on the current screen, the three back views pop one entry, and
     * rel_dash pops back to the dashboard entry just as onBackPressed does.
     */
    @Override
    public void onFragmentInteraction(View v) {

        if(v.getId() == R.id.rel_progress){
            startActivity(new Intent(this, ProgressReportActivity.class));
        }
        if(v.getId() == R.id.rel_attendance){
            showFragment(new AttendanceMenuFragment());
        }
        if(v.getId() == R.id.rel_back_progress_menu ||
                v.getId() == R.id.rel_back_attendance_menu ||
                v.getId() == R.id.rel_back_assign_menu ){
            getSupportFragmentManager().popBackStack();
        }
        if(v.getId() == R.id.rel_assign){
            showFragment(new AssignmentMenuFragment());
        }
        if(v.getId() == R.id.rel_dash){
            getSupportFragmentManager().popBackStack(TeacherDashboardFragment.class.getSimpleName(), 0);
        }
        // Pops the menu first, so the detail screen sits directly on what was under the menu.
        if(v.getId() == R.id.rel_progress_details){
            getSupportFragmentManager().popBackStack();
            showFragment(new ProgressDetailsFragment());
        }

        if(v.getId() == R.id.rel_progress_report_setting){
            getSupportFragmentManager().popBackStack();
            showFragment(new ProgressReportSettingFragment());
        }

        if(v.getId() == R.id.rel_report_term){
            getSupportFragmentManager().popBackStack();
            showFragment(new ReportTermFragment());
        }

        // Only pops the menu; no new screen is pushed for this view.
        if(v.getId() == R.id.rel_subjectwise){
            getSupportFragmentManager().popBackStack();
        }
        if(v.getId() == R.id.rel_manage_attendance){
            getSupportFragmentManager().popBackStack();
            showFragment(new ManageAttendanceFragment());
        }
    }
}
