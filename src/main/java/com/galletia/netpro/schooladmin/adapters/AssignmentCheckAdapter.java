/*
 * Shows staff members as rows with a name and a checkbox, and writes each checkbox change back
 * into that member's selected flag. The adapter keeps a reference to the caller's list, so the
 * caller reads the chosen staff from the same objects it passed in. RecyclerView drives
 * inflateHolder and bindRow through the overridden create and bind methods.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StaffListResponse2;

import java.util.ArrayList;

public class AssignmentCheckAdapter extends RecyclerView.Adapter {

    Context context;
    /**
     * This is the caller's list object, not a copy; checkbox changes are written into its
     * elements.
     */
    ArrayList<StaffListResponse2.StaffMember> items;

    public AssignmentCheckAdapter(Context context, ArrayList<StaffListResponse2.StaffMember> items) {
        this.items = items;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    /**
     * Rebinds every row, which is needed after the caller changes the list or the selected flags
     * without going through the checkboxes.
     */
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AssignmentCheckViewHolder) holder, position);
    }

    public void bindRow(AssignmentCheckViewHolder holder, int position) {
        StaffListResponse2.StaffMember s = items.get(position);

        holder.name.setText(s.getEmpName());
        // The box is set from the model on every bind, so a recycled row shows this member's state
        // and not the state of the row it showed before.
        holder.checkBox.setChecked(s.isSelected());

    }

    public AssignmentCheckViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        return new AssignmentCheckViewHolder(view);
    }

    public class AssignmentCheckViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        AppCompatCheckBox checkBox;
        RubikLight name;
        ImageView image;

        public AssignmentCheckViewHolder(View view) {
            super(view);

            checkBox = (AppCompatCheckBox) view.findViewById(R.id.checkbox);
            image = (ImageView) view.findViewById(R.id.img_profile);
            name = (RubikLight) view.findViewById(R.id.tv_name);

            // The shared row layout has a profile image that this list does not use.
            image.setVisibility(View.GONE);
            // Each holder is registered as its own listener once, and it then serves whichever
            // position it is bound to later.
            checkBox.setOnCheckedChangeListener(this);

        }

        /**
         * The position is read when the change happens, not stored when the holder is built,
         * because the holder is reused for other rows.
         */
        @Override
        public void onCheckedChanged(CompoundButton b, boolean checked) {

            //Flag the item at this position with the checkbox state
            items.get(getAdapterPosition()).setSelected(checked);
        }
    }
}
