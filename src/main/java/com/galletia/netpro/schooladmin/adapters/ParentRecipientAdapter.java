/*
 * Shows a searchable, checkable list of parents in a RecyclerView, taking either the father's or
 * the mother's name based on each record's preferred contact. Two lists back it: allParents keeps
 * every record and visibleParents holds the rows on screen, and both start as the same list. The
 * filter searches allParents and replaces visibleParents with the matches. Checking a box sets the
 * selected flag on the shared record object, so selections survive filtering. refresh only calls
 * notifyDataSetChanged.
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
import com.galletia.netpro.common.model.ParentListResponse.ParentRecord;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

public class ParentRecipientAdapter extends RecyclerView.Adapter  {

    Context context;
    String title = "";
    private ArrayList<ParentRecord> allParents = null;
    private ArrayList<ParentRecord> visibleParents = null;
    /**
     * One filter instance is reused for every search, and getFilter returns it.
     */
    private ParentFilter filter = new ParentFilter();

    public ParentRecipientAdapter(Context context, String title, ArrayList<ParentRecord> parents) {
        this.allParents = parents;
        this.title = title;
        this.visibleParents = parents;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts only the visible rows, so after filtering the count equals the number of matches.
        return visibleParents.size();
    }
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindRow((ParentRecipientViewHolder) holder, position);
    }

    public void bindRow(final ParentRecipientViewHolder holder, final int position){
        ParentRecord parent = visibleParents.get(position);

        // With preferred contact father, the father's first, middle and last names are joined by
        // spaces, skipping an empty middle or last name. mother works the same way on the mother's
        // names, and with no preferred contact the father's names are used. For example, father
        // Juan with no middle name and last name Perez gives "Juan Perez". Any other preferred
        // value leaves the name empty.
        String parentName = "";

        if(!AppHelper.isEmptyOrNull(parent.getPreferredContact())){
            if(parent.getPreferredContact().equals("father")) {
                parentName = parent.getFatherName();
                if(!AppHelper.isEmptyOrNull(parent.getFatherMiddleName())){
                    parentName += " "+parent.getFatherMiddleName();
                }
                if(!AppHelper.isEmptyOrNull(parent.getFatherLastName())){
                    parentName += " "+parent.getFatherLastName();
                }
            } else if(parent.getPreferredContact().equals("mother")){
                parentName = parent.getMotherName();
                if(!AppHelper.isEmptyOrNull(parent.getMotherMiddleName())){
                    parentName += " "+parent.getMotherMiddleName();
                }
                if(!AppHelper.isEmptyOrNull(parent.getMotherLastName())){
                    parentName += " "+parent.getMotherLastName();
                }
            }
        } else{
            parentName = parent.getFatherName();
            if(!AppHelper.isEmptyOrNull(parent.getFatherMiddleName())){
                parentName += " "+parent.getFatherMiddleName();
            }
            if(!AppHelper.isEmptyOrNull(parent.getFatherLastName())){
                parentName += " "+parent.getFatherLastName();
            }
        }

        holder.nameView.setText(parentName);
        // Restores the checkbox from the record's flag, because a recycled holder still shows the
        // state of its previous row.
        holder.checkBox.setChecked(parent.isSelected());
    }

    public ParentRecipientViewHolder createRow(ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        ParentRecipientViewHolder viewHolder = new ParentRecipientViewHolder(view);
        return viewHolder;
    }

    public class ParentRecipientViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener{

        AppCompatCheckBox checkBox;
        ImageView profileView;
        RubikLight nameView  ;

        public ParentRecipientViewHolder(View view) {
            super(view);

            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            profileView = (ImageView) view.findViewById(R.id.img_profile);
            nameView = (RubikLight) view.findViewById(R.id.tv_name);

            profileView.setVisibility(View.GONE);

            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int position = getAdapterPosition();
            // A holder that is being removed or not yet laid out has no adapter position.
            // Returning here avoids indexing visibleParents with -1.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            // Indexes visibleParents because positions refer to the visible rows. The record is
            // the same object held in allParents, so the flag is kept in both lists.
            visibleParents.get(position).setSelected(isChecked);
        }
    }

    public Filter getFilter() {
        return filter;
    }

    private class ParentFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            // constraint is used as given; matching is a case-insensitive substring check through
            // AppHelper.containsIgnoreCase.
            String filterString = constraint.toString();

            FilterResults results = new FilterResults();
            // Search the full list, not only the visible rows
            final ArrayList<ParentRecord> list = allParents;

            int count = list.size();
            // Sized to the full count, which is the upper bound on the number of matches.
            final ArrayList<ParentRecord> newlist = new ArrayList<ParentRecord>(count);

            ParentRecord record = null;


            for (int i = 0; i < count; i++) {
                record = (ParentRecord) list.get(i);

                // Mirrors the name rules in bindRow, so a record matches only on the names it
                // displays: the first name is always tested, and the middle and last names only
                // when present. For example, the query "per" matches father Juan Perez. Records
                // with any other preferred value never match.
                if(!AppHelper.isEmptyOrNull(record.getPreferredContact())) {
                    if(record.getPreferredContact().equals("father")) {
                        if(AppHelper.containsIgnoreCase(record.getFatherName(), filterString) ||
                                (!AppHelper.isEmptyOrNull(record.getFatherMiddleName()) && AppHelper.containsIgnoreCase(record.getFatherMiddleName(), filterString))
                                || (!AppHelper.isEmptyOrNull(record.getFatherLastName()) && AppHelper.containsIgnoreCase(record.getFatherLastName(), filterString))) {
                            newlist.add(record);
                        }
                    } else if(record.getPreferredContact().equals("mother")) {
                        if(AppHelper.containsIgnoreCase(record.getMotherName(), filterString) ||
                                (!AppHelper.isEmptyOrNull(record.getMotherMiddleName()) && AppHelper.containsIgnoreCase(record.getMotherMiddleName(), filterString))
                                || (!AppHelper.isEmptyOrNull(record.getMotherLastName()) && AppHelper.containsIgnoreCase(record.getMotherLastName(), filterString))) {
                            newlist.add(record);
                        }
                    }
                } else{
                    if(AppHelper.containsIgnoreCase(record.getFatherName(), filterString) ||
                            (!AppHelper.isEmptyOrNull(record.getFatherMiddleName()) && AppHelper.containsIgnoreCase(record.getFatherMiddleName(), filterString))
                            || (!AppHelper.isEmptyOrNull(record.getFatherLastName()) && AppHelper.containsIgnoreCase(record.getFatherLastName(), filterString))) {
                        newlist.add(record);
                    }
                }

            }

            results.values = newlist;
            results.count = newlist.size();

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Android runs publishResults on the main thread after performFiltering finishes on a
            // worker thread, so the list is swapped and the change is announced on the UI thread.
            visibleParents = (ArrayList<ParentRecord>) results.values;
            notifyDataSetChanged();
        }
    }
}
