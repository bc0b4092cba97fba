/*
 * Lists payslip summaries as rows showing name, role, department and net amount, with an eye icon
 * that reports taps. onCreateViewHolder inflates rows through createRow and onBindViewHolder fills
 * them through bindRow. Each holder hides its delete icon and routes eye-icon taps to the
 * ItemClickListener given in setClickListener, passing the row's adapter position so the caller
 * can index the same list it handed to the constructor. The list is kept by reference, so changes
 * to it must be followed by a notify call.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.PayslipsResponse.PayslipSummary;

import java.util.ArrayList;

public class HomeworkAllAdapter extends RecyclerView.Adapter {

    ArrayList<PayslipSummary> items;
    Context context;
    /**
     * Receives eye-icon taps; onClick calls it directly, so it must be set through
     * setClickListener before any row is tapped.
     */
    ItemClickListener clickListener;

    public HomeworkAllAdapter(Context context, ArrayList<PayslipSummary> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((HomeworkHolder) holder, position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void bindRow(final HomeworkHolder holder, final int position) {
        PayslipSummary summary = items.get(position);
        // A missing first name is shown as empty; the last name is appended when present.
        String name = summary.getFirstName() == null ? "" : summary.getFirstName();
        if (!AppHelper.isEmptyOrNull(summary.getLastName())) {
            // An empty first name takes the last name alone, so no leading space appears;
            // otherwise the two parts are joined with one space.
            name = name.isEmpty() ? summary.getLastName() : name + " " + summary.getLastName();
        }
        holder.nameView.setText("Name - " + name);
        // The role goes into the view held as endDateView and the department into startDateView;
        // only the text prefixes tell the two apart on screen.
        holder.endDateView.setText("Role - " + summary.getRoleName());
        holder.startDateView.setText("Department - " + summary.getDepartmentName());
        holder.descriptionView.setText("Salaray - " + summary.getNetAmount());
    }

    public HomeworkHolder createRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        HomeworkHolder holder = new HomeworkHolder(view);
        return holder;
    }

    public class HomeworkHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight nameView;
        RubikLight startDateView;
        RubikLight endDateView;
        RubikLight descriptionView;
        FontAwesome eyeIcon;
        FontAwesome deleteIcon;

        public HomeworkHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDateView = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDateView = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            descriptionView = (RubikLight) itemView.findViewById(R.id.tv_description);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            // The delete icon is hidden on every row, so only the eye icon responds to taps.
            deleteIcon.setVisibility(View.GONE);
            eyeIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
