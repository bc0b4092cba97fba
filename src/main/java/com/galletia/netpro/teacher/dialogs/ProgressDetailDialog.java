/*
 * Shows a student's progress detail history for one subcategory as a list inside a dialog. The
 * host creates the dialog through newInstance, which puts the student and subcategory ids in the
 * arguments. onAttach keeps the context and onCreate reads the ids back. onCreateView inflates the
 * layout and calls bindViews, which sets up the list and requests the history from the server
 * right away. The reply arrives in onSuccessMessage, which hides the spinner and then fills the
 * list, shows the empty view, or passes the server message to onFailure2.
 */
package com.galletia.netpro.teacher.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.galletia.netpro.teacher.adapters.ProgressHistoryAdapter;
import com.galletia.netpro.teacher.models.ProgressDetailResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class ProgressDetailDialog extends BaseDialogFragment{


    /**
     * Tag for the debug lines that print both ids before each request.
     */
    private final String logTag = "DialogProgressDetail";
    ProgressBar progressBar;
    RubikLight emptyView;
    RecyclerView recyclerView;
    RubikLight titleView;

    /**
     * When no arguments are set, the student id stays an empty string, but subcategoryId has no
     * default and stays null.
     */
    private String studentId = "";
    private String subcategoryId;


    private SessionManager session;
    private ArrayList<ProgressDetailResponse.ProgressDetailItem> items;
    private ProgressHistoryAdapter adapter;
    Context context;
    LinearLayoutManager layoutManager;
    RecyclerView.ItemDecoration itemDecoration;


    public ProgressDetailDialog() {
        // Empty constructor is required for DialogFragment
        // Make sure not to add arguments to the constructor
        // Use `newInstance` instead as shown below
    }

    /**
     * The two ids travel in the arguments bundle, and onCreate reads them back, so both places
     * must use the same key strings.
     */
    public static ProgressDetailDialog newInstance(String studentId, String subcategoryId) {
        ProgressDetailDialog frag = new ProgressDetailDialog();
        Bundle args = new Bundle();
        args.putString("studentId", studentId);
        args.putString("subcategoryId", subcategoryId);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Builds the form from the session's base fields plus the subcategory and student ids and
     * sends it to get_progress_report_detail. The last string is the tag that onSuccessMessage
     * checks to recognise this reply.
     */
    private void loadProgressDetail(){

        progressBar.setVisibility(View.VISIBLE);
        Log.d(logTag, "studentId "+ studentId);
        Log.d(logTag, "subcategoryId "+ subcategoryId);
        FormBody requestBody = AppHelper.createRequestBuilder(session)
                .add("sub_category_id", subcategoryId)
                .add("student_id", studentId)
                .build();
        new ApiRequest<>(ProgressDetailDialog.this).sendBackgroundRequest(context, "get_progress_report_detail", requestBody, "getProgressDetailHistory", ProgressDetailResponse.class );
    }

    /**
     * Runs from onCreateView, which comes after onAttach and onCreate, so context and the ids are
     * already set here.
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
        // The session has to be assigned before loadProgressDetail runs, because the request body
        // is built from it.
        session = SessionManager.getInstance(context);
        titleView.setText("Progress Detail History");


        // Loading starts as soon as the view exists, so every newly created view sends a fresh
        // request.
        loadProgressDetail();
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

        if(getArguments()!=null){
            studentId = getArguments().getString("studentId");
            subcategoryId = getArguments().getString("subcategoryId");
        }
    }

    @Override
    public void onSuccess(Object response) {
        super.onSuccess(response);

        progressBar.setVisibility(View.GONE);

    }

    @Override
    public void onSuccessMessage(Object response, String apiType) {
        super.onSuccessMessage(response, apiType);
        progressBar.setVisibility(View.GONE);

        // Replies with any other tag get only the superclass handling above.
        if(apiType.equals("getProgressDetailHistory")){
            ProgressDetailResponse historyResponse = (ProgressDetailResponse) response;

            // Status "1" means success. Any other status is treated as a failure, and its server
            // message goes to onFailure2.
            if (historyResponse.getStatus().equals("1")){
                items = historyResponse.getData();
                // Exactly one of the list or the empty view becomes visible. For example, three
                // rows show a three-entry list, while zero rows show only the empty view.
                if (items.size() > 0){
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new ProgressHistoryAdapter(context, items);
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

    /**
     * Leaves showing the failure entirely to the base dialog class.
     */
    @Override
    public void onFailure2(String failureMessage) {
        super.onFailure2(failureMessage);
    }
}
