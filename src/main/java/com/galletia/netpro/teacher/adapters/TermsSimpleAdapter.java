/*
 * Lists terms by name in the row_terms layout, with edit and delete icons that pass clicks to an
 * ItemClickListener. Each click carries the tapped view and the row's adapter position, which lets
 * the caller tell the two actions apart and find the term in its list. This adapter leaves the
 * layout's list icon as the layout defines it.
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
import com.galletia.netpro.teacher.models.TermsResponse;

import java.util.ArrayList;

public class TermsSimpleAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference; positions from clicks index into this same list.
     */
    ArrayList<TermsResponse.Data> terms;
    Context context;

    private ItemClickListener listener;

    public TermsSimpleAdapter(Context context, ArrayList<TermsResponse.Data> terms) {
        this.context = context;
        this.terms = terms;
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TermsSimpleViewHolder termsViewHolder = createItemViewHolder(parent, viewType);
        return termsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TermsSimpleViewHolder termsViewHolder = (TermsSimpleViewHolder) holder;
        bindViewHolder(termsViewHolder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(TermsSimpleViewHolder holder, int position) {
        TermsResponse.Data entry = terms.get(position);
        // Only the term name is bound; a null name shows as empty text.
        holder.nameText.setText(entry.getTermName());
    }

    public TermsSimpleViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Uses row_terms, the layout TermsAdapter2 also uses; attachToRoot is false because
        // RecyclerView attaches the row.
        View view = LayoutInflater.from(context).inflate(R.layout.row_terms, parent, false);
        TermsSimpleViewHolder termsViewHolder = new TermsSimpleViewHolder(view);
        return termsViewHolder;
    }


    public class TermsSimpleViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameText;
        FontAwesome editIcon, deleteIcon;

        public TermsSimpleViewHolder(View itemView) {
            super(itemView);

            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);

            // Both icons share this holder as listener, so onClick receives whichever icon was
            // tapped.
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setListener has to be called before the rows can be tapped, since the listener field
            // starts out null.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
