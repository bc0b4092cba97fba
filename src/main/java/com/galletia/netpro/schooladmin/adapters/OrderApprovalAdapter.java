/*
 * Shows purchase orders in the same row_products layout used for inventory items, reusing its text
 * views for order fields and adding an approve control and an approver line. An order whose
 * approved flag is the string "1" has its approve and edit controls hidden. Taps on edit, delete
 * and approve go to one ItemClickListener with the row position.
 */
package com.galletia.netpro.schooladmin.adapters;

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
import com.galletia.netpro.schooladmin.models.PurchaseOrderResponse;

import java.util.ArrayList;

public class OrderApprovalAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<PurchaseOrderResponse.PurchaseOrder> items;
    /**
     * Null until setClickListener runs. onClick calls it without a check, so it must be set before
     * a tap.
     */
    ItemClickListener clickListener;

    public OrderApprovalAdapter(Context context, ArrayList<PurchaseOrderResponse.PurchaseOrder> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((OrderApprovalViewHolder) holder, position);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    public void bindRow(OrderApprovalViewHolder holder, int position) {

        PurchaseOrderResponse.PurchaseOrder order = items.get(position);

        holder.itemName.setText("Product: " + order.getProductName());
        holder.orderNumber.setText("Order No.: " + order.getOrderNo());
        holder.orderDate.setText("Order Date: " + order.getOrderDate());
        holder.indent.setText("Indent: " + order.getIndentNo());
        holder.store.setText("Store: " + order.getStoreName());
        holder.category.setText("Category: " + order.getCategoryName());
        holder.quantity.setText("Quantity: " + order.getQuantity());
        holder.unitPrice.setText("Unit Price: " + order.getUnitePrice());
        holder.supplier.setText("Supplier: " + order.getSupplierName());

        // Only the exact string "1" counts as approved. Any other value, including null, gives
        // "No" and keeps the controls visible.
        String approved = "No";
        int visibility = View.VISIBLE;
        if (TextUtils.equals(order.getApproved(), "1")) {
            visibility = View.GONE;
            approved = "Yes";
        }

        // Visibility is set both ways on every bind, so a recycled row that showed an approved
        // order gets its controls back for an unapproved one.
        holder.approveLayout.setVisibility(visibility);
        holder.editButton.setVisibility(visibility);

        // The view receiving this text was set GONE in the holder constructor, and bindRow never
        // makes it visible.
        holder.approvedStatus.setText("Approved: " + approved);
        holder.approvedBy.setText("To be Approved by: " + order.getApproverName());

    }

    public OrderApprovalViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new OrderApprovalViewHolder(view);
    }

    public class OrderApprovalViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight itemName, orderNumber, orderDate, indent, store, category, quantity, unitPrice, supplier, approvedBy,
                approvedStatus, status;
        ImageView moreButton;
        RelativeLayout editButton, deleteButton, approveLayout;

        public OrderApprovalViewHolder (View view) {
            super(view);

            // The ids from the inventory layout are reused under other meanings. For example,
            // tv_serial holds the order number, tv_price the order date and tv_remarks the
            // approval text.
            itemName = (RubikLight) view.findViewById(R.id.tv_item);
            orderNumber = (RubikLight) view.findViewById(R.id.tv_serial);
            orderDate = (RubikLight) view.findViewById(R.id.tv_price);
            indent = (RubikLight) view.findViewById(R.id.tv_quantity);
            store = (RubikLight) view.findViewById(R.id.tv_unit);
            category = (RubikLight) view.findViewById(R.id.tv_invoice);
            quantity = (RubikLight) view.findViewById(R.id.tv_category);
            unitPrice = (RubikLight) view.findViewById(R.id.tv_supplier);
            supplier = (RubikLight) view.findViewById(R.id.tv_alloted_to);
            approvedStatus = (RubikLight) view.findViewById(R.id.tv_remarks);
            status = (RubikLight) view.findViewById(R.id.tv_status);
            approvedBy = (RubikLight) view.findViewById(R.id.tv_approved_by);

            moreButton = (ImageView) view.findViewById(R.id.img_more);

            editButton = (RelativeLayout) view.findViewById(R.id.rel_edit);
            deleteButton = (RelativeLayout) view.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout) view.findViewById(R.id.rel_approve);

            // These visibilities are fixed once per holder. Later, bindRow toggles only the
            // approve control and the edit button.
            approveLayout.setVisibility(View.VISIBLE);
            approvedBy.setVisibility(View.VISIBLE);

            moreButton.setVisibility(View.GONE);
            approvedStatus.setVisibility(View.GONE);
            status.setVisibility(View.GONE);

            // Unlike the inventory rows, the more button gets no click listener here, since it is
            // hidden.
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            approveLayout.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The clicked view is forwarded so the listener can tell edit, delete and approve
            // apart by view id.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
