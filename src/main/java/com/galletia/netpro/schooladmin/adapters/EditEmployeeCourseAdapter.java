/*
 * Shows each of an employee's education records in an editable row and writes edits straight back
 * into the record objects of the list it was given. bindCourse relabels a profile row layout with
 * course terms and fills it from the record. The view holder then copies typed text and picked
 * dates into the record at its current adapter position. Dates come from showDatePicker and are
 * stored as yyyy/MM/dd text. Delete taps go to the listener from setItemClickListener, which must
 * be set before a delete button is tapped because onClick calls it without a check.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.EmployeeProfile;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Adapter for editing an employee's course entries
 */
public class EditEmployeeCourseAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Holds the caller's list by reference, so every edit made through a holder changes records
     * the caller also sees.
     */
    ArrayList<EmployeeProfile.EducationRecord> items;
    /**
     * One Calendar shared by all holders; setFromDate and setToDate overwrite its year, month and
     * day before reading it, so only the time of day from construction carries into the formatted
     * result.
     */
    Calendar selectedDate;
    /**
     * Fixed at construction; showDatePicker uses it both as the dialog's starting day and as its
     * upper bound, so a long-lived adapter keeps capping at the day it was created.
     */
    Calendar today;
    private String logTag = "EditEmployeeCourseAdapter";
    private ItemClickListener itemClickListener;

    public EditEmployeeCourseAdapter(Context context, ArrayList<EmployeeProfile.EducationRecord> educationRecords) {
        this.context = context;
        this.items = educationRecords;
        today = Calendar.getInstance();
        selectedDate = Calendar.getInstance();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createCourseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCourse((CourseViewHolder) holder, position);
    }

    /**
     * The row's views are named for company data. Here the company-name edit holds the course, the
     * designation edit holds the percentage and the website edit holds the institution, and
     * afterTextChanged must keep the same mapping.
     */
    public void bindCourse(CourseViewHolder holder, int position) {
        EmployeeProfile.EducationRecord record = items.get(position);
        holder.companyNameLabel.setText("Course");
        holder.websiteLabel.setText("Institute");
        holder.designationLabel.setText("Percentage");
        holder.fromLabel.setText("Course From");
        holder.toLabel.setText("Course To");

        // setText triggers the TextWatcher that the holder constructor registered, so
        // afterTextChanged also runs for these fields while a row is being bound.
        holder.companyNameEdit.setText(record.getCourse());
        holder.designationEdit.setText(record.getPercentage());
        holder.websiteEdit.setText(record.getInstitution());
        holder.fromDateView.setText(record.getCourseFrom());
        holder.toDateView.setText(record.getCourseTo());

        holder.companyNameEdit.setHint("Course");
        holder.designationEdit.setHint("Percentage");
        holder.websiteEdit.setHint("Institute");
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The view is inflated with the parent only for layout parameters and is not attached, because
     * RecyclerView attaches item views itself.
     */
    public CourseViewHolder createCourseViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_edit_employee_profile, parent, false);
        return new CourseViewHolder(itemView);
    }

    public interface ItemClickListener {
        public void onItemClick(View view, int pos);
    }

    /**
     * Every handler looks up its record with getAdapterPosition when the event fires, rather than
     * using the position captured at bind time, so it follows the row if items move.
     */
    public class CourseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener,
            TextWatcher {
        RubikLight toDateView, toLabel, fromDateView, fromLabel, designationLabel, websiteLabel, companyNameLabel;
        LinearLayout fromLayout, toLayout;
        RubikEditText companyNameEdit, websiteEdit, designationEdit;
        FloatingActionButton deleteButton;

        public CourseViewHolder(View itemView) {
            super(itemView);
            toDateView = (RubikLight) itemView.findViewById(R.id.tv_to);
            toLabel = (RubikLight) itemView.findViewById(R.id.lable_to);
            fromDateView = (RubikLight) itemView.findViewById(R.id.tv_from);
            fromLabel = (RubikLight) itemView.findViewById(R.id.lable_from);

            designationLabel = (RubikLight) itemView.findViewById(R.id.lable_designation);
            websiteLabel = (RubikLight) itemView.findViewById(R.id.lable_website);
            companyNameLabel = (RubikLight) itemView.findViewById(R.id.lable_company_name);

            fromLayout = (LinearLayout) itemView.findViewById(R.id.lin_from);
            toLayout = (LinearLayout) itemView.findViewById(R.id.lin_to);

            companyNameEdit = (RubikEditText) itemView.findViewById(R.id.edit_company_name);
            websiteEdit = (RubikEditText) itemView.findViewById(R.id.edit_website);
            designationEdit = (RubikEditText) itemView.findViewById(R.id.edit_designation);
            deleteButton = (FloatingActionButton) itemView.findViewById(R.id.fab_delete_company);

            fromLayout.setOnClickListener(this);
            toLayout.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            websiteEdit.addTextChangedListener(this);
            designationEdit.addTextChangedListener(this);
            companyNameEdit.addTextChangedListener(this);
        }

        /**
         * monthOfYear arrives zero-based from the DatePicker, so month index 2 with day 5 formats
         * as 03 for MM and 05 for dd. The text shown in fromDateView is the same string that is
         * stored in courseFrom.
         */
        private void setFromDate(int year, int monthOfYear, int dayOfMonth) {
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, monthOfYear);
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            Date date = selectedDate.getTime();

            // A new formatter is built on each call and uses the device's default locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String selected = format.format(date);

            fromDateView.setText(selected);
            items.get(getAdapterPosition()).setCourseFrom(selected);
            Log.d(logTag, "from_date " + selected);
        }

        /**
         * Mirrors setFromDate but fills toDateView and the record's courseTo.
         */
        private void setToDate(int year, int monthOfYear, int dayOfMonth) {
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, monthOfYear);
            selectedDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Date date = selectedDate.getTime();
            SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
            String selected = format.format(date);

            toDateView.setText(selected);
            items.get(getAdapterPosition()).setCourseTo(selected);
            Log.d(logTag, "to_date " + selected);
        }

        /**
         * Shows the DatePickerDialog starting at the adapter's creation date, which is also the latest selectable date
         *
         * @param mode 2 to set the from date, 1 to set the to date
         */
        private void showDatePicker(final int mode) {

            // The dialog opens on the adapter's creation day, not on the date already stored in
            // the record.
            int year = today.get(Calendar.YEAR);
            int month = today.get(Calendar.MONTH);
            int day = today.get(Calendar.DAY_OF_MONTH);

            DatePickerDialog dialog = new DatePickerDialog(context,
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                            // The callback does nothing unless the picker view is currently
                            // displayed, so a callback that arrives after the dialog's views are
                            // hidden leaves the record unchanged.
                            if (!view.isShown()) return;

                            // Any mode other than 2 or 1 picks a date but stores nothing.
                            if (mode == 2) {
                                setFromDate(year, monthOfYear, dayOfMonth);
                            } else if (mode == 1) {
                                setToDate(year, monthOfYear, dayOfMonth);
                            }
                        }

                    }, year, month, day);

            dialog.getDatePicker().setMaxDate(today.getTimeInMillis());
            dialog.show();
        }

        @Override
        public void afterTextChanged(Editable editable) {
            // The edited field is found by comparing hash codes of the editables
            int dataHolderHash = editable.hashCode();
            // A change in an editable that matches none of the three fields falls through every
            // branch and leaves the record unchanged.
            if (dataHolderHash == companyNameEdit.getText().hashCode()) {
                Log.d(logTag, "edit_company_name " + editable);
                // An emptied field is stored too, so clearing the text clears the model.
                items.get(getAdapterPosition()).setCourse(editable.toString());
            } else if (dataHolderHash == designationEdit.getText().hashCode()) {
                // The percentage is stored as raw text without numeric parsing, so an input such
                // as 85.5, or an empty field, is saved exactly as typed.
                items.get(getAdapterPosition()).setPercentage(editable.toString());
                Log.d(logTag, "edit_designation " + editable);
            } else if (dataHolderHash == websiteEdit.getText().hashCode()) {
                items.get(getAdapterPosition()).setInstitution(editable.toString());
                Log.d(logTag, "edit_website " + editable);
            }
        }

        @Override
        public void onClick(View v) {
            // Views are matched by identity. The from row opens the picker in mode 2 and the to
            // row in mode 1. The delete button only reports the position; removing the item is
            // left to the listener.
            if (v == fromLayout) {
                showDatePicker(2);
            } else if (v == toLayout) {
                showDatePicker(1);
            } else if (v == deleteButton)
                itemClickListener.onItemClick(v, getAdapterPosition());
        }

        /**
         * beforeTextChanged and onTextChanged are required by TextWatcher; all the work happens in
         * afterTextChanged.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        }
    }
}
