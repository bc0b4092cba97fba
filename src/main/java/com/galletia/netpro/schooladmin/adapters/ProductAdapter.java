/*
 * Shows product allotment records in the product row layout, one row per record, with the product
 * name, allotment number, unique code, allotted type, employee and allot time. The holder hides
 * the product-only views and actions and leaves only the return action visible. A tap on the
 * return action goes to the ItemClickListener set through setClickListener or
 * setItemClickListener, together with the row's adapter position. onCreateViewHolder inflates
 * row_products, and onBindViewHolder fills it from the record at the position.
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
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.AllotmentListResponse;

import java.util.ArrayList;

public class ProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    /**
     * Receives taps on a row's return action along with the row's adapter position; either setter
     * stores it here.
     */
    ItemClickListener clickListener;
    ArrayList<AllotmentListResponse.AllotmentRecord> items;

    public ProductAdapter(Context context, ArrayList<AllotmentListResponse.AllotmentRecord> items) {
        this.context = context;
        this.items = items;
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
        bindRow((ProductHolder)holder, position);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    /**
     * Alias of setClickListener; both write the same field.
     */
    public void setItemClickListener(ItemClickListener listener) { setClickListener(listener); }

    /**
     * Each label is a fixed prefix plus the record's value. Several views keep their
     * product-oriented names but show allotment data: the price view holds the unique code, the
     * quantity view the allotted type, the unit view the employee, and the invoice view the allot
     * time.
     */
    public void bindRow(ProductHolder viewHolder, int position) {
        AllotmentListResponse.AllotmentRecord allotmentRecord = items.get(position);

        viewHolder.itemName.setText("Product: " + allotmentRecord.getProductName());
        viewHolder.serialView.setText("Allotment No.: " + allotmentRecord.getAllotmentNo());
        viewHolder.priceView.setText("Unique Code: " + allotmentRecord.getUniqueCode());
        String allotedTypeText = "";
        if(!AppHelper.isEmptyOrNull(allotmentRecord.getAllotedType())) {
            allotedTypeText = allotmentRecord.getAllotedType();
            // Capitalises only the first character and leaves the rest unchanged: "employee"
            // becomes "Employee", and "a" becomes "A" because substring(1) is then empty.
            allotedTypeText = allotedTypeText.substring(0, 1).toUpperCase() + allotedTypeText.substring(1);
        }
        viewHolder.quantityView.setText("Alloted Type: " + allotedTypeText);
        viewHolder.unitView.setText("Alloted to: " + allotmentRecord.getEmployeeName());
        viewHolder.invoiceView.setText("Allot Time: " + allotmentRecord.getAllotTime());
    }

    public ProductHolder inflateRow(ViewGroup view, int position) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_products, view, false);
        return new ProductHolder(rowView);
    }

    public class ProductHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight itemName;
        RubikLight serialView;
        RubikLight priceView;
        RubikLight quantityView;
        RubikLight unitView;
        RubikLight invoiceView;
        RubikLight categoryView;
        RubikLight supplierView;
        RubikLight allotedToView;
        RubikLight remarksView;
        RubikLight statusView;
        ImageView moreImage;
        RelativeLayout editLayout;
        RelativeLayout deleteLayout;
        RelativeLayout approveLayout;
        RelativeLayout returnLayout;

        public ProductHolder(View rootView) {
            super(rootView);

            itemName = (RubikLight) rootView.findViewById(R.id.tv_item);
            serialView = (RubikLight) rootView.findViewById(R.id.tv_serial);
            priceView = (RubikLight) rootView.findViewById(R.id.tv_price);
            quantityView = (RubikLight) rootView.findViewById(R.id.tv_quantity);
            unitView = (RubikLight) rootView.findViewById(R.id.tv_unit);
            invoiceView = (RubikLight) rootView.findViewById(R.id.tv_invoice);
            categoryView = (RubikLight) rootView.findViewById(R.id.tv_category);
            supplierView = (RubikLight) rootView.findViewById(R.id.tv_supplier);
            allotedToView = (RubikLight) rootView.findViewById(R.id.tv_alloted_to);
            remarksView = (RubikLight) rootView.findViewById(R.id.tv_remarks);
            statusView = (RubikLight) rootView.findViewById(R.id.tv_status);
            moreImage = (ImageView) rootView.findViewById(R.id.img_more);
            editLayout = (RelativeLayout) rootView.findViewById(R.id.rel_edit);
            deleteLayout = (RelativeLayout) rootView.findViewById(R.id.rel_delete);
            approveLayout = (RelativeLayout) rootView.findViewById(R.id.rel_approve);
            returnLayout = (RelativeLayout) rootView.findViewById(R.id.rel_return);

            // The product row layout is reused for allotments: only the return action is offered
            moreImage.setVisibility(View.GONE);
            categoryView.setVisibility(View.GONE);
            supplierView.setVisibility(View.GONE);
            allotedToView.setVisibility(View.GONE);
            remarksView.setVisibility(View.GONE);
            statusView.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            returnLayout.setVisibility(View.VISIBLE);

            // Only the return action gets a click listener, so it is the one source of item
            // clicks, and the view passed on is the return layout.
            returnLayout.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view and the current adapter position. The field is used as it is,
            // so a listener has to be set before the first tap.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
