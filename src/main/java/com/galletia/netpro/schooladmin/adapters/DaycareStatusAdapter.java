/*
 * Shows a list of student selections as rows that carry the student's name, grade and section and
 * a checkbox whose state is written straight into the matching StudentSelection. Each row also has
 * five tappable areas. A tap on any of them goes to the ItemClickListener set through
 * setItemClickListener, with the tapped view and the row's adapter position, so that listener must
 * tell the areas apart by the view. The list passed in is kept by reference, so the selection
 * flags set here can be seen by anything else holding that list.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentListResponse3.StudentSelection;

import java.util.ArrayList;

public class DaycareStatusAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * This is the caller's own list object. getItemCount, bindRow and the checkbox listener all
     * index into it by position.
     */
    ArrayList<StudentSelection> items;
    ItemClickListener itemClickListener;
    private String logTag = "DaycareStatusAdapter";

    public DaycareStatusAdapter(Context context, ArrayList<StudentSelection> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((DaycareStatusViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    public void bindRow(DaycareStatusViewHolder holder, int pos){
        StudentSelection studentSelection = items.get(pos);

        holder.nameText.setText("Student: " + studentSelection.getStudentName());

        String grade = studentSelection.getClassName();
        String section = studentSelection.getSectionName();

        // Joins class and section with a dash, so class 5 and section A give "Grade: 5-A". A null
        // part is printed as "null" by string concatenation.
        holder.gradeText.setText("Grade: " + grade + "-" + section);

        boolean isSelected = studentSelection.isSelected();
        // Detach the listener so restoring the state does not write back to the item
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(isSelected);
        // It is put back only after setChecked, so from here on only the user's own taps update
        // the item.
        holder.checkBox.setOnCheckedChangeListener(holder.checkedChangeListener);

    }


    public DaycareStatusViewHolder inflateRow(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_daycare_status, parent, false);
        return new DaycareStatusViewHolder(view);
    }

    public class DaycareStatusViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RubikLight nameText, gradeText;
        AppCompatCheckBox checkBox;
        /**
         * Only clicks are wired on these areas. bindRow sets no data on them.
         */
        RelativeLayout mealLayout, napLayout, nappyLayout, sickLayout, reportLayout;

        public DaycareStatusViewHolder(View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            gradeText = itemView.findViewById(R.id.tv_grade_name);
            checkBox = itemView.findViewById(R.id.checkbox);

            mealLayout = itemView.findViewById(R.id.rel_meal);
            napLayout = itemView.findViewById(R.id.rel_nap);
            nappyLayout = itemView.findViewById(R.id.rel_nappy);
            sickLayout = itemView.findViewById(R.id.rel_sick);
            reportLayout = itemView.findViewById(R.id.rel_report);

            mealLayout.setOnClickListener(this);
            napLayout.setOnClickListener(this);
            nappyLayout.setOnClickListener(this);
            sickLayout.setOnClickListener(this);
            reportLayout.setOnClickListener(this);

            // The checkedChangeListener field below is already set at this point, because Java
            // runs field initializers before the rest of the constructor body.
            checkBox.setOnCheckedChangeListener(checkedChangeListener);

        }
        /**
         * Looks up the item by the holder's adapter position at the moment the box changes, not by
         * the position it was bound at.
         */
        CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Log.d(logTag, "onCheckedChanged " + isChecked);
                items.get(getAdapterPosition()).setSelected(isChecked);
            }
        };
        @Override
        public void onClick(View v) {
            // Passes the tapped layout itself, so the listener can only tell meal, nap, nappy,
            // sick and report apart by the view it receives.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
