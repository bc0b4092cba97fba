/*
 * Renders indent records as rows with captioned text fields and edit, delete and approve buttons.
 * onCreateViewHolder inflates the products row through createItemViewHolder, whose holder hides
 * the more icon and remarks text and routes the three buttons' clicks to the listener with the row
 * position. onBindViewHolder passes each position to bindProduct. bindProduct fills eight
 * captioned fields, then uses the approved, PO requested, PO assigned and PO approved flags to
 * choose which buttons and which status badge appear.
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
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.IndentListResponse;

import java.util.ArrayList;

public class ProductAdapter2 extends RecyclerView.Adapter {

    Context context;
    ArrayList<IndentListResponse.IndentRecord> products;
    ItemClickListener listener;

    public ProductAdapter2(Context context, ArrayList<IndentListResponse.IndentRecord> products) {
        this.context = context;
        this.products = products;
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        bindProduct((ProductViewHolder) holder, position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindProduct(ProductViewHolder holder, int position) {

        IndentListResponse.IndentRecord product = products.get(position);


        // Local and view names follow the products layout, but each holds an indent field: price
        // holds the order quantity, quantity the store, unit the category, invoice the department,
        // category the employee and supplier the approval flag.
        String itemName = product.getProductName();
        String serialNumber = product.getIndentNo();
        String price = product.getOrderQuantity();
        String quantity = product.getStoreName();
        String unit = product.getCategoryName();
        String invoice = product.getDepartmentName();

        String category = product.getEmployeeName();
        String supplier = product.getApproved();

        // A missing approver type becomes an empty string, so the caption does not end in "null".
        // The other fields have no such guard and show "null" when absent.
        String allotedTo = product.getApproverUserType() != null ? product.getApproverUserType() : "";


        holder.itemText.setText("Product: " + itemName);
        holder.serialText.setText("Indent No.: " + serialNumber);
        holder.priceText.setText("Order Quantity: " + price);
        holder.quantityText.setText("Store: " + quantity);
        holder.unitText.setText("Category: " + unit);
        holder.invoiceText.setText("Department: " + invoice);

        holder.categoryText.setText("Employee: " + category);

        // Only the exact text "1" counts as approved; null or any other value shows No.
        if (TextUtils.equals(supplier, "1")) {
            holder.supplierText.setText("Approved: Yes");
        } else {
            holder.supplierText.setText("Approved: No");
        }
        holder.allottedToText.setText("Approved By: " + allotedTo);


        // All three flags are text and are compared with TextUtils.equals, which accepts null, so
        // an absent flag simply fails each comparison.
        String _isPORequired = product.getPoRequested();
        String _isPOAssigned = product.getPurchaseOrderId();
        String _isPOApproved = product.getPoApproved();


        // Approved indents hide the status and all actions; pending ones show the PO state or the edit/approve actions
        if (!TextUtils.equals(supplier, "1")) {
            // A pending indent can always be deleted. Edit and approve stay available only while
            // no purchase order has been requested.
            holder.deleteButton.setVisibility(View.VISIBLE);

            if (TextUtils.equals(_isPORequired, "1")) {
                holder.editButton.setVisibility(View.GONE);
                holder.approveButton.setVisibility(View.GONE);
                // Status badge order: assigned "0" gives PO Required; otherwise approved "1" gives
                // PO Approved; otherwise a non-empty assigned id gives PO Created; otherwise no
                // badge. For example, requested "1", assigned "15" and approved "0" shows PO
                // Created.
                if (TextUtils.equals(_isPOAssigned, "0")) {
                    holder.statusText.setVisibility(View.VISIBLE);
                    holder.statusText.setText("PO Required");
                    holder.statusText.setBackgroundResource(R.drawable.bg_partial);
                } else {
                    if (TextUtils.equals(_isPOApproved, "1")) {
                        holder.statusText.setVisibility(View.VISIBLE);
                        holder.statusText.setText("PO Approved");
                        holder.statusText.setBackgroundResource(R.drawable.bg_paid);
                    } else {

                        if (!AppHelper.isEmptyOrNull(_isPOAssigned)) {
                            holder.statusText.setVisibility(View.VISIBLE);
                            holder.statusText.setText("PO Created");
                            holder.statusText.setBackgroundResource(R.drawable.bg_paid);

                        } else {
                            holder.statusText.setVisibility(View.GONE);
                        }
                    }

                }
            } else {

                holder.statusText.setVisibility(View.GONE);
                holder.editButton.setVisibility(View.VISIBLE);
                holder.approveButton.setVisibility(View.VISIBLE);
            }
        } else {

            // Every path through this block sets the visibility of status, edit, delete and
            // approve, which matters because a recycled holder would otherwise keep the previous
            // row's buttons and badge.
            holder.statusText.setVisibility(View.GONE);
            holder.editButton.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.approveButton.setVisibility(View.GONE);
        }

    }

    public ProductViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        // Inflated with the adapter's context; attachToRoot is false because RecyclerView attaches
        // rows itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new ProductViewHolder(view);
    }

    /**
     * An inner class, so that onClick can reach the adapter's listener field.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout editButton;
        RelativeLayout deleteButton;
        RelativeLayout approveButton;

        ImageView moreIcon;
        RubikLight itemText, serialText, priceText, quantityText,
                unitText, invoiceText, categoryText, supplierText, allottedToText, remarksText, statusText;


        public ProductViewHolder(View itemView) {
            super(itemView);

            itemText = (RubikLight) itemView.findViewById(R.id.tv_item);
            serialText = (RubikLight) itemView.findViewById(R.id.tv_serial);
            priceText = (RubikLight) itemView.findViewById(R.id.tv_price);
            quantityText = (RubikLight) itemView.findViewById(R.id.tv_quantity);
            unitText = (RubikLight) itemView.findViewById(R.id.tv_unit);
            invoiceText = (RubikLight) itemView.findViewById(R.id.tv_invoice);
            categoryText = (RubikLight) itemView.findViewById(R.id.tv_category);
            supplierText = (RubikLight) itemView.findViewById(R.id.tv_supplier);
            allottedToText = (RubikLight) itemView.findViewById(R.id.tv_alloted_to);
            remarksText = (RubikLight) itemView.findViewById(R.id.tv_remarks);
            statusText = (RubikLight) itemView.findViewById(R.id.tv_status);

            moreIcon = (ImageView) itemView.findViewById(R.id.img_more);
            editButton = (RelativeLayout) itemView.findViewById(R.id.rel_edit);
            deleteButton = (RelativeLayout) itemView.findViewById(R.id.rel_delete);
            approveButton = (RelativeLayout) itemView.findViewById(R.id.rel_approve);


            // Hidden once per holder, since bindProduct never touches these two views.
            moreIcon.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);


            // The three buttons share this holder as click handler, and the listener receives the
            // tapped view to tell them apart.
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            approveButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Calls the listener directly, so setOnItemClickListener must run before a button is
            // tapped. The position passed is the holder's current adapter position, which is
            // NO_POSITION during removal.
            listener.onItemClick(v, getAdapterPosition());

        }
    }
}
