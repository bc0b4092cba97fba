/*
 * Shows leave requests as cards and lets a supervisor act on pending ones in place. Each bind
 * picks one of three states from the request's flags. Approved and rejected rows show a read-only
 * comment, while pending rows show an editable comment box and a check box. The holder listens to
 * both controls and writes edits straight back into the shared items list, so the caller reads the
 * chosen requests and their comments from that same list afterwards. Rows are looked up by
 * getAdapterPosition when an event fires, so any change to the list must be announced through the
 * adapter's notify methods.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.LeaveListResponse;

import java.util.ArrayList;

public class ApprovedLeavesAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * The constructor stores this reference as given, so selection and comment edits made through
     * the holders land in the caller's own request objects.
     */
    ArrayList<LeaveListResponse.LeaveRequest> items;

    public ApprovedLeavesAdapter(Context context, ArrayList<LeaveListResponse.LeaveRequest> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createApprovedHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindApproved((ApprovedLeaveViewHolder) holder, position);
    }

    /**
     * Final approval is tested before rejection, so a request with both flags set to "1" shows as
     * Approved. A request matching neither flag, including one with null flags, shows as Pending.
     */
    public void bindApproved(ApprovedLeaveViewHolder holder, int position) {
        LeaveListResponse.LeaveRequest leave = items.get(position);
        // If the first name is missing and a last name exists, the label shows the last name alone.
        String name = leave.getFirstName();
        if (!AppHelper.isEmptyOrNull(leave.getLastName())) {
            name = AppHelper.isEmptyOrNull(name) ? leave.getLastName() : name + " " + leave.getLastName();
        }
        holder.name.setText("Name : " + name);
        holder.applied.setText("Days : " + leave.getLeaveTaken());
        holder.dateFrom.setText("From : " + leave.getDateFrom());
        holder.dateTo.setText("To : " + leave.getDateTo());
        holder.available.setText("Available Leaves : " + leave.getTotalLeaves());
        holder.reason.setText("Reason : " + leave.getReason());
        // TextUtils.equals accepts null, so a missing flag simply fails the match and falls
        // through to the next branch.
        if(TextUtils.equals(leave.getFinalApprove(), "1")){
            String comment = "";
            if (!AppHelper.isEmptyOrNull(leave.getSupervisorComment())) {
                comment = leave.getSupervisorComment();
            }
            holder.status.setText("Approved");
            holder.status.setBackgroundResource(R.drawable.bg_paid);
            // All three visibility calls are repeated in every branch because holders are
            // recycled. Without them, a pending row's edit box and check box would stay visible
            // when the holder is reused for an approved row.
            holder.commentEdit.setVisibility(View.GONE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.approvedCheck.setVisibility(View.GONE);
            holder.comment.setText("Comment : " + comment);
        }else if (TextUtils.equals(leave.getLeaveRejected(), "1")) {
            String comment = "";
            if (!AppHelper.isEmptyOrNull(leave.getSupervisorComment())) {
                comment = leave.getSupervisorComment();
            }
            holder.status.setText("Rejected");
            holder.status.setBackgroundResource(R.drawable.bg_partial);
            holder.commentEdit.setVisibility(View.GONE);
            holder.comment.setVisibility(View.VISIBLE);
            holder.approvedCheck.setVisibility(View.GONE);
            holder.comment.setText("Comment : " + comment);
        }else {
            holder.status.setText("Pending");
            holder.status.setBackgroundResource(R.drawable.bg_due);
            holder.commentEdit.setVisibility(View.VISIBLE);
            holder.comment.setVisibility(View.GONE);
            holder.approvedCheck.setVisibility(View.VISIBLE);
            // Setting the text fires this holder's afterTextChanged, so the watcher runs while
            // binding as well as when the user types.
            holder.commentEdit.setText(leave.getSupervisorComment());
            // The box always mirrors the item's selection, so a recycled holder shows this row's state.
            holder.approvedCheck.setChecked(leave.isSelected());
        }
    }

    public ApprovedLeaveViewHolder createApprovedHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_leaves_approved, parent, false);
        return new ApprovedLeaveViewHolder(view);
    }

    /**
     * The holder is its own text watcher and check listener, registered once in the constructor.
     * Each callback therefore finds its request through getAdapterPosition rather than through an
     * item captured at bind time.
     */
    public class ApprovedLeaveViewHolder extends RecyclerView.ViewHolder implements TextWatcher, CompoundButton.OnCheckedChangeListener {
        ImageView profileImage;
        RubikLight dateFrom, dateTo, available, applied, reason, comment, status, name;
        AppCompatCheckBox approvedCheck;
        RubikEditText commentEdit;

        public ApprovedLeaveViewHolder(View itemView) {
            super(itemView);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            dateFrom = (RubikLight) itemView.findViewById(R.id.tv_date_from);
            dateTo = (RubikLight) itemView.findViewById(R.id.tv_date_to);
            available = (RubikLight) itemView.findViewById(R.id.tv_available);
            applied = (RubikLight) itemView.findViewById(R.id.tv_applied);
            reason = (RubikLight) itemView.findViewById(R.id.tv_reason);
            comment = (RubikLight) itemView.findViewById(R.id.tv_comment);
            status = (RubikLight) itemView.findViewById(R.id.tv_status);
            name = (RubikLight) itemView.findViewById(R.id.tv_name);
            approvedCheck = (AppCompatCheckBox) itemView.findViewById(R.id.check);
            commentEdit = (RubikEditText) itemView.findViewById(R.id.edit_comment);
            commentEdit.addTextChangedListener(this);
            approvedCheck.setOnCheckedChangeListener(this);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Clearing the edit box clears the comment stored on the item.
            LeaveListResponse.LeaveRequest leave = items.get(getAdapterPosition());
            // only pending requests take the supervisor's comment
            if (TextUtils.equals(leave.getFinalApprove(), "0")) {
                // The guard tests only for final approve being exactly "0". A request whose flag
                // is null or any other value keeps its stored comment, while a rejected request
                // whose final approve is still "0" does take edits.
                leave.setSupervisorComment(s.toString());
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            LeaveListResponse.LeaveRequest leave = items.get(getAdapterPosition());
            if (TextUtils.equals(leave.getFinalApprove(), "0")) {
                // Unchecking clears the selection just as checking sets it, under the same
                // final-approve test as the comment.
                leave.setSelected(isChecked);
            }
        }
    }
}
