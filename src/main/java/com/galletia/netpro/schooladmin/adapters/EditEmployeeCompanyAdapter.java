/*
 * Edits a list of work-experience records in place. Each row shows a record's company, website,
 * designation and from/to dates, and every change the user makes is written straight into the
 * ExperienceRecord at that row's adapter position. Typing in any of the three text fields goes
 * through one TextWatcher per row. Tapping the from or to area opens a date picker capped at the
 * adapter's creation time, and the chosen date is formatted and stored on the record. Tapping
 * delete only reports the view and position to the OnDeleteClickListener; the adapter itself
 * removes nothing.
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
import com.galletia.netpro.schooladmin.models.EmployeeProfile.ExperienceRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class EditEmployeeCompanyAdapter extends RecyclerView.Adapter{

    // Date picker targets
    private static final int TYPE_FROM = 2;
    /**
     * These values only need to differ from each other. onClick passes one to showDatePicker, and
     * the date callback compares it to choose setFromDate or setToDate.
     */
    private static final int TYPE_TO = 1;

    Context context;
    ArrayList<ExperienceRecord> items;
    /**
     * Fixed at construction and used as both the picker's starting date and its maximum. A
     * long-lived adapter therefore keeps treating that moment as today.
     */
    Calendar today;
    /**
     * A single Calendar shared by every row's holder. Each pick overwrites its year, month and day
     * and reads it back, while its time of day stays as it was at construction.
     */
    Calendar selectedDate;
    private EditEmployeeCompanyAdapter.OnDeleteClickListener listener;
    private String logTag = "EditEmployeeCompanyAdapter";

    public EditEmployeeCompanyAdapter(Context context, ArrayList<ExperienceRecord> items) {
        this.context = context;
        this.items = items;
        today = Calendar.getInstance();
        selectedDate = Calendar.getInstance();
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
        bindRow((EditCompanyViewHolder) holder, position);
    }

    public void bindRow(EditCompanyViewHolder holder, int pos){
        ExperienceRecord record = items.get(pos);

        // Labels are set on every bind rather than taken from the layout, so all rows show the
        // same captions.
        holder.companyNameLabel.setText("Company");
        holder.websiteLabel.setText("Website");
        holder.designationLabel.setText("Designation");
        holder.fromLabel.setText("Company From");
        holder.toLabel.setText("Company To");

        // The row's TextWatcher stays attached while binding, so setting this text also triggers
        // afterTextChanged, which writes the text back into the record at this holder's position.
        holder.companyNameEdit.setText(record.getCompanyName());
        holder.designationEdit.setText(record.getDesignation());
        holder.websiteEdit.setText(record.getWebsite());
        holder.fromDateText.setText(record.getCompanyFrom());
        holder.toDateText.setText(record.getCompanyTo());

        holder.companyNameEdit.setHint("Company");
        holder.designationEdit.setHint("Designation");
        holder.websiteEdit.setHint("Website");
    }

    public interface OnDeleteClickListener{
        void onDeleteClick(View v, int pos);
    }

    /**
     * Must be set before the user can tap delete, because onClick calls the listener directly.
     */
    public void setOnDeleteClickListener(EditEmployeeCompanyAdapter.OnDeleteClickListener clickListener){
        this.listener = clickListener;
    }

    public EditCompanyViewHolder inflateRow(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_edit_employee_profile, parent, false);
        return new EditCompanyViewHolder(view);
    }

    public class EditCompanyViewHolder extends RecyclerView.ViewHolder implements TextWatcher, View.OnClickListener{

        RubikLight companyNameLabel, websiteLabel, designationLabel, fromLabel, toDateText,
                toLabel, fromDateText;

        /**
         * All three fields share the holder's single TextWatcher, registered in the constructor.
         */
        RubikEditText companyNameEdit, designationEdit, websiteEdit;
        FloatingActionButton deleteButton;
        LinearLayout fromLayout, toLayout;

        public EditCompanyViewHolder(View itemView) {
            super(itemView);

            toDateText = itemView.findViewById(R.id.tv_to);
            toLabel = itemView.findViewById(R.id.lable_to);
            fromDateText = itemView.findViewById(R.id.tv_from);
            fromLabel = itemView.findViewById(R.id.lable_from);
            designationLabel = itemView.findViewById(R.id.lable_designation);
            websiteLabel = itemView.findViewById(R.id.lable_website);
            companyNameLabel = itemView.findViewById(R.id.lable_company_name);
            fromLayout = itemView.findViewById(R.id.lin_from);
            toLayout = itemView.findViewById(R.id.lin_to);
            companyNameEdit = itemView.findViewById(R.id.edit_company_name);
            websiteEdit = itemView.findViewById(R.id.edit_website);
            designationEdit = itemView.findViewById(R.id.edit_designation);
            deleteButton = itemView.findViewById(R.id.fab_delete_company);

            fromLayout.setOnClickListener(this);
            toLayout.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            websiteEdit.addTextChangedListener(this);
            designationEdit.addTextChangedListener(this);
            companyNameEdit.addTextChangedListener(this);
        }

        /**
         * Calendar.MONTH and the DatePicker month are both zero-based, while the yyyy/MM/dd
         * pattern prints the month one-based. A pick of month 2, day 5 therefore shows "03" for
         * the month and "05" for the day.
         */
        private void setFromDate(int year, int month, int day){
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
            Date date = selectedDate.getTime();
            String dateStr = new SimpleDateFormat("yyyy/MM/dd").format(date);
            fromDateText.setText(dateStr);
            // Stores exactly the text shown in the row, so the record and the view hold the same
            // string.
            items.get(getAdapterPosition()).setCompanyFrom(dateStr);
            Log.d(logTag, "from_date " + dateStr);
        }

        /**
         * Same steps as setFromDate, but it fills the to-date view and the record's company-to
         * field.
         */
        private void setToDate(int year, int month, int day){
            selectedDate.set(Calendar.YEAR, year);
            selectedDate.set(Calendar.MONTH, month);
            selectedDate.set(Calendar.DAY_OF_MONTH, day);
            Date date = selectedDate.getTime();
            String dateStr = new SimpleDateFormat("yyyy/MM/dd").format(date);
            toDateText.setText(dateStr);
            items.get(getAdapterPosition()).setCompanyTo(dateStr);
            Log.d(logTag, "to_date " + dateStr);
        }

        /**
         * Left empty. Only the finished text in afterTextChanged is used.
         */
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        // The shared watcher tells the edited field apart by its Editable
        @Override
        public void afterTextChanged(Editable editable) {
            // Compares the changed Editable's hashCode with each field's current Editable in turn.
            // The first match decides which record field gets the whole new text; if nothing
            // matches, nothing is stored.
            if (editable.hashCode() == companyNameEdit.getText().hashCode()){
                Log.d(logTag, "edit_company_name " + editable);
                // An emptied field is stored too, so clearing a field clears it in the record.
                items.get(getAdapterPosition()).setCompanyName(editable.toString());
            }
            else if (editable.hashCode() == designationEdit.getText().hashCode()){
                items.get(getAdapterPosition()).setDesignation(editable.toString());
                Log.d(logTag, "edit_designation " + editable);
            }
            else if (editable.hashCode() == websiteEdit.getText().hashCode()){
                items.get(getAdapterPosition()).setWebsite(editable.toString());
                Log.d(logTag, "edit_website " + editable);
            }
        }

        @Override
        public void onClick(View v) {
            // Starts as TYPE_FROM, but each path that reaches showDatePicker sets the type
            // explicitly.
            int type = TYPE_FROM;
            if (v == fromLayout){
                type = TYPE_FROM;
            }
            else if (v == toLayout){
                type = TYPE_TO;
            }
            else {
                // The delete button and any other view return here without opening a picker.
                if (v == deleteButton){
                    listener.onDeleteClick(v, getAdapterPosition());
                }
                return;
            }
            showDatePicker(type);
        }
        private void showDatePicker(final int type){
            final int year, month, day;
            // The picker opens on the adapter's fixed today, not on the date already stored in the
            // record.
            year = today.get(Calendar.YEAR);
            month = today.get(Calendar.MONTH);
            day = today.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int day) {
                    // Acts only while the picker view is on screen. The type captured from onClick
                    // decides which setter runs.
                    if (view.isShown()) {
                        if (type == TYPE_FROM)
                            setFromDate(year, month, day);
                        else if (type == TYPE_TO)
                            setToDate(year, month, day);
                    }
                }
            }, year, month, day);
            // Any date later than the moment the adapter was created cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(today.getTimeInMillis());
            datePickerDialog.show();
        }
    }
}
