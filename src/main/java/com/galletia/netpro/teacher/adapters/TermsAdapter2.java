/*
 * Lists sub-categories by name in the row_terms layout and hides that layout's list icon. The edit
 * and delete icons forward clicks to the ItemClickListener given to setListener, passing the
 * tapped view and the row's adapter position. The caller tells edit from delete by that view.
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
import com.galletia.netpro.teacher.models.SubCategoriesResponse;

import java.util.ArrayList;

public class TermsAdapter2 extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference; after changing it the caller must call a notify method
     * on the adapter for the rows to update.
     */
    ArrayList<SubCategoriesResponse.SubCategory> terms;
    Context context;

    private ItemClickListener listener;

    public TermsAdapter2(Context context, ArrayList<SubCategoriesResponse.SubCategory> terms) {
        this.context = context;
        this.terms = terms;
    }

    @Override
    public int getItemCount() {
        return terms.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TermsViewHolder termsViewHolder = createItemViewHolder(parent, viewType);
        return termsViewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TermsViewHolder termsViewHolder = (TermsViewHolder) holder;
        bindViewHolder(termsViewHolder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindViewHolder(TermsViewHolder holder, int position) {
        SubCategoriesResponse.SubCategory entry = terms.get(position);
        // Only the sub-category name is shown; TextView shows a null name as empty text.
        holder.nameText.setText(entry.getSubCategoryName());
    }

    public TermsViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself;
        // TermsSimpleAdapter uses the same layout.
        View view = LayoutInflater.from(context).inflate(R.layout.row_terms, parent, false);
        TermsViewHolder termsViewHolder = new TermsViewHolder(view);
        return termsViewHolder;
    }


    public class TermsViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameText;
        FontAwesome editIcon, deleteIcon,listIcon;

        public TermsViewHolder(View itemView) {
            super(itemView);

            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            editIcon = (FontAwesome) itemView.findViewById(R.id.icon_edit);
            listIcon = (FontAwesome) itemView.findViewById(R.id.icon_list);
            // The list icon is hidden once, when the holder is created, and no bind shows it
            // again, so it stays gone in every row.
            listIcon.setVisibility(View.GONE);

            // Only the edit and delete icons get the click listener; tapping the name does
            // nothing.
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener is null until setListener is called, so a click before that throws; getAdapterPosition()
            // is the value passed as the position.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
