/*
 * Fills a dashboard grid from three parallel arrays. At any index, the title, icon string resource
 * and background resource together describe one tile. Each tile shows its icon either in the
 * regular or in the solid icon font, and the other icon view is hidden. A tap on a tile reaches
 * the listener as the clicked view and its adapter position.
 */
package com.galletia.netpro.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;

public class DashboardAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * The row count comes from titles.length, so labels and backgrounds must be at least as long,
     * or binding throws ArrayIndexOutOfBoundsException.
     */
    String[] titles;

    int[] backgrounds;

    /**
     * Holds string resource ids for icon glyphs, not the text itself.
     */
    int[] labels;

    ItemClickListener listener;

    public DashboardAdapter(Context context, String[] titles, int[] labels, int[] backgrounds) {
        this.context = context;
        this.backgrounds = backgrounds;
        this.labels = labels;
        this.titles = titles;
    }

    @Override
    public int getItemCount() {
        return titles.length;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same layout.
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((DashboardViewHolder) holder, position);
    }

    public void bindItem(DashboardViewHolder holder, int position) {

        holder.background.setBackgroundResource(backgrounds[position]);
        holder.titleView.setText(titles[position]);

        // These icons only exist in the solid icon font
        if (labels[position] == R.string.fa_money_bill_alt ||
                labels[position] == R.string.fa_mobile ||
                labels[position] == R.string.fa_map_marked ||
                labels[position] == R.string.fa_inventory ||
                labels[position] == R.string.fa_store ||
                labels[position] == R.string.fa_user_plus) {

            // Both branches set the visibility of both icon views, because a recycled holder may
            // still show the other font's view from its last binding.
            holder.solidIconView.setText(labels[position]);
            holder.iconView.setVisibility(View.GONE);
            holder.solidIconView.setVisibility(View.VISIBLE);
        } else {
            // Resolves the resource to a String first. The end result matches setText with the id,
            // as the solid branch does.
            holder.iconView.setText(context.getResources().getString(labels[position]));
            holder.iconView.setVisibility(View.VISIBLE);
            holder.solidIconView.setVisibility(View.GONE);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public DashboardViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_dashboard, parent, false);

        return new DashboardViewHolder(view);
    }


    public class DashboardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight titleView;

        FontAwesome iconView;

        FontAwesomeSolid solidIconView;

        RelativeLayout background;

        public DashboardViewHolder(View itemView) {

            super(itemView);

            background = itemView.findViewById(R.id.rel_item);
            iconView = itemView.findViewById(R.id.icon_item);
            titleView = itemView.findViewById(R.id.tv_item);
            solidIconView = itemView.findViewById(R.id.icon_item_solid);

            // Only the background layout takes clicks, so the view passed on is always that
            // layout.
            background.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // setListener must be called before any tap, because listener is used without a null
            // check. The position can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
