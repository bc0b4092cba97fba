/*
 * Lists the homework submissions for one class, section, subject and date, and lets the teacher
 * open a submission's marks dialog or delete it. The view is created in onCreateView, and
 * initViews then sends the list request. The reply comes back through onSuccessMessage, which
 * fills homeworkItems, records schoolSlug and attaches the adapter. A row tap in onItemClick uses
 * its position to read from homeworkItems. A delete goes through a confirm dialog and a request
 * whose tag carries the submission id, so the reply handler can find and remove the matching row.
 */
package com.galletia.netpro.teacher.assessments;

import android.content.Context;
import android.content.DialogInterface;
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
import com.galletia.netpro.common.network.ApiRequest;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.model.BaseResponse;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.adapters.HomeworkDoneAdapter;
import com.galletia.netpro.teacher.dialogs.UpdateMarksDialog;
import com.galletia.netpro.teacher.models.HomeworkSubmissionsResponse;

import java.util.ArrayList;

import okhttp3.FormBody;

public class HomeworkListFragment extends BaseFragment implements ItemClickListener
{

    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    RubikLight emptyView;
    private HomeworkDoneAdapter adapter;
    private ArrayList<HomeworkSubmissionsResponse.HomeworkSubmission> homeworkItems;
    private String classId="", sectionId="", subjectId="", dateToBeSend="";
    private SessionManager session;
    private Context appContext;
    private String schoolSlug="";

    /**
     * The bundle keys written here must match the keys read back in onCreate(Bundle). A null argument is
     * stored as is and later sent as that form field.
     */
    public static HomeworkListFragment newInstance(String id, String sectionId, String subjectId, String date)
    {
        HomeworkListFragment fragment = new HomeworkListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("classId", id);
        bundle.putString("sectionId", sectionId);
        bundle.putString("subjectId", subjectId);
        bundle.putString("dateToBeSend", date);

        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // initViews also starts the network load, so a request goes out each time the view is
        // created.
        View view = inflater.inflate(R.layout.fragment_homework_all, container, false);
        initViews(view);
        return view;
    }


    @Override
    public void onAttach(Context context)
    {
        super.onAttach(context);
        // appContext is kept for views, dialogs and requests. onAttach runs before onCreate and
        // onCreateView, so it is set before initViews uses it.
        appContext=context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Without arguments the four fields keep their empty-string defaults and are sent as empty
        // form fields.
        if (getArguments() != null)
        {
            this.classId = getArguments().getString("classId");
            this.sectionId = getArguments().getString("sectionId");
            this.subjectId = getArguments().getString("subjectId");
            this.dateToBeSend = getArguments().getString("dateToBeSend");
        }
    }




    private void initViews(View view)
    {
        emptyView = view.findViewById(R.id.tv_empty);
        recyclerView = view.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(appContext);
        layoutManager.c(true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        // The session must be set before loadHomeworkList, because the form builder reads its
        // fields from it.
        session=SessionManager.getInstance(appContext);
        loadHomeworkList();
    }



    @Override
    public void onItemClick(View view, int position)
    {
        // The position indexes homeworkItems directly, so the adapter's rows must stay in the same
        // order as this list.
        HomeworkSubmissionsResponse.HomeworkSubmission item=homeworkItems.get(position);

        if (view.getId() == R.id.icon_eye)
        {
            showUpdateMarksDialog(item);
        }
        else if (view.getId() == R.id.icon_delete)
        {
            // The delete reply arrives later with only a tag, so the submission id travels in the
            // tag and the reply handler removes the row that still holds that id.
            confirmDelete(item.getSubmissionId());
        }
    }

    private void confirmDelete(final String subId)
    {
        // The request is sent only on Yes; No closes the dialog with no effect.
        AlertDialog.Builder builder = new AlertDialog.Builder(appContext);
        builder.setTitle("Delete Homework");
        builder.setMessage("Do you want to delete this homework?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                requestHomeworkDeletion(subId);
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                // Do nothing
            }
        });
        builder.show();
    }


    /**
     * The session's form fields are sent along with the submission id. The reply comes back under
     * the tag "deleteHomework:" followed by that id.
     */
    private void requestHomeworkDeletion(String id)
    {
        FormBody body = AppHelper.createFormBuilder(session)
                .add("hw_submission_id", id).build();
        new ApiRequest(this).sendRequest(appContext, "delete_home_work_done", body, "deleteHomework:" + id, BaseResponse.class);
    }


    private void showUpdateMarksDialog(final HomeworkSubmissionsResponse.HomeworkSubmission item)
    {
        String id=item.getSubmissionId();
        String marks=item.getMarks();
        String date=item.getUpdatedDate();
        String url="";
        // When there is no attachment, url stays empty. Otherwise it joins schoolSlug, which is
        // recorded from the last list reply, with the attachment path.
        if(!AppHelper.isEmptyOrNull(item.getAttachments()))
        {
            url="https://school-files.example/"+schoolSlug+"/"+item.getAttachments();
        }
        FragmentManager fm = p();
        DialogFragment dialog = UpdateMarksDialog.newInstance(id, marks, date, url);
        dialog.setCancelable(true);
        dialog.show(fm, "dialogUpdateMarks");
    }


    private void loadHomeworkList()
    {
        // The reply is handled in onSuccessMessage under the tag "getAllHomeWork".
        FormBody body = AppHelper.createFormBuilder(session)
                .add("class_id", classId)
                .add("section_id", sectionId)
                .add("subject_id", subjectId)
                .add("date", dateToBeSend).build();

        new ApiRequest(this).sendRequest(appContext, "home_work_done_list", body, "getAllHomeWork", HomeworkSubmissionsResponse.class);
    }

    @Override
    public void onSuccess(Object object)
    {
        super.onSuccess(object);
    }

    @Override
    public void onSuccessMessage(Object object, String TAG)
    {
        super.onSuccessMessage(object, TAG);

        // The tag tells the two replies apart: the list load uses a fixed tag, and each delete
        // uses a prefix plus the id.
        if(TAG.equals("getAllHomeWork"))
        {
            HomeworkSubmissionsResponse response = (HomeworkSubmissionsResponse) object;
            // Any status other than "1" leaves the screen unchanged.
            if (response.getStatus().equals("1"))
            {
                schoolSlug=response.getFileUrl();
                homeworkItems = response.getHomeWorksDone();
                // On an empty list only emptyView is made visible; the recyclerView's visibility
                // is left as it was.
                if(homeworkItems.size()>0)
                {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter = new HomeworkDoneAdapter(appContext, homeworkItems);
                    recyclerView.setAdapter(adapter);
                    // Once the listener is set, row taps reach onItemClick with a position into
                    // homeworkItems.
                    adapter.setClickListener(this);
                }
                else
                {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        }
        else if(TAG.startsWith("deleteHomework:"))
        {
            BaseResponse response = (BaseResponse) object;
            // For example, the tag "deleteHomework:42" gives substring(15), which is "42", because
            // the prefix is 15 characters long.
            String deletedId = TAG.substring("deleteHomework:".length());
            if (response.getStatus().equals("1"))
            {
                // The success text is shown through onFailure2, the same path that shows the
                // server's error message below.
                onFailure2("Homework Deleted Successfully");
                int deletedPosition = indexOfSubmission(deletedId);
                // The result is -1 when no row holds that id any more, for example after a second
                // reply for the same id. In that case nothing is removed.
                if (deletedPosition >= 0)
                {
                    homeworkItems.remove(deletedPosition);
                    // Notifying at the same index keeps the later rows' positions in step with
                    // homeworkItems, which onItemClick indexes.
                    adapter.notifyItemRemoved(deletedPosition);
                }
            }
            else if (response.getStatus().equals("0"))
            {
                // Statuses other than "1" and "0" show nothing.
                onFailure2(response.getMessage());
            }
        }
    }

    @Override
    public void onFailure2(String message)
    {
        super.onFailure2(message);
    }

    private int indexOfSubmission(String id)
    {
        // A linear search returns the first row whose submission id equals id. It returns -1 for a
        // null id, a list not yet loaded, or no match.
        if (id == null || homeworkItems == null) return -1;
        for (int i = 0; i < homeworkItems.size(); i++)
        {
            if (id.equals(homeworkItems.get(i).getSubmissionId())) return i;
        }
        return -1;
    }

}
