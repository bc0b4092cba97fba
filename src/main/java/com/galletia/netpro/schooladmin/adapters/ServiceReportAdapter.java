/*
 * Shows service records in a read-only RecyclerView. Each row holds seven text views, and bindRow
 * fills each one with a fixed label followed by one field of the record at that position. Holders
 * are created through createRowHolder from the service report layout and cache their views once.
 * No click handling is attached anywhere in the adapter.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ServiceListResponse;

import java.util.ArrayList;

public class ServiceReportAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Kept by reference. getItemCount and bindRow read it directly, so any change must be followed
     * by a notify call before the list redraws.
     */
    ArrayList<ServiceListResponse.ServiceRecord> items;

    public ServiceReportAdapter(Context context, ArrayList<ServiceListResponse.ServiceRecord> items) {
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
        bindRow((ServiceReportViewHolder) holder, position);
    }

    /**
     * Values are appended exactly as the record returns them, so dates appear in whatever format
     * the response uses, and a null field shows as "null". The send-for-service value goes under
     * "Service Date", and the return-from-service value goes under "Return Date From Service".
     */
    public void bindRow(ServiceReportViewHolder holder, int position) {
        ServiceListResponse.ServiceRecord serviceReport = items.get(position);
        holder.productNameText.setText("Product: " + serviceReport.getProductName());
        holder.serviceDateText.setText("Service Date: " + serviceReport.getSendForService());
        holder.vendorNameText.setText("Vendor: " + serviceReport.getSellerName());
        holder.vendorPhoneText.setText("Vendor Phone: " + serviceReport.getSellerPhoneNumber());
        holder.vendorAddressText.setText("Vendor Address: " + serviceReport.getSellerAddress());
        holder.reasonText.setText("Reason For Service: " + serviceReport.getReasonForService());
        holder.returnDateText.setText("Return Date From Service: " + serviceReport.getReturnFromService());
    }

    /**
     * Inflates with attachToRoot false, because RecyclerView attaches the row itself; the parent
     * is still passed so the layout's size attributes apply.
     */
    public ServiceReportViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_service_report, parent, false);
        return new ServiceReportViewHolder(view);
    }

    public class ServiceReportViewHolder extends RecyclerView.ViewHolder {
        RubikLight productNameText;
        RubikLight serviceDateText;
        RubikLight vendorNameText;
        RubikLight vendorPhoneText;
        RubikLight vendorAddressText;
        RubikLight reasonText;
        RubikLight returnDateText;

        /**
         * Looks up the seven text views once per inflated row, so bindRow only sets text. None of
         * them is hidden or given a listener.
         */
        public ServiceReportViewHolder(View itemView) {
            super(itemView);
            productNameText = itemView.findViewById(R.id.tv_product_name);
            serviceDateText = itemView.findViewById(R.id.tv_service_date);
            vendorNameText = itemView.findViewById(R.id.tv_vendor_name);
            vendorPhoneText = itemView.findViewById(R.id.tv_vendor_phone);
            vendorAddressText = itemView.findViewById(R.id.tv_vendor_address);
            reasonText = itemView.findViewById(R.id.tv_reason);
            returnDateText = itemView.findViewById(R.id.tv_return_date);
        }
    }
}
