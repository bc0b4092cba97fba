/*
 * Lists the assessment headings of one class and lets the user edit, delete or open each one.
 * onCreateView binds the list and calls loadAssessments, which posts the class id to
 * get_assesment_list. The reply under getAllAssessments builds a TermsAdapter over the returned
 * headings, or shows the empty label when there are none. Row taps come back through onItemClick,
 * which branches on the tapped icon's id: delete asks for confirmation and posts to
 * delete_assessment, edit opens EditAssessmentDialog, and the list icon starts CategoryActivity.
 * selectedPosition carries the row index from the delete tap to the delete reply.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.activities.CategoryActivity;
import com.galletia.netpro.teacher.adapters.TermsAdapter;
import com.galletia.netpro.teacher.dialogs.EditAssessmentDialog;
import com.galletia.netpro.teacher.models.AssessmentsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class AllAssessmentsFragment extends BaseFragment implements ItemClickListener {

    RecyclerView recyclerView;
    /**
     * Index of the row whose delete icon was tapped last. It is read when the deleteAssessment
     * reply arrives, to remove that row.
     */
    private int selectedPosition;
    LinearLayoutManager layoutManager;
    RubikLight emptyLabel;
    private Context context;
    private SessionManager session;
    /**
     * Null until the first successful list reply. onItemClick indexes into it, and taps can only
     * arrive once the adapter built from this list is set.
     */
    private ArrayList<AssessmentsResponse.AssessmentHeading> assessments;
    private TermsAdapter adapter;
    private String tag = "AllAssessmentsFragment";
    private String classId = "";

    /**
     * Passes the class id, the heading text and the heading id to the dialog.
     */
    private void openEditDialog(AssessmentsResponse.AssessmentHeading assessment) {
        String assessmentName = assessment.getHeadingDescription();
        String headingId = assessment.getHeadingId();
        FragmentManager mNdialogFragmentManager;
        DialogFragment mFragment;
        // p() and setCancelable(true) are called as they stand; the dialog is shown under the tag
        // "dialogEditAssessment".
        mNdialogFragmentManager = p();
        mFragment = EditAssessmentDialog.newInstance(classId, assessmentName, headingId);
        mFragment.setCancelable(true);
        mFragment.show(mNdialogFragmentManager, "dialogEditAssessment");
    }

    /**
     * The heading id goes under the extra assessmentId, the same key name AddCategoryFragment
     * reads its heading id from.
     */
    private void openCategories(String headingId, String assessmentName) {
        Intent intent = new Intent(context, CategoryActivity.class);
        intent.putExtra("assessmentId", headingId);
        intent.putExtra("assessmentName", assessmentName);
        startActivity(intent);
    }

    public static AllAssessmentsFragment newInstance(String classId) {
        AllAssessmentsFragment fragment = new AllAssessmentsFragment();
        Bundle b = new Bundle();
        b.putString("classId", classId);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * The builder returned by AppHelper.commonParams(session) is extended with class_id and built.
     * The reply returns to onSuccessMessage under the tag getAllAssessments.
     */
    private void loadAssessments() {
        FormBody mParams = AppHelper.commonParams(session)
                .add("class_id", classId)
                .build();

        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "get_assesment_list", mParams, "getAllAssessments", AssessmentsResponse.class);
    }

    private void initViews(View view) {
        emptyLabel = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        session = SessionManager.getInstance(context);
        // The list is requested every time the view is created, so a rebuilt view always reloads
        // from the server.
        loadAssessments();
    }


    /**
     * headingId is final so the anonymous Yes handler can use it. The No handler does nothing
     * beyond the dialog closing.
     */
    private void confirmDelete(final String headingId) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
        mBuilder.setTitle("Delete Assessment");
        mBuilder.setMessage("Do you want to delete this Assessment?");
        mBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAssessment(headingId);
            }
        });
        mBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        mBuilder.show();
    }


    /**
     * Only the heading id is sent to the server. The position to remove locally was already saved
     * in selectedPosition when the delete icon was tapped.
     */
    private void deleteAssessment(String headingId) {
        FormBody mParams = AppHelper.commonParams(session)
                .add("heading_id", headingId)
                .build();
        ApiRequest request = new ApiRequest(this);
        request.sendRequest(context, "delete_assessment", mParams, "deleteAssessment", BaseResponse.class);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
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
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // The row is looked up before branching, so every tap reads assessments at that position;
        // view ids other than the three icons are ignored.
        AssessmentsResponse.AssessmentHeading assessment = assessments.get(position);

        if (view.getId() == R.id.icon_delete) {
            selectedPosition = position;
            confirmDelete(assessment.getHeadingId());
        } else if (view.getId() == R.id.icon_edit) {
            openEditDialog(assessment);
        } else if (view.getId() == R.id.icon_list) {
            openCategories(assessment.getHeadingId(), assessment.getHeadingDescription());
        }
    }

    @Override
    public void onSuccess(Object baseResponse) {
        super.onSuccess(baseResponse);
    }

    @Override
    public void onSuccessMessage(Object response, String tag) {
        super.onSuccessMessage(response, tag);
        if (tag.equals("getAllAssessments")) {
            AssessmentsResponse r = (AssessmentsResponse) response;
            // Status 1 replaces both the whole list and the adapter, so a new adapter is made on
            // each load instead of updating the old one.
            if (r.getStatus().equals("1")) {
                assessments = r.getAssessments();
                if (assessments.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new TermsAdapter(context, assessments);
                    recyclerView.setAdapter(adapter);
                    emptyLabel.setVisibility(View.GONE);
                    adapter.setItemClickListener(this);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyLabel.setVisibility(View.VISIBLE);
                }
            } else {
                onFailure2(r.getMessage());
            }
        } else if (tag.equals("deleteAssessment")) {
            BaseResponse r = (BaseResponse) response;
            if (r.getStatus().equals("1")) {
                onFailure2("Assessment Deleted Successfully");
                // Removes the row from both the fragment's list and the adapter at the saved
                // index, without reloading from the server.
                assessments.remove(selectedPosition);
                adapter.removeItem(selectedPosition);
            } else if (r.getStatus().equals("0")) {
                onFailure2(r.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }
}
