/*
 * Lists stores in a RecyclerView using the same row layout as the homework list, showing each
 * store's name and invoice prefix with two actions per row. The holder hides the dates block and
 * swaps the eye icon's glyph for a pencil. Clicks on both the pencil and the delete icon go to a
 * single onClick. That onClick forwards the tapped view and the adapter position to the
 * ItemClickListener given to setItemClickListener.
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
import com.galletia.netpro.schooladmin.models.StoreResponse;

import java.util.ArrayList;

public class NameListAdapter extends RecyclerView.Adapter {
    Context context;
    /**
     * Assigned only by setItemClickListener. onClick uses it without a check, so it must be set
     * before the first tap.
     */
    ItemClickListener itemClickListener;
    ArrayList<StoreResponse.Store> items;

    public NameListAdapter(Context context, ArrayList<StoreResponse.Store> items) {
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
        bindRow((NameListViewHolder) holder, position);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Both lines are "Label: value" concatenations, so a null name or prefix appears as "null".
     */
    public void bindRow(NameListViewHolder holder, int position) {
        StoreResponse.Store item = items.get(position);
        holder.nameText.setText("Name: " + item.getName());
        holder.descriptionText.setText("Invoice Prefix: " + item.getInvPrefix());
    }

    public NameListViewHolder createRowHolder(ViewGroup parent, int viewType) {
        View view  = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new NameListViewHolder(view);
    }

    public class NameListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        LinearLayout mainLayout;
        LinearLayout datesLayout;
        RubikLight nameText;
        RubikLight descriptionText;
        FontAwesome eyeIcon;
        FontAwesome deleteIcon;

        public NameListViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.lin_main);
            datesLayout = itemView.findViewById(R.id.lin_dates);
            nameText = itemView.findViewById(R.id.tv_name);
            descriptionText = itemView.findViewById(R.id.tv_description);
            eyeIcon = itemView.findViewById(R.id.icon_eye);
            deleteIcon = itemView.findViewById(R.id.icon_delete);
            datesLayout.setVisibility(View.GONE);
            // Only the glyph changes, and the view keeps its icon_eye id. A listener that needs to
            // tell the two actions apart can compare the passed view's id against icon_eye and
            // icon_delete.
            eyeIcon.setText(R.string.fa_pencil_square);
            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION if the row is tapped while it is being
            // removed, and it is forwarded as is.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
