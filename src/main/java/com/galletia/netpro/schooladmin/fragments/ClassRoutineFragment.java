/*
 * Shows a list of daily routines in an expandable list, or a No Data message when the list is
 * empty. The routines arrive serialized in the arguments from newInstance, and onCreateView reads
 * them just before initViews builds the adapter.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.RoutineAdapter;
import com.galletia.netpro.schooladmin.models.DailyRoutine;

import java.util.ArrayList;

/**
 * Extends the support Fragment directly rather than BaseFragment and makes no network requests.
 */
public class ClassRoutineFragment extends android.support.v4.app.Fragment {

    private static String tag = "ClassRoutineFragment";
    SessionManager session;
    ExpandableListView expandableList;
    ArrayList<DailyRoutine> routines;
    RubikLight emptyView;
    private Context context;
    private RoutineAdapter routineAdapter;

    public ClassRoutineFragment() {
    }

    /**
     * Puts the list into the bundle as a Serializable; onCreateView reads it back with an
     * unchecked cast.
     */
    public static ClassRoutineFragment newInstance(ArrayList<DailyRoutine> routineList) {
        ClassRoutineFragment fragment = new ClassRoutineFragment();
        Bundle args = new Bundle();
        args.putSerializable("routineList", routineList);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads routines.size(), so routines must already be set from the arguments that newInstance
     * supplies.
     */
    private void initViews(View view) {

        expandableList = (ExpandableListView) view.findViewById(R.id.expandable_list);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        session = SessionManager.getInstance(context);
        if (routines.size() > 0) {
            expandableList.setVisibility(View.VISIBLE);
            // The adapter also receives the list view itself, along with the routines.
            routineAdapter = new RoutineAdapter(context, routines, expandableList);
            emptyView.setVisibility(View.GONE);
            expandableList.setAdapter(routineAdapter);
            // Each group click expands that group; returning false leaves the click to the list's
            // own handling as well.
            expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                @Override
                public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                    Log.d("onGroupClick:", "worked");
                    parent.expandGroup(groupPosition);
                    return false;
                }
            });

        } else {
            expandableList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_class_routine, container, false);
        if (getArguments() != null) {
            routines = (ArrayList<DailyRoutine>) getArguments().getSerializable("routineList");
        }
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Used by initViews for the adapter and session, which run after attach.
        this.context = context;
    }

}
