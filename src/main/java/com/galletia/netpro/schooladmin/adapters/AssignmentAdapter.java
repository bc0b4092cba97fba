/*
 * Shows students as checkable rows, each with the student's joined name and a checkbox that
 * mirrors the student's checked flag. Toggling a checkbox writes the new state straight onto the
 * StudentInfo of that row, so the caller reads selections from its own objects. The Filter matches
 * the search text against first, middle and last names. It always scans the full list and swaps in
 * a new visible list, so selections made under one filter stay on the shared objects.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;

import java.util.ArrayList;

public class AssignmentAdapter extends RecyclerView.Adapter<AssignmentAdapter.AssignmentRowHolder> {

    /**
     * Adapter positions index this list; each filter pass replaces it.
     */
    private ArrayList<StudentListResponse2.StudentInfo> items = null;
    /**
     * Each filter pass scans this unfiltered list; only the constructor assigns it.
     */
    private ArrayList<StudentListResponse2.StudentInfo> allItems = null;
    Context context;
    String title = "";
    private AssignmentFilter filter = new AssignmentFilter();
    /**
     * Both fields start as the caller's own list, so edits to that list appear after refresh()
     * until the first filter pass points items at a new list.
     */
    public AssignmentAdapter(Context context, String t, ArrayList<StudentListResponse2.StudentInfo> list) {
        this.allItems = list;
        this.title = t;
        this.items = list;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public AssignmentRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(AssignmentRowHolder holder, int position) {
        bindRow(holder, position);
    }

    public void bindRow(AssignmentRowHolder holder, int position) {
        // Middle and last names are appended with one space only when present; for example, first
        // F, no middle and last L gives "F L".
        StudentListResponse2.StudentInfo info = items.get(position);
        String name = info.getName();
        if (!AppHelper.isEmptyOrNull(info.getMiddleName())) {
            name += " " + info.getMiddleName();
        }
        if (!AppHelper.isEmptyOrNull(info.getLastName())) {
            name += " " + info.getLastName();
        }
        holder.name.setText(name);
        // setChecked notifies the holder's listener when the state changes, and that listener
        // stores the value on the item at the holder's position.
        holder.checkBox.setChecked(info.isChecked());
    }

    public AssignmentRowHolder createRow(final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment,
                viewGroup, false);
        return new AssignmentRowHolder(view);
    }

    public class AssignmentRowHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        AppCompatCheckBox checkBox;
        ImageView profileImage;
        RubikLight name;

        public AssignmentRowHolder(View view) {
            super(view);
            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            profileImage = (ImageView) view.findViewById(R.id.img_profile);
            name = (RubikLight) view.findViewById(R.id.tv_name);
            profileImage.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            // NO_POSITION (-1) means the holder has no current adapter position; returning here
            // avoids items.get(-1).
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The position indexes the filtered list, but the object is shared with allItems, so
            // the change outlives the filter.
            StudentListResponse2.StudentInfo info = items.get(position);
            info.setChecked(isChecked);
        }
    }

    public Filter getFilter() {
        return filter;
    }

    private class AssignmentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            String filterString = constraint.toString();

            FilterResults results = new FilterResults();

            // Filter runs this on a worker thread, so it only reads allItems and builds a new list
            // instead of changing items.
            final ArrayList<StudentListResponse2.StudentInfo> list = allItems;

            int count = list.size();
            // Sized for the case where every student matches.
            final ArrayList<StudentListResponse2.StudentInfo> nlist = new ArrayList<StudentListResponse2.StudentInfo>(count);

            for (int i = 0; i < count; i++) {
                StudentListResponse2.StudentInfo data = list.get(i);

                // a student matches when any part of the name contains the search text
                if (AppHelper.containsIgnoreCase(data.getName(), filterString)) {
                    nlist.add(data);
                } else if (!AppHelper.isEmptyOrNull(data.getMiddleName())
                        && AppHelper.containsIgnoreCase(data.getMiddleName(), filterString)) {
                    // The else-if chain adds a student at most once even when several name parts
                    // match, and blank middle or last names are skipped.
                    nlist.add(data);
                } else if (!AppHelper.isEmptyOrNull(data.getLastName())
                        && AppHelper.containsIgnoreCase(data.getLastName(), filterString)) {
                    nlist.add(data);
                }
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; values is typed Object, hence the cast back to the list built
            // in performFiltering.
            items = (ArrayList<StudentListResponse2.StudentInfo>) results.values;
            notifyDataSetChanged();
        }

    }
}
