/*
 * Lists documents in the homework row layout, showing name, issue date and size with no label
 * prefixes. The description is hidden and the eye icon's glyph is replaced by a download glyph.
 * Taps on that icon or on the delete icon go to the ItemClickListener with the tapped icon and the
 * row's adapter position, so the listener tells download and delete apart by the view it receives.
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
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.DocumentList.Document;

import java.util.ArrayList;

public class HomeworkAllAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * Kept by reference, so getItemCount and bindRow read the caller's list directly.
     */
    ArrayList<Document> items;
    ItemClickListener itemClickListener;

    public HomeworkAllAdapter(Context context, ArrayList<Document> items) {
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
        bindRow((HomeworkViewHolder)holder, position);
    }

    public void setItemClickListener(ItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    public void bindRow(HomeworkViewHolder holder, int pos){
        Document document = items.get(pos);

        // The glyph is set on every bind, so every row shows the download glyph in place of the
        // layout's eye icon.
        holder.viewIcon.setText(R.string.fa_download);

        holder.nameText.setText(document.getName());
        // The issue date fills the layout's start-date view and the size fills its end-date view,
        // both without a caption.
        holder.startDateText.setText(document.getIssueDate());
        holder.endDateText.setText(document.getSize());
    }


    public HomeworkViewHolder inflateRow(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new HomeworkViewHolder(view);
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FontAwesome deleteIcon, viewIcon;
        RubikLight nameText, startDateText, endDateText, descriptionText;

        public HomeworkViewHolder(View itemView) {
            super(itemView);

            deleteIcon = itemView.findViewById(R.id.icon_delete);
            viewIcon = itemView.findViewById(R.id.icon_eye);
            nameText = itemView.findViewById(R.id.tv_name);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            endDateText = itemView.findViewById(R.id.tv_end_date);
            descriptionText = itemView.findViewById(R.id.tv_description);

            // Hidden in the holder's constructor, so it stays hidden however the row is reused.
            descriptionText.setVisibility(View.GONE);
            viewIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Both icons share this handler. The listener receives the icon itself and the row's
            // position at the time of the tap.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
