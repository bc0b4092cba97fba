/*
 * Lists assessment categories by description, using the same row layout as the headings list, with
 * edit, delete and list icons. All three icons report to one caller-set listener with the row's
 * adapter position. There is no removal method here, so any change to the shared list must be
 * announced with the standard notify methods.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.AssessmentCategoriesResponse;

import java.util.ArrayList;

public class TermsListAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AssessmentCategoriesResponse.AssessmentCategory> items;
    /**
     * Set only through setListener and null until then, so it must be assigned before the first
     * tap.
     */
    private ItemClickListener clickListener;

    public TermsListAdapter(Context context, ArrayList<AssessmentCategoriesResponse.AssessmentCategory> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTermHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTerm((TermsListViewHolder) holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    /**
     * Only the description is bound per row. The icons are wired once in the holder and do not
     * change when a holder is reused.
     */
    public void bindTerm(TermsListViewHolder holder, int position) {
        AssessmentCategoriesResponse.AssessmentCategory term = items.get(position);
        holder.nameText.setText(term.getDescription());
    }

    public TermsListViewHolder createTermHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_terms, parent, false);
        return new TermsListViewHolder(view);
    }

    public class TermsListViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, editIcon, listIcon;
        RubikLight nameText;

        public TermsListViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);
            listIcon = (FontAwesome) itemView.findViewById(R.id.icon_list);
            listIcon.setVisibility(View.VISIBLE);
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            listIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The view v is the tapped icon, so the caller can compare its id to tell edit, delete
            // and list apart.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
