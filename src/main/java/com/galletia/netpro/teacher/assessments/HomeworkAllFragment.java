/*
 * Shows the homework for the class, section, subject and date passed in through newInstance,
 * fetched once when the view is created. The list reply fills a RecyclerView through
 * HomeworkAdapter, which reports clicks on the eye and delete icons back to onItemClick. The eye
 * icon opens WebViewActivity on a URL made from a fixed base, the attachment path from the reply
 * and the item's file name. The delete icon asks for confirmation, then sends a request whose tag
 * carries the homework id, so the reply can remove the matching row.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.HomeworkAdapter;
import com.galletia.netpro.teacher.models.HomeWorkResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class HomeworkAllFragment extends BaseFragment implements ItemClickListener {
    RecyclerView recyclerView;
    RubikLight emptyText;
    LinearLayoutManager layoutManager;

    private Context context;
    private SessionManager session;

    private ArrayList<HomeWorkResponse.HomeWork> homeworkList;
    private HomeworkAdapter adapter;

    private String classId = "";
    private String sectionId = "";
    private String subjectId = "";
    private String dateToBeSent = "";

    private String tag = "HomeworkAllFragment";

    public static HomeworkAllFragment newInstance(String classId, String sectionId, String subjectId, String dateToBeSent) {
        HomeworkAllFragment fragment = new HomeworkAllFragment();
        Bundle args = new Bundle();
        args.putString("classId", classId);
        args.putString("sectionId", sectionId);
        args.putString("subjectId", subjectId);
        // The key "dateToBeSend" must match the key onCreate reads back.
        args.putString("dateToBeSend", dateToBeSent);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Posts the session fields plus class, section, subject and date to home_work_all_list, and
     * the reply is handled under "getAllHomeWork".
     */
    private void loadHomework() {
        Log.d(tag, "class_id " + classId);
        Log.d(tag, "section_id " + sectionId);
        Log.d(tag, "subjectId " + subjectId);
        Log.d(tag, "date " + dateToBeSent);
        FormBody body = AppHelper.newRequestBuilder(session)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .add("subject_id", subjectId)
                .add("date", dateToBeSent)
                .build();
        new ApiRequest<>(this).execute(context, "home_work_all_list", body, "getAllHomeWork", HomeWorkResponse.class);
    }

    /**
     * session must be set before loadHomework, because the request builder reads it. context is
     * available here because onAttach runs before onCreateView.
     */
    private void bindViews(View view) {
        emptyText = (RubikLight) view.findViewById(R.id.tv_empty);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);

        session = SessionManager.getInstance(context);

        loadHomework();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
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
        if (getArguments() != null) {
            classId = getArguments().getString("classId");
            sectionId = getArguments().getString("sectionId");
            subjectId = getArguments().getString("subjectId");
            dateToBeSent = getArguments().getString("dateToBeSend");
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        HomeWorkResponse.HomeWork homeWork = homeworkList.get(position);
        if (view.getId() == R.id.icon_eye) {
            String fileUrl = "http://school.example/";
            fileUrl = fileUrl + basePath + "/" + homeWork.getAttachments();
            if (AppHelper.isEmptyOrNull(basePath) || AppHelper.isEmptyOrNull(homeWork.getAttachments())) {
                onFailure2("No attachments available");
                return;
            }
            openFile(fileUrl);
        } else if (view.getId() == R.id.icon_delete) {
            // The id travels with the delete request, so the row is found again by id when the
            // response arrives.
            confirmDelete(homeWork.getId());
        }
    }

    @Override
    public void onSuccess(Object data) {
        super.onSuccess(data);
    }

    @Override
    public void onSuccessMessage(Object data, String message) {
        super.onSuccessMessage(data, message);
        // A non-empty list shows the RecyclerView and records basePath, while an empty one only
        // shows emptyText and leaves basePath unchanged. A status of "0" shows the server's
        // message.
        if (message.equals("getAllHomeWork")) {
            final HomeWorkResponse response = (HomeWorkResponse) data;
            if (response.getStatus().equals("1")) {
                homeworkList = response.getHomeWorks();
                if (homeworkList.size() > 0) {
                    basePath = response.getAttachmentUrl();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new HomeworkAdapter(context, homeworkList);
                    recyclerView.setAdapter(adapter);
                    adapter.setItemClickListener(this);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                }
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        } else if (message.startsWith("deleteHomework:")) {
            final BaseResponse response = (BaseResponse) data;
            if (response.getStatus().equals("1")) {
                onFailure2("Homework Deleted Successfully");
                // The id is taken from the reply tag, so "deleteHomework:42" gives "42". Searching
                // the list by id rather than by the position clicked finds the right row even if
                // the list changed while the request was pending. When no row matches, nothing is
                // removed.
                String deletedId = message.substring("deleteHomework:".length());
                int deletePosition = -1;
                for (int i = 0; i < homeworkList.size(); i++) {
                    if (deletedId.equals(homeworkList.get(i).getId())) {
                        deletePosition = i;
                        break;
                    }
                }
                if (deletePosition >= 0) {
                    homeworkList.remove(deletePosition);
                    adapter.notifyItemRemoved(deletePosition);
                }
            } else if (response.getStatus().equals("0")) {
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message) {
        super.onFailure2(message);
    }

    /**
     * Only the "Yes" button sends the delete request; "No" just closes the dialog.
     */
    private void confirmDelete(final String homeworkId) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
        alertDialog.setTitle("Delete Homework");
        alertDialog.setMessage("Do you want to delete this homework?");
        alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                deleteHomework(homeworkId);
            }
        });
        alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Adding the id to the tag is what lets onSuccessMessage find the deleted row when the reply
     * arrives.
     */
    private void deleteHomework(String homeworkId) {
        FormBody body = AppHelper.newRequestBuilder(session).add("home_work_id", homeworkId).build();
        new ApiRequest<>(this).execute(context, "delete_home_work", body, "deleteHomework:" + homeworkId, BaseResponse.class);
    }

    /**
     * The activity is started from the attached context, and the full URL is passed as the
     * "file_url" extra.
     */
    private void openFile(String fileUrl) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("file_url", fileUrl);
        context.startActivity(intent);
    }

    /**
     * Stays empty until a non-empty list arrives, so eye clicks report "No attachments available"
     * until then.
     */
    private String basePath = "";
}
