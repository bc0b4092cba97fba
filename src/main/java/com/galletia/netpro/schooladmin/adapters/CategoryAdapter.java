/*
 * Lists store records in a RecyclerView, one row per record with name, store and location lines.
 * Taps on each row's edit and delete icons go to a single ItemClickListener. Rows reuse a homework
 * row layout, with the eye icon's text replaced by a pencil glyph. The listener has to be set
 * through setOnItemClickListener or setListener before any icon is tapped, because onClick calls
 * it directly.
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
import com.galletia.netpro.schooladmin.models.StoreListResponse.StoreRecord;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<StoreRecord> items;
    ItemClickListener clickListener;

    public CategoryAdapter(Context context, ArrayList<StoreRecord> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createRow(parent, viewType);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
    /**
     * Alias for setOnItemClickListener; both replace the one stored listener.
     */
    public void setListener(ItemClickListener listener) { setOnItemClickListener(listener); }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindRow((CategoryViewHolder) holder, position);
    }

    public void bindRow(final CategoryViewHolder holder, final int position){
        StoreRecord storeRecord = items.get(position);

        // Each value is prefixed with its caption, and string concatenation shows a null value as
        // the text null after the prefix.
        holder.nameView.setText("Name: "+storeRecord.getName());
        holder.storeView.setText("Store: "+storeRecord.getStore());
        holder.locationView.setText("Location: "+storeRecord.getLocation());
    }

    public CategoryViewHolder createRow(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view);
        return viewHolder;
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout mainLayout;
        RubikLight nameView, storeView, locationView  ;
        FontAwesome eyeIcon, deleteIcon;

        public CategoryViewHolder(View view) {
            super(view);

            mainLayout = (LinearLayout) view.findViewById(R.id.lin_main);
            nameView = (RubikLight) view.findViewById(R.id.tv_student_name);
            storeView = (RubikLight) view.findViewById(R.id.tv_hw_name);
            locationView = (RubikLight) view.findViewById(R.id.tv_start_date);
            eyeIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);

            eyeIcon.setText(R.string.fa_pencil_square);

            // Both icons share this holder as their listener, so the receiver tells them apart by
            // the View it is given.
            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current position in the adapter. It can be
            // NO_POSITION (-1) while the row is being removed, and it is passed on unchanged.
            clickListener.onItemClick(v,getAdapterPosition());
        }
    }

}
