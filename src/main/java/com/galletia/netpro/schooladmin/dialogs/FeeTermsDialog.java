/*
 * Shows, in a dialog, the fee terms for one class, fee type and fee group, and returns the term
 * the user taps to the fragment that opened it. onCreate reads the three filters from the
 * arguments, and onCreateView binds the list and then requests the terms with the session
 * parameters added. The reply arrives in onSuccessMessage under the "getTerms" tag. showTerms
 * keeps only term types that have terms and puts them in the groups list, which the adapter and
 * onItemClick share. A tap sends the term's name and value to the target fragment's
 * onActivityResult and closes the dialog.
 */
package com.galletia.netpro.schooladmin.dialogs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.ProgressDetailsAdapter;
import com.galletia.netpro.schooladmin.models.TermTypeList;

import java.util.ArrayList;

import okhttp3.FormBody;

/**
 * Implements the adapter's SectionClickListener, so taps on a term come back as a group position
 * and a sub position.
 */
public class FeeTermsDialog extends BaseDialogFragment implements ProgressDetailsAdapter.SectionClickListener {
    LinearLayoutManager layoutManager;
    private Context context;
    RecyclerView recyclerView;
    RubikLight titleView, emptyView;
    SessionManager session;
    /**
     * These default to empty strings, but onCreate overwrites them with Bundle.getString, which
     * yields null for a missing key.
     */
    private String classId = "", feeType = "", feeGroupId = "";
    /**
     * Filled by showTerms and handed to the adapter itself, so groupPosition in onItemClick
     * indexes the same list the adapter shows.
     */
    ArrayList<TermTypeList.TermType> groups;
    ProgressBar progressBar;

    public static android.support.v4.app.DialogFragment newInstance(String classId, String feeType, String feeGroupId) {
        FeeTermsDialog fragment = new FeeTermsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("classId", classId);
        bundle.putString("feeType", feeType);
        bundle.putString("fee_group_id", feeGroupId);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showTerms(TermTypeList termTypes) {
        for (TermTypeList.TermType termType : termTypes.getRecords()) {
            // Term types with an empty term list are dropped. For example, three records where one
            // has no terms give two groups.
            if (termType.getTerms().size() > 0) {
                groups.add(termType);
            }
        }
        // If every record was dropped, or none came back, the empty text takes the list's place.
        if (groups.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            ProgressDetailsAdapter adapter = new ProgressDetailsAdapter(context, groups);
            recyclerView.setAdapter(adapter);
            adapter.setListener(this);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    private void loadTerms() {
        // The bar is hidden again in both onSuccess and onSuccessMessage.
        progressBar.setVisibility(View.VISIBLE);
        FormBody formBody = AppHelper.addSessionParams(session)
                .add("class_id", classId)
                .add("fee_type", feeType)
                .add("fee_group_id", feeGroupId)
                .build();
        new ApiRequest<>(this).sendRequestSilently(context, "get_class_wise_terms", formBody, "getTerms",
                TermTypeList.class);
    }

    private void bindViews(View view) {
        progressBar = view.findViewById(R.id.progress_bar);
        titleView = view.findViewById(R.id.tv_title);
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.recyclerView);

        session = SessionManager.getInstance(context);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // The title view is hidden, so the dialog shows only the list or the empty text.
        titleView.setVisibility(View.GONE);
        recyclerView.addItemDecoration(new DividerItemDecoration(context,
                layoutManager.getOrientation()));
        // groups is created before loadTerms is called, because showTerms appends to it when the
        // reply arrives.
        groups = new ArrayList<>();
        loadTerms();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle
            savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onItemClick(int groupPosition, int subPosition) {
        // groupPosition picks the term type and subPosition picks a term inside it, both numbered
        // as in groups.
        TermTypeList.TermType.TermOption option = groups.get(groupPosition).getTerms().get(subPosition);
        String name = option.getName();
        String value = option.getValue();
        Intent intent = new Intent().putExtra("name", name).putExtra("value", value);
        // Hands the choice to the target fragment with its request code; a target must be set, or
        // getTargetFragment() gives null.
        getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
        dismiss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            feeType = getArguments().getString("feeType");
            feeGroupId = getArguments().getString("fee_group_id");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        progressBar.setVisibility(View.GONE);
        if (tag.equals("getTerms")) {
            BaseResponse baseResponse = (BaseResponse) response;
            // The reply is read first as a BaseResponse for its status and then cast to
            // TermTypeList for its records. Status "0" shows the server's message instead.
            if (baseResponse.getStatus().equals("1")) {
                showTerms((TermTypeList) response);
            } else if (baseResponse.getStatus().equals("0")) {
                onFailure2(baseResponse.getMessage());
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
