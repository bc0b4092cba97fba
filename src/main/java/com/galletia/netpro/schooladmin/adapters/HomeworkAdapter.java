/*
 * Shows staff members by name in a RecyclerView using the homework row layout. The description,
 * the dates block and the eye icon are hidden, so each row has only the name and a delete icon.
 * Rows are created by createRowHolder and filled by bindRow from the constructor's list. A tap on
 * the delete icon reaches the ItemClickListener given to setItemClickListener, together with the
 * icon view and the adapter position.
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
import com.galletia.netpro.schooladmin.models.StaffListResponse2;

import java.util.ArrayList;

public class HomeworkAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<StaffListResponse2.StaffMember> items;
    /**
     * Must be set through setItemClickListener before a delete icon is tapped, because onClick
     * calls it directly.
     */
    ItemClickListener itemClickListener;

    public HomeworkAdapter(Context context, ArrayList<StaffListResponse2.StaffMember> items) {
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
        bindRow((HomeworkViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Sets only the name, as the empName value of the record at this position. The other views are
     * hidden in the holder constructor and are never bound.
     */
    public void bindRow(HomeworkViewHolder holder, int position) {
        StaffListResponse2.StaffMember staffMember = items.get(position);
        holder.nameText.setText(staffMember.getEmpName());
    }

    public HomeworkViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new HomeworkViewHolder(view);
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FontAwesome deleteIcon;
        FontAwesome eyeIcon;
        RubikLight nameText;
        RubikLight descriptionText;
        LinearLayout datesLayout;

        public HomeworkViewHolder(View itemView) {
            super(itemView);
            deleteIcon = itemView.findViewById(R.id.icon_delete);
            eyeIcon = itemView.findViewById(R.id.icon_eye);
            nameText = itemView.findViewById(R.id.tv_name);
            descriptionText = itemView.findViewById(R.id.tv_description);
            datesLayout = itemView.findViewById(R.id.lin_dates);
            descriptionText.setVisibility(View.GONE);
            datesLayout.setVisibility(View.GONE);
            eyeIcon.setVisibility(View.GONE);
            // The delete icon is the only control that has a listener, so every callback from this
            // adapter is a delete tap.
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can return RecyclerView.NO_POSITION while the row is being
            // removed or before a pending layout pass, and that value is passed on unchanged.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
