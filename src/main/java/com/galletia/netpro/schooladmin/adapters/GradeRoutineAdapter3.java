/*
 * Lists a class routine grouped by day. Each DailyRoutine becomes a header row showing the day
 * name, followed by one row per period with subject, teacher and time. It builds on
 * SectionedAdapter by supplying the section count, the per-section item counts, a holder factory
 * that picks the header or item layout, and separate binders for headers and items. bindItem finds
 * a period by section and relative position, so the counts returned here must match the lists it
 * reads.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.adapters.SectionedAdapter;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.DailyRoutine;

import java.util.ArrayList;

public class GradeRoutineAdapter3 extends SectionedAdapter<RecyclerView.ViewHolder> {

    private String logTag = "GradeRoutineAdapter";
    Context context;
    ArrayList<DailyRoutine> sections;



    public GradeRoutineAdapter3(Context context, ArrayList<DailyRoutine> sections) {
        this.context = context;
        this.sections = sections;
    }


    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent, boolean header) {

        View view;
        if (header) {
            // The holder class chosen here is what bindHeader and bindItem cast back to, so the
            // header flag must agree with the row being bound, or the cast throws
            // ClassCastException.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_progress_details_header, parent, false);
            return new GradeHeaderViewHolder(view);

        } else {

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grade_routine_item, parent, false);
            return new GradeItemViewHolder(view);
        }

    }


    @Override
    public void bindItem(RecyclerView.ViewHolder holder, int section, int relativePosition, int absolutePosition) {
        Log.d(logTag, "onBindViewHolder section " + section);
        Log.d(logTag, "onBindViewHolder relativePosition " + relativePosition);
        Log.d(logTag, "onBindViewHolder absolutePosition " + absolutePosition);
        GradeItemViewHolder holderfinal = (GradeItemViewHolder) holder;

        // section picks the day and relativePosition the period within that day's routine list.
        // For example, section 1 with relativePosition 2 is the third period of the second day.
        DailyRoutine grouppedData = sections.get(section);
        DailyRoutine.RoutinePeriod todayHomeworks = grouppedData.getClassRoutine().get(relativePosition);

        String subjectName = todayHomeworks.getSubjectName();
        String teacherName = todayHomeworks.getTeacherName();
        String timing = todayHomeworks.getRoutineTime();

        // Each value gets a plain caption. String concatenation turns a null name into the text
        // "null".
        holderfinal.subjectText.setText("Subject " + subjectName);
        holderfinal.teacherText.setText("Teacher " + teacherName);
        holderfinal.timingText.setText("Timing " + timing);
    }


    @Override
    public void bindHeader(RecyclerView.ViewHolder holder, int section) {
        Log.d(logTag, "onBindHeaderViewHolder " + section);

        GradeHeaderViewHolder sectionHeader = (GradeHeaderViewHolder) holder;

        String headerTitle = sections.get(section).getDayName();
        // Only the first character is upper-cased and the rest is kept as given, so "monday"
        // becomes "Monday" and "MONDAY" stays the same. An empty day name makes substring(0, 1)
        // throw StringIndexOutOfBoundsException.
        String firstChar = headerTitle.substring(0, 1).toUpperCase();
        String firstCharLater = headerTitle.substring(1, headerTitle.length());
        String headerTitleProper = firstChar + firstCharLater;
        sectionHeader.titleText.setText(headerTitleProper);

        // Header colours cycle by section index: sections 0, 3 and 6 get the first tile colour, 1
        // and 4 the second, and 2 and 5 the third.
        int modulo = section % 3;
        if (modulo == 0) {
            sectionHeader.titleText.setBackgroundResource(R.color.colortiles1);
        } else if (modulo == 1) {
            sectionHeader.titleText.setBackgroundResource(R.color.colortiles2);
        } else if (modulo == 2) {
            sectionHeader.titleText.setBackgroundResource(R.color.colortiles3);
        } else {
            sectionHeader.titleText.setBackgroundResource(R.color.colortiles4);
        }
    }


    @Override
    public int getSectionCount() {
        Log.d(logTag, "getSectionCount " + sections.size());
        return sections.size();
    }

    @Override
    public int getItemCountInSection(int section) {
        // The count comes from the same routine list that bindItem indexes, which keeps
        // relativePosition within its bounds.
        Log.d(logTag, "getItemCount " + sections.get(section).getClassRoutine().size());
        return sections.get(section).getClassRoutine().size();
    }

    /**
     * The holders are static nested classes because they need no adapter state, only the views
     * they look up.
     */
    public static class GradeHeaderViewHolder extends RecyclerView.ViewHolder {

        RubikLight titleText;

        public GradeHeaderViewHolder(View itemView) {
            super(itemView);
            titleText = (RubikLight) itemView.findViewById(R.id.tv_category_title);
        }
    }

    public static class GradeItemViewHolder extends RecyclerView.ViewHolder {
        RubikLight subjectText, teacherText, timingText;
        LinearLayout parentLayout;

        public GradeItemViewHolder(View itemView) {
            super(itemView);

            subjectText = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
            teacherText = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
            timingText = (RubikLight) itemView.findViewById(R.id.tv_time);

            parentLayout = (LinearLayout) itemView.findViewById(R.id.lin_parent);
        }
    }


}
