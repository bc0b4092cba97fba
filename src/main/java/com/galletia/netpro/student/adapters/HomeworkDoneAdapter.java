/*
 * RecyclerView adapter that lists HomeworkResponse.Homework rows from row_homework_done, each
 * showing a labelled homework name, subject, dates, mode and total marks. Binding also decides for
 * each row whether the submit icon shows, using the item's mode and submitted flag together with
 * the static HomeworkFragment.homeworkType, so that shared field must be set before rows bind.
 * Clicks on the eye or submit icon reach the HomeworkDoneListener with the clicked view and the
 * homework object itself rather than a position.
 */
package com.galletia.netpro.student.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.student.fragments.HomeworkFragment;
import com.galletia.netpro.student.model.HomeworkResponse;

import java.util.ArrayList;

public class HomeworkDoneAdapter extends RecyclerView.Adapter<HomeworkDoneAdapter.HomeworkDoneViewHolder> {

    Context context;
    ArrayList<HomeworkResponse.Homework> homeworks;

    public interface HomeworkDoneListener {

        /**
         * Receives the clicked view, so the caller can tell the eye icon from the submit icon by
         * id, plus the homework at the clicked row.
         */
        void onHomeworkClick(View view, HomeworkResponse.Homework selectedHomework);
    }

    private HomeworkDoneListener listener;

    public class HomeworkDoneViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome deleteIcon;
        FontAwesome viewIcon;
        RubikLight studentNameText;
        RubikLight startDateText;
        RubikLight endDateText;
        RubikLight submittedDateText;
        RubikLight homeworkNameText;
        RubikLight marksText;
        FontAwesomeSolid submitIcon;

        public HomeworkDoneViewHolder(View itemView) {
            super(itemView);

            deleteIcon = itemView.findViewById(R.id.icon_delete);
            viewIcon = itemView.findViewById(R.id.icon_eye);
            studentNameText = itemView.findViewById(R.id.tv_student_name);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            endDateText = itemView.findViewById(R.id.tv_end_date);
            homeworkNameText = itemView.findViewById(R.id.tv_hw_name);
            submittedDateText = itemView.findViewById(R.id.tv_submitted_date);
            marksText = itemView.findViewById(R.id.tv_marks);
            submitIcon = itemView.findViewById(R.id.icon_submit);

            // Hidden once per holder and never shown again by binding, so no row of this list
            // offers deletion.
            deleteIcon.setVisibility(View.GONE);

            viewIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        /**
         * Looks up the homework with getAdapterPosition() as an index into homeworks, so that value must be a valid
         * index into the current list.
         */
        @Override
        public void onClick(View v) {
            listener.onHomeworkClick(v, homeworks.get(getAdapterPosition()));
        }
    }

    public HomeworkDoneAdapter(Context context, ArrayList<HomeworkResponse.Homework> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public HomeworkDoneViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeworkDoneViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeworkDoneViewHolder holder, int position) {
        bindHomeworkDone(holder, position);
    }

    public void setListener(HomeworkDoneListener listener) {
        this.listener = listener;
    }

    public void bindHomeworkDone(HomeworkDoneViewHolder holder, int position) {
        HomeworkResponse.Homework homework = homeworks.get(position);

        holder.homeworkNameText.setText("Homework - " + homework.getHwName());
        holder.studentNameText.setText("Subject - " + homework.getSubjectName());
        holder.startDateText.setText("Start Date - " + homework.getStartDate());
        holder.endDateText.setText("End Date - " + homework.getEndDate());
        // The text views are reused for other fields: studentNameText carries the subject and
        // submittedDateText the mode.
        holder.submittedDateText.setText("Homework Mode - " + homework.getMode());
        holder.marksText.setText("Total Marks - " + homework.getTotalMarks());

        // Submitting is offered only for today's online homework that has not been submitted yet
        if(TextUtils.equals(homework.getMode(), "online") &&
                HomeworkFragment.homeworkType.equals("Todays") && TextUtils.equals(homework.getSubmitted(), "0")) {
            // TextUtils.equals treats a null mode or submitted flag as unequal to the literal,
            // which hides the icon, but homeworkType is tested with equals on the static field
            // itself, so it must be non-null when rows bind; for example mode "online", type
            // "Todays" and submitted "0" show the icon, while submitted "1" hides it.
            holder.submitIcon.setVisibility(View.VISIBLE);
        }
        else {
            // Needed because holders are reused: without resetting to GONE, a row bound earlier
            // with a visible submit icon would keep showing it for a homework that does not
            // qualify.
            holder.submitIcon.setVisibility(View.GONE);
        }
    }

    public HomeworkDoneViewHolder createHomeworkDoneViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(context).inflate(R.layout.row_homework_done,
                parent, false);
        return new HomeworkDoneViewHolder(listItem);
    }
}
