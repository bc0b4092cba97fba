/*
 * Shows the daily routine entries passed in the fragment arguments through GradeRoutineAdapter3,
 * or a "No Data" message when the list is empty. newInstance stores the list, and onCreateView
 * reads it back before bindViews picks which view to show.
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
import com.galletia.netpro.schooladmin.adapters.GradeRoutineAdapter3;
import com.galletia.netpro.schooladmin.models.DailyRoutine;

import java.util.ArrayList;

public class RoutineFragment extends BaseFragment {
    private static String TAG = "GradeRoutineFragment";
    private Context context;
    ArrayList<DailyRoutine> routines;
    RecyclerView recyclerView;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    SessionManager userSession;
    RecyclerView.ItemDecoration itemDecoration;
    GradeRoutineAdapter3 adapter;

    /**
     * Stores the routines under "routineList". Creating the fragment this way matters, because
     * bindViews reads the list's size.
     */
    public static RoutineFragment newInstance(ArrayList<DailyRoutine> routines) {
        RoutineFragment fragment = new RoutineFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("routineList", routines);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sets the adapter only for a non-empty list; otherwise the recycler is hidden and the message
     * is set.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is off so that an enclosing scrolling parent handles the scroll.
        recyclerView.setNestedScrollingEnabled(false);
        userSession = SessionManager.getInstance(context);
        if (routines.size() > 0) {
            adapter = new GradeRoutineAdapter3(context, routines);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // Reads back the list that newInstance stored; the field stays null if there are no
            // arguments.
            routines = (ArrayList<DailyRoutine>) getArguments().getSerializable("routineList");
        }
        bindViews(view);


        return view;
    }


    @Override
    public void onAttach(Context context) {
        // Keeps the context that bindViews later needs; onAttach runs before onCreateView.
        super.onAttach(context);
        this.context = context;
    }
}
