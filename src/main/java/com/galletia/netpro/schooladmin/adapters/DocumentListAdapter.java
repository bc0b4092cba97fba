/*
 * Lists documents, one row each, showing the name, issue date and size with label prefixes. A tap
 * anywhere on a row is reported to the ItemClickListener along with the row's adapter position. It
 * reuses the homework row layout but hides that layout's description text and its view and delete
 * icons. That leaves the row's main layout as the only click target.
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
import com.galletia.netpro.schooladmin.models.DocumentList.Document;

import java.util.ArrayList;

public class DocumentListAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * Kept by reference. getItemCount and bindRow read the caller's list directly.
     */
    ArrayList<Document> items;
    ItemClickListener itemClickListener;

    public DocumentListAdapter(Context context, ArrayList<Document> items) {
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
        bindRow((DocumentViewHolder)holder, position);
    }

    public void setItemClickListener(ItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    public void bindRow(DocumentViewHolder holder, int pos){
        Document document = items.get(pos);

        holder.nameText.setText("Document: " + document.getName());
        // The layout's start-date and end-date views are reused here. The issue date goes into
        // tv_start_date and the size into tv_end_date.
        holder.dateText.setText("Date: " + document.getIssueDate());
        holder.sizeText.setText("Size: " + document.getSize());
    }


    public DocumentViewHolder inflateRow(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new DocumentViewHolder(view);
    }

    public class DocumentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FontAwesome deleteIcon, viewIcon;
        RubikLight nameText, dateText, sizeText, descriptionText;
        LinearLayout rowLayout;

        public DocumentViewHolder(View itemView) {
            super(itemView);

            deleteIcon = itemView.findViewById(R.id.icon_delete);
            viewIcon = itemView.findViewById(R.id.icon_eye);
            nameText = itemView.findViewById(R.id.tv_name);
            dateText = itemView.findViewById(R.id.tv_start_date);
            sizeText = itemView.findViewById(R.id.tv_end_date);
            descriptionText = itemView.findViewById(R.id.tv_description);
            rowLayout = itemView.findViewById(R.id.lin_main);

            // Hidden once per holder, because bindRow never touches these views and a recycled row
            // keeps the same visibility.
            descriptionText.setVisibility(View.GONE);
            rowLayout.setOnClickListener(this);
            viewIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's position at the time of the tap, and the listener
            // uses it to index into the same list.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }

}
