/*
 * Lists the documents passed in through the fragment arguments and opens a tapped document's
 * download link in WebViewActivity. newInstance stores the list in the arguments, and onCreateView
 * reads it back before bindViews builds either the list or an empty message. The adapter then
 * reports taps to onItemClick.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.DocumentListAdapter;
import com.galletia.netpro.schooladmin.models.DocumentList;

import java.util.ArrayList;

public class DocumentsFragment extends BaseFragment implements ItemClickListener {
    private static String TAG = "GradeRoutineFragment";
    private Context context;
    private ArrayList<DocumentList.Document> documents;
    RecyclerView recyclerView;
    RubikLight emptyView;
    LinearLayoutManager layoutManager;
    SessionManager userSession;
    RecyclerView.ItemDecoration itemDecoration;
    private DocumentListAdapter adapter;

    /**
     * The list is stored under the key "documentsList", which onCreateView reads. The fragment
     * needs to be built here, because bindViews reads the list's size and a null list would fail
     * there.
     */
    public static DocumentsFragment newInstance(ArrayList<DocumentList.Document> documents) {
        DocumentsFragment fragment = new DocumentsFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("documentsList", documents);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * With at least one document it sets the adapter and registers this fragment for its clicks;
     * otherwise it hides the list and shows "No Data".
     */
    private void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setVisibility(View.VISIBLE);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        userSession = SessionManager.getInstance(context);
        if (documents.size() > 0) {
            adapter = new DocumentListAdapter(context, documents);
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            adapter.setItemClickListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText("No Data");
        }

    }


    /**
     * Passes the address to WebViewActivity as the "file_url" extra.
     */
    private void openUrl(String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("file_url", url);
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            // The unchecked cast expects the ArrayList that newInstance stored.
            documents = (ArrayList<DocumentList.Document>) getArguments().getSerializable("documentsList");
        }
        bindViews(view);


        return view;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Only taps on the row view with id lin_main are handled, and position indexes the same list
     * the adapter was given.
     */
    @Override
    public void onItemClick(View v, int position) {
        switch (v.getId()) {
            case R.id.lin_main: {
                // The download link is appended to a fixed base address. The result is opened only
                // when the link itself is neither empty nor null; otherwise a message goes to
                // onFailure2.
                String downloadUrl = "http://school-portal.example/" + documents.get(position).getDownloadLink();
                if (!AppHelper.isEmptyOrNull(documents.get(position).getDownloadLink())) {
                    openUrl(downloadUrl);
                } else {
                    onFailure2("No attachments available");
                }
                break;
            }


        }
    }
}
