/*
 * Shows the certificates passed in the fragment arguments through GradeRoutineAdapter2, or a "No
 * Data Available" message when the list is empty. newInstance stores the list, and onCreateView
 * reads it back before bindViews decides which view to show.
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
import com.galletia.netpro.schooladmin.adapters.GradeRoutineAdapter2;
import com.galletia.netpro.schooladmin.models.Certificate;

import java.util.ArrayList;

public class ExtraCurricularFragment extends BaseFragment {
    private static String TAG = ExtraCurricularFragment.class.getSimpleName();
    private Context context;
    private ArrayList<Certificate> rewards;
    RecyclerView recyclerView;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    SessionManager userSession;
    RecyclerView.ItemDecoration itemDecoration;
    private GradeRoutineAdapter2 adapter;


    /**
     * Stores the certificates under "rewardsList". The fragment must be created here, because
     * bindViews reads the list's size.
     */
    public static ExtraCurricularFragment newInstance(ArrayList<Certificate> rewards) {
        ExtraCurricularFragment fragment = new ExtraCurricularFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("rewardsList", rewards);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The adapter is set only for a non-empty list; otherwise the recycler is hidden and the empty
     * text is shown.
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(context);
        if (rewards.size() > 0) {
            adapter = new GradeRoutineAdapter2(context, rewards);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data Available");
        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // Reads back the list that newInstance stored; the field stays null if there are no
            // arguments.
            rewards = (ArrayList<Certificate>) getArguments().getSerializable("rewardsList");
        }
        bindViews(view);


        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
