/*
 * Shows employees as checkable name rows and narrows them by a name search through an android
 * Filter. allItems keeps the full list and visibleItems the rows on screen; both start as the same
 * list. publishResults swaps in a filtered list of the same record objects and redraws every row.
 * Checking a box sets the selected flag on the shared record object, so a selection survives
 * filtering.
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
import com.galletia.netpro.common.model.EmployeeListResponse.EmployeeRecord;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

/**
 * Filterable list of selectable employees for managing an assignment
 */
public class ManageAssignmentAdapter2 extends RecyclerView.Adapter {
    Context context;
    String query = "";
    private ArrayList<EmployeeRecord> allItems = null;
    /**
     * Starts as the same reference as allItems; after any filtering it is a new list holding some
     * of the same record objects.
     */
    private ArrayList<EmployeeRecord> visibleItems = null;
    /**
     * One filter instance per adapter, which getFilter returns to callers.
     */
    private AssignmentFilter filter = new AssignmentFilter();

    public ManageAssignmentAdapter2(Context context, String searchQuery, ArrayList<EmployeeRecord> employeeRecords) {
        this.allItems = employeeRecords;
        this.query = searchQuery;
        this.visibleItems = employeeRecords;
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAssignmentViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAssignment((AssignmentViewHolder) holder, position);
    }

    /**
     * The shown name is the first name, followed by a space and the last name when the last name
     * is non-empty: first A and last B give "A B", while first A with a null last name gives "A".
     */
    public void bindAssignment(AssignmentViewHolder holder, int position) {
        EmployeeRecord record = visibleItems.get(position);
        String userName = record.getFirstName();

        if (!AppHelper.isEmptyOrNull(record.getLastName()))
            userName += " " + record.getLastName();
        holder.nameLabel.setText(userName);
        // Restoring the check state on a reused holder can trigger onCheckedChanged, which writes
        // the flag back to the record through visibleItems.
        holder.checkBox.setChecked(record.isSelected());
    }

    public AssignmentViewHolder createAssignmentViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        return new AssignmentViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return visibleItems.size();
    }
    /**
     * Rebinds every row, for example after the caller changes selections or records directly.
     */
    public void refresh() { notifyDataSetChanged(); }

    /**
     * Callers run getFilter().filter(text). The Filter calls performFiltering on a worker thread
     * and publishResults on the main thread.
     */
    public Filter getFilter() {
        return filter;
    }

    public class AssignmentViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        AppCompatCheckBox checkBox;
        ImageView profileImage;
        RubikLight nameLabel;

        public AssignmentViewHolder(View itemView) {
            super(itemView);

            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            nameLabel = (RubikLight) itemView.findViewById(R.id.tv_name);
            profileImage.setVisibility(View.GONE);

            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            int position = getAdapterPosition();
            // getAdapterPosition returns NO_POSITION while the row has no settled position, for
            // example while it is being removed, and the event is ignored then.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            EmployeeRecord record = visibleItems.get(position);
            record.setSelected(checked);
        }
    }

    private class AssignmentFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A record is kept when its first name contains the text, or when it has a non-empty
            // last name that contains it, both ignoring case: the text "an" keeps a first name
            // "Dan".
            String assignerString = constraint.toString();
            FilterResults results = new FilterResults();

            final ArrayList<EmployeeRecord> list = allItems;

            int count = list.size();
            // A new list sized for the worst case, so allItems itself is never reduced by
            // filtering.
            final ArrayList<EmployeeRecord> nlist = new ArrayList<EmployeeRecord>(count);

            EmployeeRecord recipientValue;

            for (int i = 0; i < count; i++) {
                recipientValue = list.get(i);

                if (AppHelper.containsIgnoreCase(recipientValue.getFirstName(),
                        assignerString) || (!AppHelper.isEmptyOrNull(recipientValue.getLastName()) && (AppHelper.containsIgnoreCase(recipientValue.getLastName(),
                        assignerString))))
                    nlist.add(recipientValue);
            }

            results.values = nlist;
            results.count = nlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the whole visible list and redraws every row, so positions used by the
            // check listener now refer to the filtered list.
            visibleItems = (ArrayList<EmployeeRecord>) results.values;
            notifyDataSetChanged();
        }
    }
}
