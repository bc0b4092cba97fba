/*
 * Shows suppliers as rows with labeled name, VAT/GSTN, type, phone and email. The rows use a
 * homework row layout whose text views are repurposed for these fields. The marks view is hidden,
 * and the eye icon becomes a pencil for editing. Taps on edit or delete reach the
 * ItemClickListener with the tapped view and row position, so setListener needs to be called
 * before the first tap.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.SupplierListResponse;

import java.util.ArrayList;

public class VendorAdapter extends RecyclerView.Adapter<VendorAdapter.VendorRowHolder> {

    Context context;
    ArrayList<SupplierListResponse.SupplierInfo> vendors;
    ItemClickListener listener;

    public VendorAdapter(Context context, ArrayList<SupplierListResponse.SupplierInfo> vendors) {
        this.context = context;
        this.vendors = vendors;
    }

    @Override
    public int getItemCount() {
        return vendors.size();
    }

    @Override
    public VendorRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(VendorRowHolder holder, int position) {
        bindRow(holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Each field gets a fixed label prefix followed by the value as returned; for example, "Phone:
     * " plus the stored number.
     */
    public void bindRow(VendorRowHolder holder, int position) {
        SupplierListResponse.SupplierInfo vendor = vendors.get(position);
        holder.name.setText("Name: " + vendor.getName());
        holder.vatNumber.setText("VAT/GSTN: " + vendor.getBusinessVatGstn());
        holder.type.setText("Type: " + vendor.getType());
        holder.phone.setText("Phone: " + vendor.getPhoneNumber());
        holder.email.setText("Email: " + vendor.getEmail());
    }

    public VendorRowHolder createRow(final ViewGroup viewGroup, int viewType) {
        // Inflated without attaching; RecyclerView adds the row itself.
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done,
                viewGroup, false);
        return new VendorRowHolder(view);
    }

    public class VendorRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout datesLayout, mainLayout;
        RubikLight name, type, email, vatNumber, phone, marks;
        FontAwesome deleteIcon, editIcon;

        public VendorRowHolder(View view) {
            super(view);
            mainLayout = (LinearLayout) view.findViewById(R.id.lin_main);
            datesLayout = (LinearLayout) view.findViewById(R.id.lin_dates);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            editIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
            // tv_student_name holds the name, tv_start_date the type, tv_end_date the phone,
            // tv_hw_name the VAT/GSTN and tv_submitted_date the email. Keep this mapping in step
            // with bindRow.
            name = (RubikLight) view.findViewById(R.id.tv_student_name);
            type = (RubikLight) view.findViewById(R.id.tv_start_date);
            phone = (RubikLight) view.findViewById(R.id.tv_end_date);
            vatNumber = (RubikLight) view.findViewById(R.id.tv_hw_name);
            email = (RubikLight) view.findViewById(R.id.tv_submitted_date);
            marks = (RubikLight) view.findViewById(R.id.tv_marks);
            // Marks has no supplier value, so it is hidden once per inflated row.
            marks.setVisibility(View.GONE);
            editIcon.setText(R.string.fa_pencil_square);
            deleteIcon.setOnClickListener(this);
            editIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, and the receiver tells edit from delete by the
            // view passed.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
