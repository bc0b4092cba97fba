/*
 * Shows bill records in a RecyclerView, one row per record, using the row_products layout and
 * hiding the parts of it that bills don't use. onCreateViewHolder inflates a row and the holder
 * looks up its views once. onBindViewHolder casts the holder and fills its texts from the record
 * at that position. The list given to the constructor is read on every count and bind, and the one
 * listener set through setOnItemClickListener serves every holder.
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
import com.galletia.netpro.schooladmin.models.BillHistoryResponse.BillRecord;

import java.util.ArrayList;

public class InvoiceAdapter extends RecyclerView.Adapter {

    //*************************  receivers *************************//
    Context context;
    /**
     * Kept by reference, not copied, so the caller's later changes show only after the adapter is
     * notified.
     */
    ArrayList<BillRecord> invoices;

    //*************************** listeners **************************//
    ItemClickListener listener;


    //************************ constructors ************************//
    public InvoiceAdapter(Context context, ArrayList<BillRecord> invoices) {
        this.context = context;
        this.invoices = invoices;
    }



    //************************ override methods ************************//
    @Override
    public int getItemCount() {
        // The row count comes straight from the list, so the list must not be null once the
        // RecyclerView asks for it.
        return invoices.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder is the only place holders are made, and it always
        // returns an InvoiceViewHolder.
        bindInvoice(((InvoiceViewHolder) holder) , position);
    }



    //************************** adapter listeners ******************//
    public void setOnItemClickListener(ItemClickListener listener)
    {
        // Shared by all rows, and onClick calls it without a null check, so it has to be set
        // before any delete area can be tapped.
        this.listener = listener;
    }



    //************************* main methods ************************//
    public void bindInvoice(InvoiceViewHolder holder , int position)
    {
        // Every field is shown as it arrives except the creation date, which is reformatted, and
        // the paid flag, which becomes Yes or No.
        BillRecord record = invoices.get(position);
        String storeName = record.getStoreName();
        String billNo = record.getBillNumber();
        String date = formatDate(record.getCreationDate());
        String userType = record.getUserType();
        String userId = record.getUserId();
        String total = record.getTotal();
        String paid = record.getPaid();
        String paidMsg = "";

        // Only the exact string "1" counts as paid, so null, "0" or any other text shows "No".
        if(TextUtils.equals(paid , "1"))
            paidMsg = "Yes";
        else
            paidMsg = "No";

        // Each value follows its caption by string concatenation, so a null field appears as the
        // text null after the caption.
        holder.storeText.setText("Store: "+storeName);
        holder.billText.setText("Bill No.: "+billNo);
        holder.dateText.setText("Date: "+date);
        holder.userTypeText.setText("User Type: "+userType);
        holder.userText.setText("User: "+userId);
        holder.totalText.setText("Total: "+total);
        holder.paidText.setText("Paid: " +paidMsg);

    }


    public InvoiceViewHolder inflateHolder(ViewGroup parent, int viewType)
    {
        // attachToRoot is false, so the RecyclerView attaches the row itself, while the parent
        // still supplies the layout params for the row's root.
        View v = LayoutInflater.from(context).inflate(R.layout.row_products, parent, false);
        return new InvoiceViewHolder(v);
    }

    /**
     * Keeps the text before the first space and passes it to AppHelper.formatDate to turn
     * yyyy-MM-dd into dd/MM/yyyy. A null or empty value gives an empty string.
     */
    private String formatDate(String dt)
    {
        String fmtDate = "";
        if(!AppHelper.isEmptyOrNull(dt))
        {
            // A value with no space is never converted and gives an empty string, so the row then
            // shows just "Date: ".
            if(dt.contains(" ")) {
                fmtDate = dt.split(" ")[0];
                fmtDate = AppHelper.formatDate(fmtDate, "yyyy-MM-dd",
                                                                            "dd/MM/yyyy");
            }
        }
        return fmtDate;
    }




    //*************************** view holder **********************//
    public class InvoiceViewHolder extends RecyclerView.ViewHolder  implements View.OnClickListener
    {
        /**
         * Holds every text view of the shared row layout. Only the first seven are filled, and the
         * rest are found here only so they can be hidden.
         */
        RubikLight storeText, billText, dateText, userTypeText,
                userText, totalText, paidText,
                supplierText,  allottedText, remarksText, statusText;

        ImageView moreIcon;
        RelativeLayout editLayout, deleteLayout, approveLayout;

        public InvoiceViewHolder(View itemView) {
            super(itemView);

            storeText = itemView.findViewById(R.id.tv_item);
            billText = itemView.findViewById(R.id.tv_serial);
            dateText = itemView.findViewById(R.id.tv_price);
            userTypeText = itemView.findViewById(R.id.tv_quantity);
            userText = itemView.findViewById(R.id.tv_unit);
            totalText = itemView.findViewById(R.id.tv_invoice);
            paidText = itemView.findViewById(R.id.tv_category);
            supplierText = itemView.findViewById(R.id.tv_supplier);
            allottedText = itemView.findViewById(R.id.tv_alloted_to);
            remarksText = itemView.findViewById(R.id.tv_remarks);
            statusText = itemView.findViewById(R.id.tv_status);
            moreIcon = itemView.findViewById(R.id.img_more);
            editLayout = itemView.findViewById(R.id.rel_edit);
            deleteLayout = itemView.findViewById(R.id.rel_delete);
            approveLayout = itemView.findViewById(R.id.rel_approve);


            // These views are hidden once, when the holder is created. bindInvoice never touches
            // them, so they stay hidden when a holder is recycled.
            moreIcon.setVisibility(View.GONE);
            allottedText.setVisibility(View.GONE);
            supplierText.setVisibility(View.GONE);
            remarksText.setVisibility(View.GONE);
            statusText.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);



            // The delete area is the only view that reports clicks. approveLayout stays visible
            // but gets no listener here.
            deleteLayout.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {

            // The listener gets the tapped view and the row's current adapter position, which can
            // be RecyclerView.NO_POSITION while the row is being removed or the data has changed
            // before the next layout.
            listener.onItemClick(v , getAdapterPosition());
        }
    }
}
