/*
 * Lists fee report entries, one card per entry, showing student, class and term names and a
 * payment status badge. Each card also shows fee, scholarship, concession, fine, total, paid and
 * net due amounts, plus an optional breakdown by fee head. The suffix given to the constructor is
 * appended to the fee, scholarship, concession, fine, paid and due amounts and to each head's
 * amount. onCreateViewHolder inflates row_term_wise_fee and caches its views in a
 * TermWiseFeeHolder. onBindViewHolder fills them from the item at the position and rebuilds the
 * head rows in code on every bind.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.FeeReportResponse;

import java.util.ArrayList;

public class TermWiseFeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<FeeReportResponse.FeeReportItem> items;
    /**
     * Appended after one space to the displayed amounts; "1200" with suffix "INR" shows as "1200
     * INR".
     */
    String suffix = "";

    public TermWiseFeeAdapter(Context context, ArrayList<FeeReportResponse.FeeReportItem> items, String suffix) {
        this.context = context;
        this.items = items;
        this.suffix = suffix;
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
        bindRow((TermWiseFeeHolder)holder, position);
    }

    public void bindRow(TermWiseFeeHolder viewHolder, int position) {
        FeeReportResponse.FeeReportItem item = items.get(position);

        viewHolder.nameView.setText(item.getStudentName());
        viewHolder.classView.setText(item.getClassName());
        viewHolder.termView.setText(item.getTermName());
        // The label text both fills the badge and chooses its background below.
        viewHolder.statusView.setText(item.getLabel());

        // Matching is exact and case-sensitive: "Paid" and "Partial" get their own backgrounds,
        // and anything else, including "paid" or null, gets the due background.
        if(TextUtils.equals(item.getLabel(), "Paid")) {
            viewHolder.statusView.setBackgroundResource(R.drawable.bg_paid);
        } else if(TextUtils.equals(item.getLabel(), "Partial")) {
            viewHolder.statusView.setBackgroundResource(R.drawable.bg_partial);
        } else {
            viewHolder.statusView.setBackgroundResource(R.drawable.bg_due);
        }

        viewHolder.amountView.setText(item.getFeeAmount() + " " + suffix);
        viewHolder.scholarshipView.setText(item.getScholarshipAmt() + " " + suffix);
        viewHolder.concessionView.setText(item.getConcessionAmt() + " " + suffix);
        viewHolder.fineView.setText(item.getFineAmt()+ " " + suffix);
        viewHolder.totalView.setText(item.getTotal());
        viewHolder.totalPaidView.setText(item.getPaidAmt()+ " " + suffix);
        viewHolder.dueView.setText(item.getNetDue()+ " " + suffix);

        // The heads list is read for its size, so it has to be non-null; an empty list leaves the
        // breakdown hidden.
        ArrayList<FeeReportResponse.FeeReportItem.FeeHead> heads = item.getHeads();

        // Rows with no heads keep the heads layout cleared and hidden.
        viewHolder.feeHeadsLayout.removeAllViews();
        // Clearing and hiding first matters because holders are recycled: otherwise a row would
        // keep the head rows and visibility of the item it last showed.
        viewHolder.feeHeadsLayout.setVisibility(View.GONE);
        if(heads.size() > 0) {

            // Fee head rows are only added when the layout doesn't already hold one row per head
            if(viewHolder.feeHeadsLayout.getChildCount() != heads.size()) {

                // Builds one horizontal row per head: the title is stretched by weight to fill the
                // width, and the amount is sized to its text at the row's end.
                for (int i = 0; i < heads.size(); i++) {
                    FeeReportResponse.FeeReportItem.FeeHead feeHead = heads.get(i);

                    LinearLayout linearLayout = new LinearLayout(context);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The value 8 is passed through AppHelper.dpToPixels before being used as the
                    // padding on all four sides, since setPadding takes pixels.
                    int p = AppHelper.dpToPixels(context, 8);
                    linearLayout.setPadding(p, p, p, p);
                    linearLayout.setLayoutParams(linearLayoutParams);

                    RubikLight titleView = new RubikLight(context);
                    LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Weight 1 gives the title all the width left after the amount view, which
                    // pushes the amount to the end of the row.
                    titleParams.weight = 1.0f;
                    titleView.setTextColor(ContextCompat.getColor(context, R.color.colortext));
                    titleView.setText(feeHead.getTitle());
                    titleView.setLayoutParams(titleParams);

                    RubikLight valueView = new RubikLight(context);
                    LinearLayout.LayoutParams valueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    valueView.setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    // The leading empty string makes the expression a string whatever the amount's
                    // type; an amount of 500 with suffix "INR" becomes "500 INR".
                    valueView.setText(""+feeHead.getAmount() + " " + suffix);
                    // The amount size is given in sp so it follows the user's font scale, while
                    // the title keeps the RubikLight default size.
                    valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    valueView.setLayoutParams(valueParams);

                    linearLayout.addView(titleView);
                    linearLayout.addView(valueView);

                    viewHolder.feeHeadsLayout.addView(linearLayout);
                }
            }

            // Reached only when the item has at least one head, so the breakdown is visible only
            // when it has rows.
            viewHolder.feeHeadsLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflated with the stored context and not attached, because RecyclerView adds the row itself.
     */
    public TermWiseFeeHolder inflateRow(ViewGroup view, int position) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_term_wise_fee, view, false);
        return new TermWiseFeeHolder(rowView);
    }

    public class TermWiseFeeHolder extends RecyclerView.ViewHolder {

        RubikLight nameView;
        RubikLight classView;
        RubikLight termView;
        RubikLight statusView;
        RubikLight amountLabel;
        RubikLight amountView;
        RubikLight scholarshipLabel;
        RubikLight scholarshipView;
        RubikLight concessionLabel;
        RubikLight concessionView;
        RubikLight fineLabel;
        RubikLight fineView;
        RubikLight totalLabel;
        RubikLight totalView;
        RubikLight totalPaidLabel;
        RubikLight totalPaidView;
        RubikLight dueLabel;
        RubikLight dueView;
        LinearLayout feeHeadsLayout;

        LinearLayout amountLayout;
        LinearLayout scholarshipLayout;
        LinearLayout concessionLayout;
        LinearLayout fineLayout;
        LinearLayout totalLayout;
        LinearLayout totalPaidLayout;
        LinearLayout dueLayout;

        public TermWiseFeeHolder(View rootView) {
            super(rootView);

            nameView = (RubikLight) rootView.findViewById(R.id.tv_name);
            classView = (RubikLight) rootView.findViewById(R.id.tv_class_name);
            termView = (RubikLight) rootView.findViewById(R.id.tv_term_name);
            statusView = (RubikLight) rootView.findViewById(R.id.tv_status);
            amountLabel = (RubikLight) rootView.findViewById(R.id.lable_amount);
            amountView = (RubikLight) rootView.findViewById(R.id.tv_amount);
            scholarshipLabel = (RubikLight) rootView.findViewById(R.id.lable_scholarship);
            scholarshipView = (RubikLight) rootView.findViewById(R.id.tv_scholarship);
            concessionLabel = (RubikLight) rootView.findViewById(R.id.lable_concession);
            concessionView = (RubikLight) rootView.findViewById(R.id.tv_concession);
            fineLabel = (RubikLight) rootView.findViewById(R.id.lable_fine);
            fineView = (RubikLight) rootView.findViewById(R.id.tv_fine);
            totalLabel = (RubikLight) rootView.findViewById(R.id.lable_total);
            totalView = (RubikLight) rootView.findViewById(R.id.tv_total);
            totalPaidLabel = (RubikLight) rootView.findViewById(R.id.lable_total_paid);
            totalPaidView = (RubikLight) rootView.findViewById(R.id.tv_total_paid);
            dueLabel = (RubikLight) rootView.findViewById(R.id.lable_due);
            dueView = (RubikLight) rootView.findViewById(R.id.tv_due);
            feeHeadsLayout = (LinearLayout)rootView.findViewById(R.id.lin_fee_heads);
            amountLayout = (LinearLayout)rootView.findViewById(R.id.lin_amount);
            scholarshipLayout = (LinearLayout)rootView.findViewById(R.id.lin_scholarship);
            concessionLayout = (LinearLayout) rootView.findViewById(R.id.lin_concession);
            fineLayout = (LinearLayout) rootView.findViewById(R.id.lin_fine);
            totalLayout = (LinearLayout)rootView.findViewById(R.id.lin_total);
            totalPaidLayout = (LinearLayout)rootView.findViewById(R.id.lin_total_paid);
            dueLayout = (LinearLayout)rootView.findViewById(R.id.lin_due);
        }
    }
}
