/*
 * Shows one student's attendance records for a date range in a dialog list. newInstance packs the
 * student id, the date range and the name into the arguments, and onCreate reads them back.
 * onCreateView inflates the layout and calls bindViews, which sets up the list and then sends the
 * report request. The reply returns through onSuccessMessage under the
 * "getStudentAttendanceReport" tag and either fills the list through bindReport or passes the
 * server message to onFailure2. The request is made without the shared progress display, so the
 * dialog shows its own progress bar while it runs.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseDialogFragment;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.AttendanceAdapter2;
import com.galletia.netpro.schooladmin.models.AttendanceListResponse;

import java.util.ArrayList;

public class AttendanceReportDialog extends BaseDialogFragment {

    Context context;
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;
    ProgressBar progressBar;
    RubikLight emptyLabel;
    RubikLight titleLabel;
    String studentId;
    String dateFrom;
    String endDate;
    String fullName;
    private SessionManager userSession;
    private AttendanceAdapter2 adapter;
    private String TAG = "DialogStudentAttendance";


    /**
     * The argument keys set here must match the ones read in onCreate(Bundle).
     */
    public static android.support.v4.app.DialogFragment newInstance(String params1, String params2, String params3, String params4) {
        // params1 is the student id, params2 and params3 are the start and end dates sent as
        // date_start and date_end, and params4 is the full name.
        AttendanceReportDialog fragment = new AttendanceReportDialog();
        Bundle args = new Bundle();
        args.putString("student_id", params1);
        args.putString("dateToBeSend", params2);
        args.putString("end_date_send", params3);
        args.putString("full_name", params4);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a new adapter over the returned records on each call. With no records it only shows
     * the empty label and leaves the list's visibility as the layout set it.
     */
    private void bindReport(AttendanceListResponse entry) {

        ArrayList<AttendanceListResponse.AttendanceRecord> records = entry.getRecords();


        if (records.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLabel.setVisibility(View.GONE);
            adapter = new AttendanceAdapter2(context, records);
            recyclerView.setAdapter(adapter);


        } else
            emptyLabel.setVisibility(View.VISIBLE);
    }

    private void loadReport() {

        // The bar is hidden again in onSuccess or onSuccessMessage when the reply arrives.
        progressBar.setVisibility(View.VISIBLE);
        // userSession must already be set, which is why bindViews assigns it before calling this
        // method.
        okhttp3.FormBody requestBody = AppHelper.createRequestBuilder(userSession)
                .add("student_id", studentId)
                .add("date_start", dateFrom)
                .add("date_end", endDate)
                .build();

        // The tag "getStudentAttendanceReport" is what onSuccessMessage matches to send this reply
        // to bindReport.
        new

                ApiRequest<>(this).requestWithoutProgress(context, "get_student_specific_attendance", requestBody, "getStudentAttendanceReport", AttendanceListResponse.class);
    }

    private void bindViews(View view) {
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyLabel = (RubikLight) view.findViewById(R.id.tv_empty);
        titleLabel = (RubikLight) view.findViewById(R.id.tv_title);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(context);
        titleLabel.setText("Attendance History");
        // This runs last, after the views and the session are ready, so the reply handlers can use
        // progressBar and the list.
        loadReport();

    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is kept for the adapter, layout manager and session lookups, which all run
        // later in onCreateView.
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            studentId = getArguments().getString("student_id");
            dateFrom = getArguments().getString("dateToBeSend");
            endDate = getArguments().getString("end_date_send");
            fullName = getArguments().getString("full_name");

        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        bindViews(v);
        return v;
    }


    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessMessage(Object response, String message) {

        super.onSuccessMessage(response, message);

        progressBar.setVisibility(View.GONE);
        // Status "1" fills the list and "0" shows the server message. Any other status leaves the
        // list unchanged with the progress bar hidden.
        if (message.equals("getStudentAttendanceReport")) {
            AttendanceListResponse studentList = (AttendanceListResponse) response;
            if (studentList.getStatus().equals("1")) {
                bindReport(studentList);
            } else if (studentList.getStatus().equals("0")) {
                onFailure2(studentList.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }


    @Override
    public void onDetach() {
        super.onDetach();

    }


}
