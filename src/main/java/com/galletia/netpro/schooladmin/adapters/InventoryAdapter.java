/*
 * Shows issued inventory items as rows of labelled fields, a coloured status badge and a line
 * saying who the item is allotted to. Taps on the edit, delete and more buttons all go to one
 * ItemClickListener with the row's adapter position, and the listener tells the buttons apart by
 * the view it receives. The three setter names all store into the same field.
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
import com.galletia.netpro.schooladmin.models.IssuedItemListResponse;

import java.util.ArrayList;

public class InventoryAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<IssuedItemListResponse.IssuedItem> items;
    /**
     * Stays null until one of the setters runs, and onClick calls it without a check, so it must
     * be set before a button can be tapped.
     */
    ItemClickListener clickListener;

    public InventoryAdapter(Context context, ArrayList<IssuedItemListResponse.IssuedItem> items) {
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
        bindRow((InventoryViewHolder) holder, position);
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
    /**
     * Both aliases delegate to setClickListener, so whichever one is called last sets the
     * listener.
     */
    public void setListener(ItemClickListener listener) { setClickListener(listener); }
    public void setOnItemClickListener(ItemClickListener listener) { setClickListener(listener); }

    public void bindRow(InventoryViewHolder holder, int position) {

        IssuedItemListResponse.IssuedItem item = items.get(position);

        holder.itemName.setText("Item: " + item.getProductName());
        holder.serialCode.setText("Serial Code: " + item.getProductUniqueId());
        holder.price.setText("Price Per Unit: " + item.getRate());
        holder.quantity.setText("Quantity: " + item.getQuantity());
        holder.unit.setText("Unit: " + item.getUnit());
        holder.invoice.setText("Invoice: " + item.getInvoiceId());
        holder.category.setText("Category: " + item.getCategoryName());
        holder.supplier.setText("Supplier: " + item.getSellerName());
        holder.remarks.setText("Remarks: " + item.getRemarks());

        // The status must be non-null, because equalsIgnoreCase is called on it below.
        String status = item.getStatus();

        holder.status.setText(status);

        // Matching ignores case, so "available" and "AVAILABLE" both get the available badge. A
        // status other than these three gets no background call here.
        if (status.equalsIgnoreCase("Available")) {
           holder.status.setBackgroundResource(R.drawable.bg_available);
        }
        else if (status.equalsIgnoreCase("Alloted")) {
            holder.status.setBackgroundResource(R.drawable.bg_due);
        }
        else if (status.equalsIgnoreCase("Service")) {
            holder.status.setBackgroundResource(R.drawable.bg_partial);
        }

        // TextUtils.equals accepts a null userType. Any unmatched type leaves userText empty,
        // giving "Allotted to: ".
        String userType = item.getUserType(), userText = "";

        if (TextUtils.equals(userType, "class")) {
            // The class and section are joined with a space. For example, class "5" and section
            // "A" give "Allotted to: 5 A".
            userText = item.getClassName() + " " + item.getSectionName();
        }
        else if (TextUtils.equals(userType, "teacher")) {
            userText = item.getTeacherName();
        }
        else if (TextUtils.equals(userType, "non_teaching")) {
            userText = item.getEmployeeName();
        }
        else if (TextUtils.equals(userType, "other")) {
            userText = item.getSpecifyOtherUser();
        }

        holder.allottedTo.setText("Allotted to: " + userText);
    }

    public InventoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new InventoryViewHolder(view);
    }

    public class InventoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight itemName, serialCode, price, quantity, unit, invoice, category, supplier, allottedTo, status, remarks;
        ImageView moreButton;
        RelativeLayout editButton, deleteButton;

        public InventoryViewHolder (View view) {
            super(view);

            itemName = (RubikLight) view.findViewById(R.id.tv_item);
            serialCode = (RubikLight) view.findViewById(R.id.tv_serial);
            price = (RubikLight) view.findViewById(R.id.tv_price);
            quantity = (RubikLight) view.findViewById(R.id.tv_quantity);
            unit = (RubikLight) view.findViewById(R.id.tv_unit);
            invoice = (RubikLight) view.findViewById(R.id.tv_invoice);
            category = (RubikLight) view.findViewById(R.id.tv_category);
            supplier = (RubikLight) view.findViewById(R.id.tv_supplier);
            allottedTo = (RubikLight) view.findViewById(R.id.tv_alloted_to);
            remarks = (RubikLight) view.findViewById(R.id.tv_remarks);
            status = (RubikLight) view.findViewById(R.id.tv_status);

            moreButton = (ImageView) view.findViewById(R.id.img_more);

            editButton = (RelativeLayout) view.findViewById(R.id.rel_edit);
            deleteButton = (RelativeLayout) view.findViewById(R.id.rel_delete);

            // All three buttons share this holder as their listener, so one onClick handles every
            // button.
            deleteButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            moreButton.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The clicked view is passed on so the listener can tell edit, delete and more apart
            // by view id.
            clickListener.onItemClick(view, getAdapterPosition());
        }
    }
}
