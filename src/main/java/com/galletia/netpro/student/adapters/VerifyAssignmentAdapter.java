/*
 * RecyclerView adapter listing AssignmentResponse.Assignment rows from row_verify_assignment, each
 * filled with a labelled topic, teacher, description and both dates. Every row has verify,
 * download and eye icons that all report clicks to one ItemClickListener with the view and row
 * position, so the listener picks the action by view id. The constructor also fetches the
 * SessionManager instance for the given context.
 */
package com.galletia.netpro.student.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.model.AssignmentResponse;

import java.util.ArrayList;

public class VerifyAssignmentAdapter extends RecyclerView.Adapter<VerifyAssignmentAdapter.VerifyAssignmentViewHolder> {

    Context context;
    ArrayList<AssignmentResponse.Assignment> assignments;
    private ItemClickListener listener;

    private final SessionManager preferences;

    public class VerifyAssignmentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome verifyIcon;
        FontAwesome downloadIcon;
        FontAwesome viewIcon;

        RubikLight titleText;
        RubikLight assignDateText;
        RubikLight submissionDateText;
        RubikLight answerText;
        RubikLight commentText;
        RubikLight statusText;

        public VerifyAssignmentViewHolder(View itemView) {
            super(itemView);

            // All three icons are wired to this holder in the constructor, so they stay clickable
            // on every recycled row; binding changes none of them.
            verifyIcon = itemView.findViewById(R.id.icon_verify);
            downloadIcon = itemView.findViewById(R.id.icon_download);
            viewIcon = itemView.findViewById(R.id.icon_eye);

            titleText = itemView.findViewById(R.id.tv_name);
            assignDateText = itemView.findViewById(R.id.tv_assign_date);
            submissionDateText = itemView.findViewById(R.id.tv_student_submission_date);
            answerText = itemView.findViewById(R.id.tv_answer);
            // statusText is found here but never written by binding, so it shows the layout's own
            // text.
            statusText = itemView.findViewById(R.id.tv_status);
            commentText = itemView.findViewById(R.id.tv_comment);

            downloadIcon.setOnClickListener(this);
            viewIcon.setOnClickListener(this);
            verifyIcon.setOnClickListener(this);
        }

        /**
         * Every icon sends the same getAdapterPosition() value; the listener tells the actions apart by checking
         * the view's id.
         */
        @Override
        public void onClick(View v) {
            // listener is null until setListener runs, so a tap before then throws.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public VerifyAssignmentAdapter(Context context, ArrayList<AssignmentResponse.Assignment> assignments) {
        this.context = context;
        this.assignments = assignments;

        this.preferences = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public VerifyAssignmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createVerifyAssignmentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VerifyAssignmentViewHolder holder, int position) {
        bindVerifyAssignment(holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The holder's views are named after layout ids, not what they show: assignDateText shows the
     * teacher, submissionDateText the description, answerText the assigned date and commentText
     * the submission date.
     */
    public void bindVerifyAssignment(VerifyAssignmentViewHolder holder, int position) {

        AssignmentResponse.Assignment assignment = assignments.get(position);

        holder.titleText.setText("Title - " + assignment.getTopic());
        holder.assignDateText.setText("Teacher - " + assignment.getTeacherName());
        holder.submissionDateText.setText("Description - " + assignment.getDescription());
        // The label already ends in a space and another one is added, so an assigned date of "X"
        // shows as "Date of Assign -  X" with two spaces.
        holder.answerText.setText("Date of Assign - " + " " + assignment.getAssignedDate());
        holder.commentText.setText("Date of Submission - " + assignment.getSubmissionDate());
    }

    public VerifyAssignmentViewHolder createVerifyAssignmentViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself.
        View listItem = LayoutInflater.from(context).inflate(R.layout.row_verify_assignment,
                parent, false);
        return new VerifyAssignmentViewHolder(listItem);
    }
}
