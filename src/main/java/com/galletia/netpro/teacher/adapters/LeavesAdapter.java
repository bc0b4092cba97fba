/*
 * Shows a read-only list of leave entries. Each card gives the days taken, the dates, the
 * available leave, the reason, the supervisor's comment and a status badge. The status comes from
 * two string flags on the entry. There are no controls or click listeners, so the adapter only
 * reads from the shared list.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.LeaveResponse;

import java.util.ArrayList;

public class LeavesAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<LeaveResponse.LeaveEntry> items;

    public LeavesAdapter(Context context, ArrayList<LeaveResponse.LeaveEntry> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createLeaveHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLeave((LeaveViewHolder) holder, position);
    }

    /**
     * Every text field and the badge are set on every bind, so a recycled holder never keeps text
     * from an earlier row.
     */
    public void bindLeave(LeaveViewHolder holder, int position) {
        LeaveResponse.LeaveEntry leave = items.get(position);
        holder.applied.setText("Leaves Taken : " + leave.getLeaveTaken());
        holder.dateFrom.setText("Date From : " + leave.getDateFrom());
        holder.dateTo.setText("Date To : " + leave.getDateTo());
        holder.available.setText("Available Leaves : " + leave.getTotalLeaves());
        holder.reason.setText("Reason : " + leave.getReason());
        // A null or empty supervisor comment becomes "", so the line reads "Comment : " and never
        // shows "null".
        String comment = "";
        if (!AppHelper.isEmptyOrNull(leave.getSupervisorComment())) {
            comment = leave.getSupervisorComment();
        }
        holder.comment.setText("Comment : " + comment);

        // Approval is tested first, so an entry with both flags "1" shows as Approved. Only the
        // exact string "1" counts. When both flags are "0", null or any other value, the entry
        // shows as Pending with the due background.
        if (TextUtils.equals(leave.getFinalApprove(), "1")) {
            holder.status.setText("Approved");
            holder.status.setBackgroundResource(R.drawable.bg_paid);
        } else if (TextUtils.equals(leave.getLeaveRejected(), "1")) {
            holder.status.setText("Rejected");
            holder.status.setBackgroundResource(R.drawable.bg_partial);
        } else {
            holder.status.setText("Pending");
            holder.status.setBackgroundResource(R.drawable.bg_due);
        }
    }

    public LeaveViewHolder createLeaveHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_leaves, parent, false);
        return new LeaveViewHolder(view);
    }

    public class LeaveViewHolder extends RecyclerView.ViewHolder {
        ImageView profileImage;
        RubikLight dateFrom, dateTo, available, applied, reason, comment, status;

        public LeaveViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            dateFrom = (RubikLight) itemView.findViewById(R.id.tv_date_from);
            dateTo = (RubikLight) itemView.findViewById(R.id.tv_date_to);
            available = (RubikLight) itemView.findViewById(R.id.tv_available);
            applied = (RubikLight) itemView.findViewById(R.id.tv_applied);
            reason = (RubikLight) itemView.findViewById(R.id.tv_reason);
            comment = (RubikLight) itemView.findViewById(R.id.tv_comment);
            status = (RubikLight) itemView.findViewById(R.id.tv_status);
        }
    }
}
