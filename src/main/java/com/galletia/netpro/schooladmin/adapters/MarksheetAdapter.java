/*
 * Shows a marksheet grouped by subject. Each SubjectMarks entry becomes a header with the subject
 * name, followed by one row per exam with the exam name and marks. It gives SectionedAdapter the
 * section count, the exam count per section, a holder factory chosen by the header flag, and
 * binders for headers and items. Items are found by section index and by relative position within
 * that subject's exam list.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.SectionedAdapter;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.MarksheetResponse;

import java.util.ArrayList;

public class MarksheetAdapter extends SectionedAdapter {
    private String logTag = "MarksheetAdapter";
    /**
     * Static, so all instances share one value, and each construction replaces it.
     */
    static Context context;
    ArrayList<MarksheetResponse.MarksheetEntry.SubjectGroup.SubjectMarks> sections;

    public MarksheetAdapter(Context context, ArrayList<MarksheetResponse.MarksheetEntry.SubjectGroup.SubjectMarks> sections) {
        // The application context is stored, not the caller's, so the stored reference is not tied
        // to one screen's lifetime.
        this.context = context.getApplicationContext();
        this.sections = sections;
    }


    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean header) {

        View view;
        // The header flag decides both the layout and the holder class. bindHeader and bindItem
        // cast to these classes, so a mismatch would throw ClassCastException.
        if (header) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            return new MarksheetHeaderViewHolder(view);

        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_marksheet_item, parent, false);
            return new MarksheetItemViewHolder(view);
        }

    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        Log.d(logTag, "onBindViewHolder section " + section);
        Log.d(logTag, "onBindViewHolder relativePosition " + relativePosition);
        Log.d(logTag, "onBindViewHolder absolutePosition " + absolutePosition);
        MarksheetItemViewHolder holderfinal = (MarksheetItemViewHolder) holder;

        // section selects the subject and relativePosition the exam inside it. For example,
        // section 0 with relativePosition 1 is the second exam of the first subject.
        MarksheetResponse.MarksheetEntry.SubjectGroup.SubjectMarks grouppedData = sections.get(section);
        MarksheetResponse.MarksheetEntry.SubjectGroup.SubjectMarks.ExamMark todayHomeworks = grouppedData.getExams().get(relativePosition);

        String examName = todayHomeworks.getExamName();
        String marks = todayHomeworks.getMarks();


        // Marks arrive as text and are shown exactly as received, with no formatting or rounding.
        holderfinal.examNameText.setText(examName);
        holderfinal.marksText.setText(marks);
    }


    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section) {

        Log.d(logTag, "onBindHeaderViewHolder " + section);

        MarksheetHeaderViewHolder sectionHeader = (MarksheetHeaderViewHolder) holder;
        // The subject title is shown as delivered, with no case change, and no background colour
        // is applied here.
        String headerTitle = sections.get(section).getSubject();
        sectionHeader.titleText.setText(headerTitle);


    }


    @Override
    public int getSectionCount() {
        Log.d(logTag, "getSectionCount " + sections.size());
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int section) {
        Log.d(logTag, "getItemCount " + sections.get(section).getExams().size());
        // Must equal the size of the exam list that bindItem indexes, or relative positions would
        // run past its end.
        return sections.get(section).getExams().size();
    }


    public static class MarksheetItemViewHolder extends RecyclerView.ViewHolder {
        RubikLight examNameText, marksText;

        public MarksheetItemViewHolder(View itemView) {
            super(itemView);

            examNameText = (RubikLight) itemView.findViewById(R.id.tv_exam_name);
            marksText = (RubikLight) itemView.findViewById(R.id.tv_marks);
        }
    }

    public static class MarksheetHeaderViewHolder extends RecyclerView.ViewHolder {

        RubikLight titleText;

        public MarksheetHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (RubikLight) itemView.findViewById(R.id.tv_category_title);
        }
    }


}
