/*
 * Turns a list of applied indents into the rows of a RecyclerView, each built from the shared
 * row_products layout. onCreateViewHolder inflates a row, and the holder looks up its views once
 * and hides the ones this screen does not use. onBindViewHolder then fills labelled text from the
 * indent at that position. Clicks on a row's edit or delete area go through the holder to the
 * ItemClickListener given by setItemClickListener, so the owning screen decides what each click
 * does. The adapter keeps a reference to the caller's list, so any change to that list must be
 * reported to the adapter.
 */
package com.galletia.netpro.employee.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.employee.model.AppliedIndentsResponse;

import java.util.ArrayList;

public class AppliedIndentAdapter extends RecyclerView.Adapter<AppliedIndentAdapter.AppliedIndentViewHolder> {

    Context context;
    ArrayList<AppliedIndentsResponse.AppliedIndent> items;
    /**
     * Receives the edit and delete clicks. It stays null until setItemClickListener is called, and
     * the holder calls it without a check, so it must be set before rows can be clicked.
     */
    ItemClickListener itemClickListener;

    public AppliedIndentAdapter(Context context, ArrayList<AppliedIndentsResponse.AppliedIndent> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // Reads the list on every call, so the row count follows the list passed in. That list
        // must not be null.
        return items.size();
    }

    @Override
    public AppliedIndentViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(AppliedIndentViewHolder holder, int position) {
        AppliedIndentViewHolder _holder = holder;

        populateViewHolder(_holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Binds one row's views once, when the holder is created. Visibility set in the constructor
     * lasts for the holder's life, while the edit area is reset on every bind because it depends
     * on the indent.
     */
    public class AppliedIndentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight productText, indentNoText, orderQuantityText, storeText, categoryText,
                invoiceText, categoryTag, approvedText, approvedByText, remarksText, statusText;
        ImageView moreImage;
        RelativeLayout editLayout, deleteLayout, approveLayout;

        public AppliedIndentViewHolder(View itemView) {
            super(itemView);

            // Field names follow their use on this screen, not the ids of the shared layout. For
            // example, the order quantity goes into tv_price and the store goes into tv_quantity.
            productText = itemView.findViewById(R.id.tv_item);
            indentNoText = itemView.findViewById(R.id.tv_serial);
            orderQuantityText = itemView.findViewById(R.id.tv_price);
            storeText = itemView.findViewById(R.id.tv_quantity);
            categoryText = itemView.findViewById(R.id.tv_unit);
            invoiceText = itemView.findViewById(R.id.tv_invoice);
            categoryTag = itemView.findViewById(R.id.tv_category);
            approvedText = itemView.findViewById(R.id.tv_supplier);
            approvedByText = itemView.findViewById(R.id.tv_alloted_to);
            remarksText = itemView.findViewById(R.id.tv_remarks);
            statusText = itemView.findViewById(R.id.tv_status);
            moreImage = itemView.findViewById(R.id.img_more);
            editLayout = itemView.findViewById(R.id.rel_edit);
            deleteLayout = itemView.findViewById(R.id.rel_delete);
            approveLayout = itemView.findViewById(R.id.rel_approve);

            // Approve, invoice, category tag, more, remarks and status are not used for applied
            // indents, so they are hidden for every row.
            approveLayout.setVisibility(View.GONE);

            invoiceText.setVisibility(View.GONE);
            categoryTag.setVisibility(View.GONE);
            moreImage.setVisibility(View.GONE);

            remarksText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);

            // Only edit and delete report clicks. Both use this holder as their listener, so
            // onClick forwards the view, and the listener tells the two apart by its id.
            editLayout.setOnClickListener(this);
            deleteLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Hands the clicked view and the value of getAdapterPosition() to the screen's listener.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public void populateViewHolder(AppliedIndentViewHolder holder, int position) {
        // The position must be within items.
        AppliedIndentsResponse.AppliedIndent appliedIndent = items.get(position);

        // Stays "No" unless the indent's approved flag is exactly "1".
        String approved = "No";

        holder.productText.setText("Product: " + appliedIndent.getProduct());
        holder.indentNoText.setText("Indent No.: " + appliedIndent.getIndentNo());
        holder.orderQuantityText.setText("Order Quantity: " + appliedIndent.getOrderQuantity());
        holder.storeText.setText("Store: " + appliedIndent.getStore());
        holder.categoryText.setText("Category: " + appliedIndent.getCategory());

        // TextUtils.equals accepts null, so a missing flag counts as not approved. Both branches
        // set the edit area because holders are reused: without the else, a row last bound to an
        // approved indent would keep its edit area hidden when it shows an unapproved one.
        if(TextUtils.equals(appliedIndent.getApproved(), "1")) {
            approved = "Yes";
            holder.editLayout.setVisibility(View.GONE);
        } else {
            holder.editLayout.setVisibility(View.VISIBLE);
        }

        holder.approvedText.setText("Approved: " + approved);

        // Starts empty so that a missing approver shows "Approved By: " rather than "Approved By:
        // null", which string concatenation would otherwise produce.
        String approvedBy = "";

        if(appliedIndent.getApprovedBy() != null) {
            approvedBy = appliedIndent.getApprovedBy();
        }

        holder.approvedByText.setText("Approved By: " + approvedBy);
    }

    public AppliedIndentViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because the RecyclerView adds the row itself. viewType is
        // ignored, so every row uses the same layout.
        View v = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new AppliedIndentViewHolder(v);
    }
}
