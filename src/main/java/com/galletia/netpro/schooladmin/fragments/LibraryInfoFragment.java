/*
 * Shows the book issues passed in the fragment arguments as a divided list through
 * BookIssueAdapter, or the layout's empty view when there are none. newInstance stores the list
 * under a key that onCreateView reads back before bindViews runs.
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

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.BookIssueAdapter;
import com.galletia.netpro.schooladmin.models.BookIssue;

import java.util.ArrayList;

public class LibraryInfoFragment extends BaseFragment {
    private static String TAG = LibraryInfoFragment.class.getSimpleName();
    private Context context;
    private ArrayList<BookIssue> items;
    RecyclerView recyclerView;
    private BookIssueAdapter adapter;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    SessionManager userSession;
    RecyclerView.ItemDecoration itemDecoration;

    /**
     * The fragment has to be created here, because bindViews reads the list's size.
     */
    public static LibraryInfoFragment newInstance(ArrayList<BookIssue> items) {
        LibraryInfoFragment fragment = new LibraryInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("libraryInfoList", items);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        // Attaches the divider decoration so that rows are separated by lines.
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(context);
        if(items.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);

            adapter = new BookIssueAdapter(context, items);
            recyclerView.setAdapter(adapter);
        } else{
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);


        }

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        if (getArguments() != null) {
            // Reads back the list stored by newInstance under "libraryInfoList".
            items = (ArrayList<BookIssue>) getArguments().getSerializable("libraryInfoList");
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
