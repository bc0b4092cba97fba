/*
 * Lists one student's fee terms inside a row of ClassFeeAdapter. setItems supplies the terms and
 * refreshes the list. bindRow writes each term's amounts followed by the suffix given at
 * construction, picks the status badge from the term's label, and builds one row per fee head in
 * the holder's heads container. Head rows are made in code rather than inflated, and the holder's
 * container is cleared of them on every bind. Amounts are longs shown as plain whole
 * numbers, with no grouping or decimals.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ClassFeeSummary.StudentFees.TermFee;
import com.galletia.netpro.schooladmin.models.ClassFeeSummary.StudentFees.TermFee.FeeHead;

import java.util.ArrayList;

public class FeeTermAdapter extends RecyclerView.Adapter
{

    /**
     * Tag for the position log lines written when a holder is created.
     */
    private final String tag = "InnerAdapter";

    Context context;
    /**
     * Null until setItems is called. getItemCount reads its size, so setItems must come before the
     * list is laid out.
     */
    ArrayList<TermFee> items;
    /**
     * Added after every amount with a space in between, so an amount of 1500 with the suffix abc
     * shows as "1500 abc".
     */
    private String suffix = "";

    public FeeTermAdapter(Context context , String suffix)
    {
        super();

        this.context = context;
        this.suffix = suffix;
    }

    @Override
    public int getItemCount() {
        // The count comes from the list last passed to setItems.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder always returns a FeeTermViewHolder.
        bindRow(((FeeTermViewHolder) holder) , position);
    }



    public void bindRow(FeeTermViewHolder holder, int position)
    {
        // All seven amounts are read as long and written as plain numbers followed by the suffix.
        TermFee termFee = items.get(position);
        String termName = termFee.getTermName();
        String status = termFee.getLabel();
        long amount = termFee.getAmount();
        long scholarship = termFee.getScholarshipAmount();
        long concession = termFee.getConcessionAmount();
        long fine = termFee.getFineAmount();
        long total = termFee.getTotal();
        long paidAmount = termFee.getPaidAmount();
        long due = termFee.getNetDue();

        holder.termText.setText(termName);
        holder.statusText.setText(status);

        // The badge is chosen by exact match: "Paid" gets bg_paid and "Partial" gets bg_partial.
        // Anything else, including null or a different case such as "paid", gets bg_due.
        if(TextUtils.equals(termFee.getLabel() , "Paid"))
            holder.statusText.setBackgroundResource(R.drawable.bg_paid);
        else if(TextUtils.equals(termFee.getLabel() , "Partial"))
            holder.statusText.setBackgroundResource(R.drawable.bg_partial);
        else
            holder.statusText.setBackgroundResource(R.drawable.bg_due);

        // Each value is set on every bind, so a reused holder never keeps the last term's numbers.
        holder.amountText.setText(amount+" "+this.suffix);
        holder.scholarshipText.setText(scholarship+" "+this.suffix);
        holder.concessionText.setText(concession+" "+this.suffix);
        holder.fineText.setText(fine+" "+this.suffix);
        holder.totalText.setText(total +" "+this.suffix);
        holder.totalPaidText.setText(paidAmount +" "+this.suffix);
        holder.dueText.setText(due +" "+this.suffix);


        //************************ bind fee heads **********************//
        ArrayList<FeeHead> heads = termFee.getHeads();
        // Overwritten with the pixel value for 8dp inside the loop and used for the padding on all
        // four sides of each head row.
        int padding = 0;

        // heads must not be null. The container is emptied first; with an empty list this block
        // is skipped, and the container keeps its visibility.
        holder.feeHeadsLayout.removeAllViews();
        if(heads.size()  > 0)
        {
            // prevent duplicate views
            if(holder.feeHeadsLayout.getChildCount() != heads.size()) {
                // Runs only when the container's child count differs from the number of heads.
                // Rows from the last bind were removed above, so the new rows fill an empty container.
                for (int i = 0; i < heads.size(); i++) {
                    FeeHead head = heads.get(i);
                    // make a row layout
                    LinearLayout layoutRow = new LinearLayout(context);
                    layoutRow.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);


                    // 8dp is converted to pixels through AppHelper.dpToPixels, so the padding
                    // scales with screen density.
                    padding = AppHelper.dpToPixels(context, 8);
                    layoutRow.setPadding(padding, padding, padding, padding);
                    layoutRow.setLayoutParams(layoutParams);

                    // rubik title
                    RubikLight titleText = new RubikLight(context);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // With weight 1, the title takes the width the amount leaves free, while the
                    // amount keeps its wrap_content width at the right edge.
                    titleParams.weight = 1;
                    titleText.setTextColor(ContextCompat.getColor(context, R.color.colortext));
                    titleText.setText(head.getTitle());
                    titleText.setLayoutParams(titleParams);

                    // rubik amount
                    RubikLight amountRubik = new RubikLight(context);
                    LinearLayout.LayoutParams amtParams = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    amountRubik.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    // Amounts are set to 16sp, while titles keep RubikLight's default size.
                    amountRubik.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    // A head's amount gets the same suffix as the term totals.
                    amountRubik.setText(head.getAmount() + " " + this.suffix);
                    amountRubik.setLayoutParams(amtParams);


                    // add rubik to row
                    layoutRow.addView(titleText);
                    layoutRow.addView(amountRubik);

                    // add row to main layout
                    holder.feeHeadsLayout.addView(layoutRow);
                }
            }

            // Made visible only when the term has at least one head. A term without heads leaves
            // the container empty, with the visibility the last bind left.
            holder.feeHeadsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Swaps the list reference and redraws every row. ClassFeeAdapter calls this on every bind of
     * a student row.
     */
    public void setItems(ArrayList<TermFee> items)
    {

        this.items = items;

        this.notifyDataSetChanged();
    }

    public FeeTermViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_class_wise_fee_inner, parent, false);
        FeeTermViewHolder holder = new FeeTermViewHolder(v);
        // The holder is not yet bound or attached at this point, so both of these log lines print
        // RecyclerView.NO_POSITION.
        Log.d(tag, "getLayoutPosition  "+holder.getLayoutPosition());
        Log.d(tag, "getAdapterPosition  "+holder.getAdapterPosition());
        return holder;
    }


    public class FeeTermViewHolder extends RecyclerView.ViewHolder
    {
        RubikLight termText, statusText, amountLabel, amountText, scholarshipLabel,
                scholarshipText, concessionLabel, concessionText, fineLabel,
                fineText, totalLabel, totalText, totalPaidLabel, totalPaidText,
                dueLabel, dueText;

        /**
         * feeHeadsLayout is the container that bindRow fills with code-built head rows. The other
         * layouts are only looked up.
         */
        LinearLayout feeHeadsLayout, amountLayout, scholarshipLayout, concessionLayout,
                fineLayout, totalLayout, totalPaidLayout, dueLayout;

        public FeeTermViewHolder(View itemView) {
            super(itemView);


            termText = itemView.findViewById(R.id.tv_term_name);
            statusText = itemView.findViewById(R.id.tv_status);

            amountLabel = itemView.findViewById(R.id.lable_amount);
            amountText = itemView.findViewById(R.id.tv_amount);

            scholarshipLabel = itemView.findViewById(R.id.lable_scholarship);
            scholarshipText = itemView.findViewById(R.id.tv_scholarship);

            concessionLabel = itemView.findViewById(R.id.lable_concession);
            concessionText = itemView.findViewById(R.id.tv_concession);

            fineLabel = itemView.findViewById(R.id.lable_fine);
            fineText = itemView.findViewById(R.id.tv_fine);

            totalLabel = itemView.findViewById(R.id.lable_total);
            totalText = itemView.findViewById(R.id.tv_total);

            totalPaidLabel = itemView.findViewById(R.id.lable_total_paid);
            totalPaidText = itemView.findViewById(R.id.tv_total_paid);

            dueLabel = itemView.findViewById(R.id.lable_due);
            dueText = itemView.findViewById(R.id.tv_due);

            feeHeadsLayout = itemView.findViewById(R.id.lin_fee_heads);
            amountLayout = itemView.findViewById(R.id.lin_amount);
            scholarshipLayout = itemView.findViewById(R.id.lin_scholarship);
            concessionLayout = itemView.findViewById(R.id.lin_concession);
            fineLayout = itemView.findViewById(R.id.lin_fine);
            totalLayout = itemView.findViewById(R.id.lin_total);
            totalPaidLayout = itemView.findViewById(R.id.lin_total_paid);
            dueLayout = itemView.findViewById(R.id.lin_due);
        }
    }
}
