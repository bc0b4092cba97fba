/*
 * Lists homework submissions, one card per entry, showing the student's name, the homework name,
 * the dates, the submission date and the marks. Each line is a label from AppHelper.boldText
 * joined to its value by string concatenation. Clicks on a row's delete or view icon go to one
 * caller-set listener along with the row's adapter position.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.HomeworkSubmissionsResponse;

import java.util.ArrayList;

public class HomeworkDoneAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<HomeworkSubmissionsResponse.HomeworkSubmission> items;
    /**
     * Null until setListener or setClickListener is called, so clicks have no target before then.
     */
    private ItemClickListener clickListener;

    public HomeworkDoneAdapter(Context context, ArrayList<HomeworkSubmissionsResponse.HomeworkSubmission> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeworkDoneHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHomeworkDone((HomeworkDoneViewHolder) holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
    /**
     * This is only an alias that forwards to setListener.
     */
    public void setClickListener(ItemClickListener listener) { setListener(listener); }

    /**
     * The student name is built from whichever parts are non-empty: first "F" and last "L" give "F
     * L", only "L" gives "L", and neither gives an empty string, so "null" never appears in the
     * name. The other fields are appended as they are.
     */
    public void bindHomeworkDone(HomeworkDoneViewHolder holder, int position) {
        HomeworkSubmissionsResponse.HomeworkSubmission submission = items.get(position);
        String studentName = "";
        if (!AppHelper.isEmptyOrNull(submission.getFirstName())) {
            studentName = submission.getFirstName();
        }
        if (!AppHelper.isEmptyOrNull(submission.getLastName())) {
            // A plain isEmpty check is enough here because studentName starts as "" and is never
            // null.
            if (TextUtils.isEmpty(studentName)) {
                studentName = submission.getLastName();
            } else {
                studentName = studentName + " " + submission.getLastName();
            }
        }
        holder.studentName.setText(AppHelper.boldText("Student Name: ") + studentName);

        holder.hwName.setText(AppHelper.boldText("Homework: ") + submission.getHomeworkName());
        holder.startDate.setText(AppHelper.boldText("Start date: ") + submission.getStartDate());
        holder.endDate.setText(AppHelper.boldText("End date: ") + submission.getEndDate());
        holder.submittedDate.setText(AppHelper.boldText("Submitted on: ") + submission.getSubmittedDate());
        holder.marks.setText(AppHelper.boldText("Marks: ") + submission.getMarks());
    }

    public HomeworkDoneViewHolder createHomeworkDoneHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new HomeworkDoneViewHolder(view);
    }

    /**
     * Both icons register this holder, so a single onClick handles them and passes the tapped view
     * on to the listener.
     */
    public class HomeworkDoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, eyeIcon;
        RubikLight studentName, startDate, endDate, hwName, submittedDate, marks;

        public HomeworkDoneViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            studentName = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            hwName = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDate = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) itemView.findViewById(R.id.tv_marks);
            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
