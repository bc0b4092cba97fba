/*
 * Lists salary records in a RecyclerView by reusing a row layout built for employment history,
 * which has five label and value pairs. The holder hides the two from and to pairs once when it is
 * created. bindRow then relabels the three remaining pairs as Salary, Status and Update Date and
 * fills them from the record at that position. Holders are made in createRowHolder and filled in
 * bindRow, both reached from the RecyclerView callbacks, using the list passed to the constructor.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.SalaryList;

import java.util.ArrayList;

public class EmployeeCompanyAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Kept by reference and read by position in bindRow, so the caller must notify the adapter
     * after changing it.
     */
    ArrayList<SalaryList.SalaryRecord> items;

    public EmployeeCompanyAdapter(Context context, ArrayList<SalaryList.SalaryRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRowHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((EmployeeCompanyViewHolder) holder, position);
    }

    /**
     * The labels are fixed text, and the three values are shown exactly as the record returns
     * them, with no prefix or formatting. The view names follow the layout rather than the
     * content: companyName carries the salary, website the status and designation the added date.
     */
    public void bindRow(EmployeeCompanyViewHolder holder, int position) {
        SalaryList.SalaryRecord salaryInfo = items.get(position);
        holder.companyNameLabel.setText("Salary");
        holder.companyNameText.setText(salaryInfo.getSalary());
        holder.websiteLabel.setText("Status");
        holder.websiteText.setText(salaryInfo.getStatus());
        holder.designationLabel.setText("Update Date");
        holder.designationText.setText(salaryInfo.getAdded());
    }

    public EmployeeCompanyViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_employee_company, parent, false);
        return new EmployeeCompanyViewHolder(view);
    }

    public class EmployeeCompanyViewHolder extends RecyclerView.ViewHolder {
        RubikLight companyToText;
        RubikLight companyToLabel;
        RubikLight companyFromText;
        RubikLight companyFromLabel;
        RubikLight designationText;
        RubikLight designationLabel;
        RubikLight websiteText;
        RubikLight websiteLabel;
        RubikLight companyNameText;
        RubikLight companyNameLabel;

        /**
         * Hiding is done here rather than in bindRow because it is the same for every row. bindRow
         * never changes visibility, so recycled rows keep these four views hidden.
         */
        public EmployeeCompanyViewHolder(View itemView) {
            super(itemView);
            companyToText = itemView.findViewById(R.id.tv_company_to);
            companyToLabel = itemView.findViewById(R.id.label_company_to);
            companyFromText = itemView.findViewById(R.id.tv_company_from);
            companyFromLabel = itemView.findViewById(R.id.label_company_from);
            designationText = itemView.findViewById(R.id.tv_designation);
            designationLabel = itemView.findViewById(R.id.label_designation);
            websiteText = itemView.findViewById(R.id.tv_website);
            websiteLabel = itemView.findViewById(R.id.label_website);
            companyNameText = itemView.findViewById(R.id.tv_company_name);
            companyNameLabel = itemView.findViewById(R.id.label_company_name);
            companyFromLabel.setVisibility(View.GONE);
            companyToLabel.setVisibility(View.GONE);
            companyFromText.setVisibility(View.GONE);
            companyToText.setVisibility(View.GONE);
        }
    }
}
