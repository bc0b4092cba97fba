/*
 * Lists goods receipt (SRN) records in a RecyclerView on top of a generic product row layout. Each
 * record field is written as a "Label: value" string into a text view whose id and name come from
 * that layout rather than from the receipt data. Unused views are hidden once per holder, and only
 * the delete area is clickable. A tap goes from the holder's onClick to the ItemClickListener
 * given to setItemClickListener, carrying the tapped view and the row's adapter position.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.SrnListResponse;

import java.util.ArrayList;

public class GoodsReceiptAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<SrnListResponse.SrnRecord> items;
    /**
     * Set only through setItemClickListener, not by the constructor. onClick calls it without a
     * null check, so it must be set before any row can be tapped.
     */
    ItemClickListener itemClickListener;

    public GoodsReceiptAdapter(Context context, ArrayList<SrnListResponse.SrnRecord> items) {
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
        bindRow((GoodsReceiptViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The mapping is by slot, not by name: itemText shows the SRN number, serialText the purchase
     * order, priceText the SRN date, quantityText the invoice number, unitText the invoice date,
     * invoiceText other charges, categoryText tax and supplierText discount. Each value is joined
     * to its label with +, so a null getter result appears as the text "null".
     */
    public void bindRow(GoodsReceiptViewHolder holder, int position) {
        SrnListResponse.SrnRecord goodsReceipt = items.get(position);
        holder.itemText.setText("SRN No.: " + goodsReceipt.getSrnNo());
        holder.serialText.setText("Purchase Order: " + goodsReceipt.getPurchaseOrderNo());
        holder.priceText.setText("SRN Date: " + goodsReceipt.getSrnDate());
        holder.quantityText.setText("Invoice No.: " + goodsReceipt.getInvoiceNo());
        holder.unitText.setText("Invoice Date: " + goodsReceipt.getInvoiceDate());
        holder.invoiceText.setText("Other Charge: " + goodsReceipt.getOtherCharges());
        holder.categoryText.setText("Tax: " + goodsReceipt.getTax());
        holder.supplierText.setText("Discount: " + goodsReceipt.getDiscount());
    }

    public GoodsReceiptViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new GoodsReceiptViewHolder(view);
    }

    public class GoodsReceiptViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
        RubikLight itemText;
        RubikLight serialText;
        RubikLight priceText;
        RubikLight quantityText;
        RubikLight unitText;
        RubikLight invoiceText;
        RubikLight categoryText;
        RubikLight supplierText;
        RubikLight allottedToText;
        RubikLight remarksText;
        RubikLight statusText;
        ImageView moreIcon;
        RelativeLayout editLayout;
        RelativeLayout deleteLayout;
        RelativeLayout approveLayout;

        public GoodsReceiptViewHolder(View itemView) {
            super(itemView);
            itemText = itemView.findViewById(R.id.tv_item);
            serialText = itemView.findViewById(R.id.tv_serial);
            priceText = itemView.findViewById(R.id.tv_price);
            quantityText = itemView.findViewById(R.id.tv_quantity);
            unitText = itemView.findViewById(R.id.tv_unit);
            invoiceText = itemView.findViewById(R.id.tv_invoice);
            categoryText = itemView.findViewById(R.id.tv_category);
            supplierText = itemView.findViewById(R.id.tv_supplier);
            allottedToText = itemView.findViewById(R.id.tv_alloted_to);
            remarksText = itemView.findViewById(R.id.tv_remarks);
            statusText = itemView.findViewById(R.id.tv_status);
            moreIcon = itemView.findViewById(R.id.img_more);
            editLayout = itemView.findViewById(R.id.rel_edit);
            deleteLayout = itemView.findViewById(R.id.rel_delete);
            approveLayout = itemView.findViewById(R.id.rel_approve);
            // The layout has more slots than a receipt needs, so the extra ones are hidden here
            // once per holder. bindRow never changes visibility, so they stay hidden after
            // recycling.
            moreIcon.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            approveLayout.setVisibility(View.GONE);
            allottedToText.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);
            // deleteLayout is the only view given this holder as its click listener. editLayout
            // and approveLayout are hidden and get no listener, so within this adapter the
            // listener only receives taps on the delete area.
            deleteLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view so the listener can tell which control was pressed, and the
            // adapter position as the row reference.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
