/*
 * Shows one subject's progress comments as a scrolling list inside a fragment. newInstance stores
 * the given ProgressSubject in a Bundle under "subjects". The onCreate(Bundle) override reads it back
 * into subjects, and the onAttach(Context) override keeps the context. The inflating onCreateView(LayoutInflater,
 * ViewGroup, Bundle) override then builds the views and fills the list at once. Because the list
 * setup uses both context and subjects, those two overrides must have run before inflation. An
 * empty comment list swaps the RecyclerView for the empty-state text.
 */
package com.galletia.netpro.parent.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.SubjectHistoryAdapter;
import com.galletia.netpro.schooladmin.models.ProgressReport;

import java.util.ArrayList;

public class SubjectHomeworkFragment extends BaseFragment {

    RecyclerView recyclerView;
    RubikLight emptyView;

    /**
     * Filled from the "subjects" Bundle entry in onCreate(Bundle), and must be non-null by the time
     * updateList runs.
     */
    ProgressReport.ProgressSubject subjects;
    LinearLayoutManager layoutManager;
    private SubjectHistoryAdapter adapter;
    private SessionManager userPrefs;
    private String tag = "ProgressReportFragment";

    private Context context;

    public SubjectHomeworkFragment() {
        // Required empty public constructor
    }


    public static Fragment newInstance(ProgressReport.ProgressSubject subject) {
        SubjectHomeworkFragment fragment = new SubjectHomeworkFragment();
        Bundle args = new Bundle();
        // The key must match the one read back in onCreate(Bundle), and the ProgressSubject travels as a
        // Serializable.
        args.putSerializable("subjects",subject);
        fragment.setArguments(args);
        return fragment;
    }

    private void updateList() {
        ArrayList<ProgressReport.ProgressSubject.ProgressComment> list = subjects.getProgressReportDetail();
        // Only a non-empty list gets an adapter. With zero comments the RecyclerView is hidden and
        // tv_empty is shown instead.
        if (list.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter = new SubjectHistoryAdapter(context, list);
            recyclerView.setAdapter(adapter);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void initViews(View view) {
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        userPrefs = SessionManager.getInstance(context);
        // Fills the list right away, so subjects and context must already be set when the view is
        // inflated.
        updateList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, group, false);
        initViews(view);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            subjects = (ProgressReport.ProgressSubject) getArguments().getSerializable("subjects");
    }


}
