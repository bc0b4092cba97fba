/*
 * Lists the fee terms of one fee breakdown, one row per term, showing the term name, a status
 * badge and seven amounts, each followed by the currency text. The badge background is picked from
 * the exact status label. Every amount is shown as the model returns it, with no arithmetic here.
 * The holder looks up its row views once per inflated layout, and bindRow writes text and the
 * badge background.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.FeeResponse;

import java.util.ArrayList;

public class ClassWiseFeeAdapter extends RecyclerView.Adapter<ClassWiseFeeAdapter.FeeRowHolder> {

    Context context;
    /**
     * Held by reference; adapter position n binds items.get(n), so the owner must call a notify
     * method for list changes to appear.
     */
    ArrayList<FeeResponse.FeeBreakdown.FeeTerm> items;
    /**
     * Appended after a single space to each amount; for example, 1500 with "USD" gives "1500 USD",
     * and an empty currency leaves a trailing space.
     */
    String currency = "";

    public ClassWiseFeeAdapter(Context context, ArrayList<FeeResponse.FeeBreakdown.FeeTerm> list, String cur) {
        this.context = context;
        this.items = list;
        this.currency = cur;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public FeeRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(FeeRowHolder holder, int position) {
        bindRow(holder, position);
    }

    /**
     * Term name, status and every amount are rewritten on each bind, so a recycled row never keeps
     * the previous term's values in those views.
     */
    public void bindRow(FeeRowHolder holder, int position) {
        FeeResponse.FeeBreakdown.FeeTerm info = items.get(position);
        holder.termName.setText(info.getTermName());
        holder.status.setText(info.getLabel());
        // TextUtils.equals is null-safe and case-sensitive: "Paid" gets bg_paid and "Partial" gets
        // bg_partial. Any other label, including null or "paid", falls to bg_due.
        if (TextUtils.equals(info.getLabel(), "Paid")) {
            holder.status.setBackgroundResource(R.drawable.bg_paid);
        } else if (TextUtils.equals(info.getLabel(), "Partial")) {
            holder.status.setBackgroundResource(R.drawable.bg_partial);
        } else {
            holder.status.setBackgroundResource(R.drawable.bg_due);
        }
        // String concatenation converts each value as returned, so no rounding or number
        // formatting happens here.
        holder.amount.setText(info.getTermAmount() + " " + currency);
        holder.scholarship.setText(info.getScholarshipAmt() + " " + currency);
        holder.concession.setText(info.getConcessionAmt() + " " + currency);
        holder.fine.setText(info.getFineAmt() + " " + currency);
        // Total and net due come from the model rather than being summed from the amounts above.
        holder.total.setText(info.getTotal() + " " + currency);
        holder.totalPaid.setText(info.getPaidAmt() + " " + currency);
        holder.due.setText(info.getNetDue() + " " + currency);
    }

    public FeeRowHolder createRow(final ViewGroup viewGroup, int viewType) {
        // attachToRoot is false, so the parent's layout params apply while RecyclerView adds the
        // view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_class_wise_fee_inner,
                viewGroup, false);
        return new FeeRowHolder(view);
    }

    /**
     * Caches the lookups so that binding does not search the view tree for every row.
     */
    public class FeeRowHolder extends RecyclerView.ViewHolder {

        RubikLight termName, status, amountLabel, amount, scholarshipLabel, scholarship, concessionLabel, concession, fineLabel, fine,
                totalLabel, total, totalPaidLabel, totalPaid, dueLabel, due, dueDateLabel, dueDate;
        LinearLayout feeHeadsLayout, amountLayout, scholarshipLayout, concessionLayout, fineLayout, totalLayout,
                totalPaidLayout, dueLayout, dueDateLayout;

        public FeeRowHolder(View view) {
            super(view);
            termName = (RubikLight) view.findViewById(R.id.tv_term_name);
            status = (RubikLight) view.findViewById(R.id.tv_status);
            amountLabel = (RubikLight) view.findViewById(R.id.lable_amount);
            amount = (RubikLight) view.findViewById(R.id.tv_amount);
            scholarshipLabel = (RubikLight) view.findViewById(R.id.lable_scholarship);
            scholarship = (RubikLight) view.findViewById(R.id.tv_scholarship);
            concessionLabel = (RubikLight) view.findViewById(R.id.lable_concession);
            concession = (RubikLight) view.findViewById(R.id.tv_concession);
            fineLabel = (RubikLight) view.findViewById(R.id.lable_fine);
            fine = (RubikLight) view.findViewById(R.id.tv_fine);
            totalLabel = (RubikLight) view.findViewById(R.id.lable_total);
            total = (RubikLight) view.findViewById(R.id.tv_total);
            totalPaidLabel = (RubikLight) view.findViewById(R.id.lable_total_paid);
            totalPaid = (RubikLight) view.findViewById(R.id.tv_total_paid);
            dueLabel = (RubikLight) view.findViewById(R.id.lable_due);
            due = (RubikLight) view.findViewById(R.id.tv_due);
            feeHeadsLayout = (LinearLayout) view.findViewById(R.id.lin_fee_heads);
            amountLayout = (LinearLayout) view.findViewById(R.id.lin_amount);
            scholarshipLayout = (LinearLayout) view.findViewById(R.id.lin_scholarship);
            concessionLayout = (LinearLayout) view.findViewById(R.id.lin_concession);
            fineLayout = (LinearLayout) view.findViewById(R.id.lin_fine);
            totalLayout = (LinearLayout) view.findViewById(R.id.lin_total);
            totalPaidLayout = (LinearLayout) view.findViewById(R.id.lin_total_paid);
            dueLayout = (LinearLayout) view.findViewById(R.id.lin_due);
            dueDateLayout = (LinearLayout) view.findViewById(R.id.lin_due_date);
            dueDateLabel = (RubikLight) view.findViewById(R.id.lable_due_date);
            dueDate = (RubikLight) view.findViewById(R.id.tv_due_date);
        }
    }
}
