/*
 * Shows a student's subject-wise progress history as a list inside a dialog, using the same
 * lifecycle as the detail dialog. newInstance stores the student and subject ids as arguments, and
 * onCreate restores them. onCreateView inflates the layout and calls bindViews, which configures
 * the list and sends the history request. onSuccessMessage turns the reply into either a list, an
 * empty-view message or a failure passed to onFailure2.
 */
package com.galletia.netpro.teacher.dialogs;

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
import com.galletia.netpro.teacher.adapters.SubjectWiseHistoryAdapter;
import com.galletia.netpro.teacher.models.ReportHistoryResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProgressHistoryDialog extends BaseDialogFragment{

    ProgressBar progressBar;
    RubikLight emptyView;
    RecyclerView recyclerView;
    RubikLight titleView;

    /**
     * Both ids default to an empty string, so they are never null when the dialog is created
     * without arguments.
     */
    private String studentId = "";
    private String subjectId = "";



    private SessionManager session;
    private ArrayList<ReportHistoryResponse.ReportHistoryItem> items;
    private SubjectWiseHistoryAdapter adapter;
    Context context;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;


    public ProgressHistoryDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * The argument keys here must match the ones read back in onCreate.
     */
    public static ProgressHistoryDialog newInstance(String studentId, String subjectId) {
        ProgressHistoryDialog frag = new ProgressHistoryDialog();
        Bundle args = new Bundle();
        args.putString("studentId", studentId);
        args.putString("subjectId", subjectId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Sends the session's base fields plus subject_id and student_id to
     * get_history_progress_report. The reply is tagged getReportHistory, and onSuccessMessage
     * checks that tag.
     */
    private void loadReportHistory(){

        // The spinner is hidden again only in onSuccessMessage.
        progressBar.setVisibility(View.VISIBLE);

        FormBody requestBody = AppHelper.createRequestBuilder(session)
                .add("subject_id", subjectId)
                .add("student_id", studentId)
                .build();
        new ApiRequest<>(ProgressHistoryDialog.this).sendBackgroundRequest(context, "get_history_progress_report", requestBody, "getReportHistory", ReportHistoryResponse.class );
    }

    /**
     * Called during onCreateView, once onAttach has stored the context that the layout manager,
     * divider and session all need.
     */
    private void bindViews(View view){
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        emptyView = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setNestedScrollingEnabled(false);
        titleView = (RubikLight) view.findViewById(R.id.tv_title);
        itemDecoration = new DividerItemDecoration(context, layoutManager.getOrientation());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        // Must come before loadReportHistory, because the request builder reads this session.
        session = SessionManager.getInstance(context);
        titleView.setText("Progress History");


        // The request fires on every view creation, so recreating the view reloads the history.
        loadReportHistory();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.dialog_attendance_report, container, false);
        bindViews(view);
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

        // Arguments are read in onCreate, which comes before onCreateView, so the ids are in place
        // before bindViews sends the request.
        if(getArguments()!=null){
            studentId = getArguments().getString("studentId");
            subjectId = getArguments().getString("subjectId");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);
    }

    @Override
    public void onSuccessMessage(Object response, String apiType) {
        super.onSuccessMessage(response, apiType);
        progressBar.setVisibility(View.GONE);

        if(apiType.equals("getReportHistory")){
            ReportHistoryResponse historyResponse = (ReportHistoryResponse) response;

            // Only status "1" fills the view. Anything else forwards the server's message to
            // onFailure2.
            if (historyResponse.getStatus().equals("1")){
                items = historyResponse.getData();
                // An empty data list shows the empty view instead. For example, five items produce
                // a five-row list with dividers.
                if (items.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new SubjectWiseHistoryAdapter(context, items);
                    recyclerView.setAdapter(adapter);
                }
                else {
                    emptyView.setVisibility(View.VISIBLE);
                }


            }else{
                String message = historyResponse.getMessage();
                onFailure2(message);
            }
        }
    }

    @Override
    public void onFailure2(String failureMessage) {
        super.onFailure2(failureMessage);
    }
}
