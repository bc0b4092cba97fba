/*
 * Shows purchase orders as the rows of a RecyclerView built from the shared row_products layout,
 * with one approve action per row. onCreateViewHolder inflates the row, and the holder hides the
 * edit, delete and more views and wires up only the approve area. onBindViewHolder fills labelled
 * text from the order at that position and hides the approve area once the order is approved. A
 * click on the approve area goes to the ItemClickListener given through setItemClickListener,
 * which decides what approving does. The adapter keeps the caller's list, so changes to that list
 * must be reported to the adapter.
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
import com.galletia.netpro.employee.model.PurchaseOrderListResponse;

import java.util.ArrayList;

public class PurchaseOrderAdapter extends RecyclerView.Adapter<PurchaseOrderAdapter.PurchaseOrderViewHolder> {

    Context context;
    ArrayList<PurchaseOrderListResponse.PurchaseOrder> items;
    /**
     * Stays null until setItemClickListener is called, and the holder calls it without a check. It
     * must therefore be set before any approve area can be clicked.
     */
    ItemClickListener itemClickListener;

    public PurchaseOrderAdapter(Context context, ArrayList<PurchaseOrderListResponse.PurchaseOrder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The row count always follows the list given in the constructor, which must not be null.
        return items.size();
    }

    @Override
    public PurchaseOrderViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PurchaseOrderViewHolder holder, int position) {
        PurchaseOrderViewHolder _holder = holder;

        populateViewHolder(_holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up one row's views once, when it is created. Fixed visibility is set here, while the
     * approve area is reset on every bind because it depends on the order.
     */
    public class PurchaseOrderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight productText, orderNoText, orderDateText, indentText, storeText, categoryText,
                quantityText, unitPriceText, supplierText, statusText, statusLabel, approvedByText;
        ImageView moreImage;
        RelativeLayout editLayout, deleteLayout, approveLayout;

        public PurchaseOrderViewHolder(View itemView) {
            super(itemView);

            // The views come from the shared layout, whose ids don't match their use here. The
            // order date goes into tv_price, the category into tv_invoice, and the status into
            // tv_remarks, while tv_status is hidden.
            productText = itemView.findViewById(R.id.tv_item);
            orderNoText = itemView.findViewById(R.id.tv_serial);
            orderDateText = itemView.findViewById(R.id.tv_price);
            indentText = itemView.findViewById(R.id.tv_quantity);
            storeText = itemView.findViewById(R.id.tv_unit);
            categoryText = itemView.findViewById(R.id.tv_invoice);
            quantityText = itemView.findViewById(R.id.tv_category);
            unitPriceText = itemView.findViewById(R.id.tv_supplier);
            supplierText = itemView.findViewById(R.id.tv_alloted_to);
            statusText = itemView.findViewById(R.id.tv_remarks);
            statusLabel = itemView.findViewById(R.id.tv_status);
            approvedByText = itemView.findViewById(R.id.tv_approved_by);
            moreImage = itemView.findViewById(R.id.img_more);
            editLayout = itemView.findViewById(R.id.rel_edit);
            deleteLayout = itemView.findViewById(R.id.rel_delete);
            approveLayout = itemView.findViewById(R.id.rel_approve);

            // The approver and status texts show on every row. Edit, delete and more stay hidden,
            // which leaves approve as the only action.
            approveLayout.setVisibility(View.VISIBLE);
            approvedByText.setVisibility(View.VISIBLE);
            moreImage.setVisibility(View.GONE);

            statusText.setVisibility(View.VISIBLE);
            statusLabel.setVisibility(View.GONE);

            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);

            // Only the approve area reports clicks, so every call forwarded to the listener comes
            // from it.
            approveLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Hands the clicked view and the value of getAdapterPosition() to the screen's listener.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

    public void populateViewHolder(PurchaseOrderViewHolder holder, int position) {
        // The position must be within items.
        PurchaseOrderListResponse.PurchaseOrder purchaseOrder = items.get(position);

        // Stays "Not Approved" unless the order's approved flag is exactly "1". A null flag also
        // counts as not approved.
        String status = "Not Approved";

        holder.productText.setText("Product: " + purchaseOrder.getProduct());
        holder.orderNoText.setText("Order No.: " + purchaseOrder.getOrderNo());
        holder.orderDateText.setText("Order Date: " + purchaseOrder.getOrderDate());
        holder.indentText.setText("Indent: " + purchaseOrder.getIndent());
        holder.storeText.setText("Store: " + purchaseOrder.getStore());
        holder.categoryText.setText("Category: " + purchaseOrder.getCategory());
        holder.quantityText.setText("Quantity: " + purchaseOrder.getQuantity());
        holder.unitPriceText.setText("Unit Price: " + purchaseOrder.getUnitPrice());
        holder.supplierText.setText("Supplier: " + purchaseOrder.getSupplier());

        // The approve area is set in both branches because holders are reused. Without the else,
        // an unapproved order bound into a holder last used for an approved one would lose its
        // approve action.
        if(TextUtils.equals(purchaseOrder.getApproved(), "1")) {
            status = "Approved";
            holder.approveLayout.setVisibility(View.GONE);
        } else {
            holder.approveLayout.setVisibility(View.VISIBLE);
        }

        holder.statusText.setText("Status: " + status);
        holder.approvedByText.setText("To be Approved by: " + purchaseOrder.getApprovedBy());
    }

    public PurchaseOrderViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Passes attachToRoot false because the RecyclerView attaches the row itself. viewType is
        // ignored, so all rows share one layout.
        View v = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new PurchaseOrderViewHolder(v);
    }
}
