/*
 * Feeds an ExpandableListView with one group per daily routine and one child per period in that
 * day's class routine. Each group header shows the day name with a capitalised first letter, on a
 * colour picked by group index, and an up or down arrow for its state. Tapping the header itself
 * expands or collapses the group through the ExpandableListView passed to the constructor. Child
 * rows show the subject, teacher and timing. Views are reused through convertView, so every call
 * sets all the text and colour it shows.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.DailyRoutine;
import com.galletia.netpro.schooladmin.models.DailyRoutine.RoutinePeriod;

import java.util.ArrayList;

public class RoutineAdapter extends BaseExpandableListAdapter {

    /**
     * Tag for the debug line written on each child bind.
     */
    private String logTag = "RoutineAdapter";

    Context context;
    ArrayList<DailyRoutine> groups;
    /**
     * Kept so the header's click listener can expand or collapse its group directly.
     */
    ExpandableListView listView;

    /**
     * Header background colours, indexed by group position: group 0 uses the first entry and group
     * 6 the last. The seven entries cover indexes 0 to 6.
     */
    int tileColors[] = new int[]{
                R.color.colortiles1,
                R.color.colortiles2,
                R.color.colortiles3,
                R.color.colortiles4,
                R.color.colortiles5,
                R.color.colortiles6,
                R.color.colortiles7,

        };

    public RoutineAdapter(Context context, ArrayList<DailyRoutine> items, ExpandableListView listView)
    {
        this.context = context;
        this.groups = items;
        this.listView = listView;
    }


    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Looks up the period at childPosition in that group's class routine list.
        return groups.get(groupPosition).getClassRoutine().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, and hasStableIds returns false, so ids mean nothing across data
        // changes.
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        // Inflates only when no view is offered for reuse. Inflating with a null parent means the
        // layout root's own layout_ attributes are not applied.
        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_grade_routine_item , null);
        }

        // The views are looked up again on every call, since no holder is kept on the row.
        RubikLight subjectText = convertView.findViewById(R.id.tv_subject_name);
        RubikLight teacherText = convertView.findViewById(R.id.tv_teacher_name);
        RubikLight timeText = convertView.findViewById(R.id.tv_time);

        RoutinePeriod period = groups.get(groupPosition).getClassRoutine().get(childPosition);
        String subjectName = period.getSubjectName();
        String teacherName = period.getTeacherName();
        String time = period.getRoutineTime();

        // Writes one debug line for every child row drawn.
        Log.d(logTag , "childPosition "+childPosition+" Subject "+subjectName);

        teacherText.setText("Teacher "+teacherName);
        subjectText.setText("Subject "+subjectName);
        timeText.setText("Timing "+time);

        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return groups.get(groupPosition).getClassRoutine().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }


    @Override
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {

        if(convertView == null)
        {
            LayoutInflater inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.row_progress_details_header , null);
        }

        RubikLight titleText = convertView.findViewById(R.id.tv_category_title);
        String dayName = this.groups.get(groupPosition).getDayName();

        // Upper-cases only the first character, so "monday" becomes "Monday". It needs a day name
        // of at least one character, since substring(0,1) runs without a check.
        dayName = dayName.substring(0,1).toUpperCase() + dayName.substring(1);

        // The text colour is set on every call because header views are reused across groups.
        titleText.setTextColor(this.context.getResources().getColor(R.color.colorWhite));
        titleText.setText(dayName);
        // The background comes from tileColors at this group's index.
        titleText.setBackgroundColor(this.context.getResources().getColor(this.tileColors[groupPosition]));

        // The arrow shows the state at draw time: up_arrow when expanded, down_arrow when
        // collapsed, drawn at the right end of the title.
        int siebId = (isExpanded) ? R.drawable.up_arrow : R.drawable.down_arrow;
        titleText.setCompoundDrawablesWithIntrinsicBounds(0,0, siebId ,0);

        // A new listener replaces the old one on every draw, so the groupPosition and isExpanded
        // it captures always match this draw of the reused header view.
        titleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isExpanded)
                    RoutineAdapter.this.listView.collapseGroup(groupPosition);
                else
                    RoutineAdapter.this.listView.expandGroup(groupPosition);
            }
        });

        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // false because ids are just positions (see getChildId).
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Period rows can't be selected.
        return false;
    }
}
