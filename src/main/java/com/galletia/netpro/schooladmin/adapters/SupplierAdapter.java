/*
 * Lists suppliers in a RecyclerView by filling the homework-done row layout with seller details,
 * each as a "Label: value" string in a text view named for the homework screen. The holder turns
 * the submit icon into a visible pencil glyph. It sends taps on the eye, delete and submit icons
 * to one onClick, which passes the tapped view and the adapter position to the ItemClickListener
 * given to setItemClickListener. Rows are created by createRowHolder and bound by bindRow from the
 * list given to the constructor.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.SellerListResponse;

import java.util.ArrayList;

public class SupplierAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<SellerListResponse.SellerInfo> items;
    /**
     * Set only through setItemClickListener, and used without a null check, so it must be set
     * before any icon can be tapped.
     */
    ItemClickListener itemClickListener;

    public SupplierAdapter(Context context, ArrayList<SellerListResponse.SellerInfo> items) {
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
        bindRow((SupplierViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * The mapping is by slot: studentName shows the seller name, homeworkName the phone, startDate
     * the email, endDate the contact person, marks the address and submittedDate the product
     * total. Every value is joined to its label with +, so a null field shows as "null".
     */
    public void bindRow(SupplierViewHolder holder, int position) {
        SellerListResponse.SellerInfo seller = items.get(position);
        holder.studentNameText.setText("Name: " + seller.getSellerName());
        holder.homeworkNameText.setText("Phone No.: " + seller.getSellerPhoneNumber());
        holder.startDateText.setText("Email: " + seller.getSellerEmailId());
        holder.endDateText.setText("Contact Person: " + seller.getSellerContactPerson());
        holder.marksText.setText("Address: " + seller.getSellerAddress());
        holder.submittedDateText.setText("Product Purchased: " + seller.getTotalProducts());
    }

    public SupplierViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new SupplierViewHolder(view);
    }

    public class SupplierViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        RubikLight studentNameText;
        RubikLight homeworkNameText;
        RubikLight startDateText;
        RubikLight endDateText;
        RubikLight submittedDateText;
        RubikLight marksText;
        FontAwesome eyeIcon;
        FontAwesome deleteIcon;
        FontAwesomeSolid submitIcon;

        public SupplierViewHolder(View itemView) {
            super(itemView);
            studentNameText = itemView.findViewById(R.id.tv_student_name);
            homeworkNameText = itemView.findViewById(R.id.tv_hw_name);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            endDateText = itemView.findViewById(R.id.tv_end_date);
            submittedDateText = itemView.findViewById(R.id.tv_submitted_date);
            marksText = itemView.findViewById(R.id.tv_marks);
            eyeIcon = itemView.findViewById(R.id.icon_eye);
            deleteIcon = itemView.findViewById(R.id.icon_delete);
            submitIcon = itemView.findViewById(R.id.icon_submit);
            // Made visible explicitly, so the pencil action shows whatever visibility the layout
            // gives this icon by default.
            submitIcon.setText(R.string.fa_pencil_square);
            submitIcon.setVisibility(View.VISIBLE);
            // All three icons share this holder as their listener, so the ItemClickListener must
            // tell eye, delete and pencil taps apart by the view it receives, for example by its
            // id.
            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition may return RecyclerView.NO_POSITION during a removal animation,
            // and that value reaches the listener unchanged.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
