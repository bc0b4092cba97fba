/*
 * Lists assessment headings by their description. Each row has edit, delete and list icons, and
 * all of their clicks reach one caller-set listener along with the row position. The list is
 * shared with the caller, who changes it and then calls removeItem so the deletion is animated.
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
import com.galletia.netpro.teacher.models.AssessmentsResponse;

import java.util.ArrayList;

public class TermsAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<AssessmentsResponse.AssessmentHeading> items;
    private ItemClickListener clickListener;

    public TermsAdapter(Context context, ArrayList<AssessmentsResponse.AssessmentHeading> items) {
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
        bindTerm((TermsViewHolder) holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
    public void setItemClickListener(ItemClickListener listener) { setListener(listener); }
    // The caller has already removed the item from the list it shares with this adapter.
    public void removeItem(int position) { notifyItemRemoved(position); }

    public void bindTerm(TermsViewHolder holder, int position) {
        AssessmentsResponse.AssessmentHeading term = items.get(position);
        holder.nameText.setText(term.getHeadingDescription());
    }

    public TermsViewHolder createTermHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_terms, parent, false);
        return new TermsViewHolder(view);
    }

    /**
     * The list icon is made visible once, in the constructor. No bind changes it, so every row of
     * this adapter shows it.
     */
    public class TermsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, editIcon, listIcon;
        RubikLight nameText;

        public TermsViewHolder(View itemView) {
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
            // The view v identifies which of the three icons was tapped. The position is read at
            // tap time, so it reflects removals already announced.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
