/*
 * RecyclerView adapter that lists the periods of a DailyRoutine, one row_grade_routine_item row
 * per RoutinePeriod, each showing subject, teacher and time behind fixed English labels.
 * onCreateViewHolder and onBindViewHolder hand off to public helper methods, and the count comes
 * straight from the list the constructor received, which is held by reference.
 */
package com.galletia.netpro.student.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.DailyRoutine;

import java.util.ArrayList;

public class GradeRoutineAdapter extends RecyclerView.Adapter<GradeRoutineAdapter.GradeRoutineViewHolder> {

    Context context;
    ArrayList<DailyRoutine.RoutinePeriod> routines;

    public class GradeRoutineViewHolder extends RecyclerView.ViewHolder {

        RubikLight subjectText;
        RubikLight teacherText;
        RubikLight timeText;
        LinearLayout layoutParent;

        public GradeRoutineViewHolder(View itemView) {
            super(itemView);

            subjectText = itemView.findViewById(R.id.tv_subject_name);
            teacherText = itemView.findViewById(R.id.tv_teacher_name);
            timeText = itemView.findViewById(R.id.tv_time);
            layoutParent = itemView.findViewById(R.id.lin_parent);
        }
    }

    public GradeRoutineAdapter(Context context, ArrayList<DailyRoutine.RoutinePeriod> routines) {
        this.context = context;
        // Not copied, so later changes to the caller's list show once the adapter is notified; a
        // null list makes getItemCount throw.
        this.routines = routines;
    }

    @Override
    public int getItemCount() {
        return routines.size();
    }

    @Override
    public GradeRoutineViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createGradeRoutineViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(GradeRoutineViewHolder holder, int position) {
        bindGradeRoutine(holder, position);
    }

    public void bindGradeRoutine(GradeRoutineViewHolder holder, int position) {
        DailyRoutine.RoutinePeriod notice = routines.get(position);

        String subjectName = notice.getSubjectName();
        String teacherName = notice.getTeacherName();
        String routineTime = notice.getRoutineTime();

        // Plain string concatenation: a period with subject "Maths" shows "Subject - Maths", and a
        // null getter result shows as "Subject - null" rather than failing.
        holder.subjectText.setText("Subject - " + subjectName);
        holder.teacherText.setText("Teacher - " + teacherName);
        holder.timeText.setText("Time - " + routineTime);
    }

    public GradeRoutineViewHolder createGradeRoutineViewHolder(ViewGroup parent, int viewType) {
        // Uses the parent's context, not the stored context field, so rows are inflated with the
        // RecyclerView's own context.
        View listItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grade_routine_item,
                parent, false);
        return new GradeRoutineViewHolder(listItem);
    }
}
