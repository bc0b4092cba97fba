/*
 * Shows teachers as checkbox rows labelled with their joined names, and narrows those rows with a
 * text filter. The adapter keeps two lists. allItems is the full list the filter always scans, and
 * visibleItems starts as that same list and is replaced by each filter result. Because filtered
 * lists hold the same TeacherInfo objects, a checkbox change made on a filtered row is also seen
 * through allItems. Callers take the Filter from getFilter and pass it a query. As Android's
 * Filter does, the matching runs in performFiltering and the new rows are applied in
 * publishResults.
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
import com.galletia.netpro.schooladmin.models.TeacherListResponse;

import java.util.ArrayList;

public class AssignmentFilterAdapter extends RecyclerView.Adapter {

    Context context;
    String label = "";

    /**
     * This list is never replaced, so a later, wider query can bring back rows that an earlier
     * query hid.
     */
    private ArrayList<TeacherListResponse.TeacherInfo> allItems = null;
    /**
     * Positions in bindRow and in the checkbox handler index this list, not allItems.
     */
    private ArrayList<TeacherListResponse.TeacherInfo> visibleItems= null;
    /**
     * One Filter instance is created per adapter and reused for every query.
     */
    private AssignmentFilter filter=new AssignmentFilter();

    public AssignmentFilterAdapter(Context context, String label, ArrayList<TeacherListResponse.TeacherInfo> items) {
        this.allItems = items;
        this.label = label;
        this.visibleItems = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AssignmentViewHolder) holder, position);
    }

    /**
     * Builds the label from the name, then adds the middle and last names only when they are
     * non-empty, so there are no doubled spaces. For example, "Asha", null and "Rao" give "Asha
     * Rao".
     */
    public void bindRow(AssignmentViewHolder holder, int position) {

        TeacherListResponse.TeacherInfo s = visibleItems.get(position);

        String name = s.getName();
        if (!AppHelper.isEmptyOrNull(s.getMiddleName())) {
            name = name + " " + s.getMiddleName();
        }

        if (!AppHelper.isEmptyOrNull(s.getLastName())) {
            name = name + " " + s.getLastName();
        }

        holder.name.setText(name);
        holder.checkBox.setChecked(s.isSelected());

    }

    public AssignmentViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        return new AssignmentViewHolder(view);
    }

    /**
     * Returns the same instance each time, so repeated calls share one filter.
     */
    public Filter getFilter() { return filter; }

    private class AssignmentFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            // The query is read as a string, so the constraint must be non-null.
            String comparison=constraint.toString();
            FilterResults result=new FilterResults();

            //Collect the items whose first, middle or last name contains the query
            ArrayList<TeacherListResponse.TeacherInfo> all=allItems, filtered=new ArrayList<TeacherListResponse.TeacherInfo>(all.size());

            // The else-if chain adds each teacher at most once even when several name parts match.
            // The result keeps the order of allItems. Middle and last names are checked for empty
            // or null before matching, but the first name is not.
            for (int i=0; i<all.size(); i++) {
                TeacherListResponse.TeacherInfo name = all.get(i);

                if (AppHelper.containsIgnoreCase(name.getName(), comparison)) {
                    filtered.add(name);
                } else if (!AppHelper.isEmptyOrNull(name.getMiddleName()) && AppHelper.containsIgnoreCase(name.getMiddleName(), comparison)) {
                    filtered.add(name);
                }
                else if (!AppHelper.isEmptyOrNull(name.getLastName()) && AppHelper.containsIgnoreCase(name.getLastName(), comparison)) {
                    filtered.add(name);
                }
            }

            result.values=filtered;
            result.count=filtered.size();

            return(result);
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Only visibleItems changes here. The full list stays as it was, and the full refresh
            // rebinds every row against the new positions.
            visibleItems= (ArrayList<TeacherListResponse.TeacherInfo>)results.values;
            notifyDataSetChanged();
        }
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        AppCompatCheckBox checkBox;
        RubikLight name;
        ImageView image;

        public AssignmentViewHolder(View view) {
            super(view);

            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            image = (ImageView) view.findViewById(R.id.img_profile);
            name = (RubikLight) view.findViewById(R.id.tv_name);

            image.setVisibility(View.GONE);
            checkBox.setOnCheckedChangeListener(this);

        }

        @Override
        public void onCheckedChanged(CompoundButton b, boolean checked) {

            //Flag the item at this position with the checkbox state
            int position = getAdapterPosition();
            // NO_POSITION (-1) comes back when the holder is not tied to a current adapter
            // position. Returning here keeps -1 from being used as a list index.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // The lookup uses visibleItems because the holder's position refers to the filtered
            // rows.
            TeacherListResponse.TeacherInfo s = visibleItems.get(position);

            s.setSelected(checked);
        }
    }
}
