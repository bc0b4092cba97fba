/*
 * Shows store entries as rows prefixed "Name:" and "Store:", built on a homework row layout with
 * its dates section hidden and the eye icon turned into a pencil. Taps on the edit or delete icon
 * reach the ItemClickListener with the tapped view and the row position, so the receiver tells the
 * action apart by the view. setListener needs to be called before the first tap, since onClick
 * calls the listener directly.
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
import com.galletia.netpro.schooladmin.models.StoreDetailResponse;

import java.util.ArrayList;

public class StoreAdapter extends RecyclerView.Adapter<StoreAdapter.StoreRowHolder> {

    Context context;
    ArrayList<StoreDetailResponse.StoreEntry> stores;
    ItemClickListener listener;

    public StoreAdapter(Context context, ArrayList<StoreDetailResponse.StoreEntry> stores) {
        this.context = context;
        this.stores = stores;
    }

    @Override
    public int getItemCount() {
        return stores.size();
    }

    @Override
    public StoreRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(StoreRowHolder holder, int position) {
        bindRow(holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindRow(StoreRowHolder holder, int position) {
        StoreDetailResponse.StoreEntry store = stores.get(position);
        // Values are concatenated as the entry returns them.
        holder.name.setText("Name: " + store.getName());
        holder.storeName.setText("Store: " + store.getStore());
    }

    public StoreRowHolder createRow(final ViewGroup viewGroup, int viewType) {
        // The layout's ids are remapped in the holder: tv_description carries the store name, and
        // icon_eye serves as the edit icon.
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all,
                viewGroup, false);
        return new StoreRowHolder(view);
    }

    public class StoreRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout datesLayout, mainLayout;
        RubikLight name, storeName;
        FontAwesome editIcon, deleteIcon;

        public StoreRowHolder(View view) {
            super(view);
            mainLayout = (LinearLayout) view.findViewById(R.id.lin_main);
            datesLayout = (LinearLayout) view.findViewById(R.id.lin_dates);
            name = (RubikLight) view.findViewById(R.id.tv_name);
            storeName = (RubikLight) view.findViewById(R.id.tv_description);
            editIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            datesLayout.setVisibility(View.GONE);
            // Only the glyph changes; the view keeps its icon_eye id, and that view is what the
            // listener receives.
            editIcon.setText(R.string.fa_pencil_square);
            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is read at tap time, so it follows inserts and removals made since the
            // row was bound.
            listener.onItemClick(v, getAdapterPosition());
        }
    }
}
