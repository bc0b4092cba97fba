/*
 * Shows the records of an AttendanceReport, passed in through the arguments, as a vertical list,
 * or a No Data message when there are none. onCreateView reads the report and calls initViews only
 * when it is present, so a missing report leaves the inflated layout as it is.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.MonthlyAttendanceAdapter;
import com.galletia.netpro.schooladmin.models.AttendanceReport;

import java.util.ArrayList;

public class AttendanceFragment extends BaseFragment {


    private static String tag = "AttendanceFragment";
    SessionManager session;
    RecyclerView recyclerView;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;
    private Context context;
    private MonthlyAttendanceAdapter attendanceAdapter;

    private AttendanceReport attendanceModel;
    private ArrayList<AttendanceReport.AttendanceRecord> attendanceRecords;
    public AttendanceFragment() {
    }

    /**
     * Stores the report as a Serializable, so AttendanceReport must be serializable; onCreateView
     * reads it back under the same key.
     */
    public static AttendanceFragment newInstance(AttendanceReport attendanceModel) {
        AttendanceFragment fragment = new AttendanceFragment();
        Bundle args = new Bundle();
        args.putSerializable("attendanceModel", attendanceModel);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs both context and attendanceModel set: context comes from onAttach and the model from
     * the arguments. An empty records list hides the list and shows the empty view instead of
     * attaching an empty adapter.
     */
    private void initViews(View view) {

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);
        attendanceRecords = attendanceModel.getRecords();
        if (attendanceRecords.size() > 0) {
            attendanceAdapter = new MonthlyAttendanceAdapter(context, attendanceRecords);
            recyclerView.setAdapter(attendanceAdapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            attendanceModel = (AttendanceReport) getArguments().getSerializable("attendanceModel");

        }
        // Skipping initViews when no report was passed avoids reading records from null.
        if (attendanceModel != null)
            initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Held for the adapter, layout manager and session built in initViews, which runs after
        // attach.
        this.context = context;
    }

}
