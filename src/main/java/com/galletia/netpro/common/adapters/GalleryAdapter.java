/*
 * Lists gallery images, each row with a title, a "Posted by" line, a thumbnail loaded with
 * Picasso, and edit and delete icons. The role given at construction decides whether those icons
 * show. The image, edit icon and delete icon all report taps through one listener, which tells
 * them apart by the view it receives.
 */
package com.galletia.netpro.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.ImageListResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter {

    Context context;

    /**
     * Compared with TextUtils.equals, so a null role is allowed and shows the edit and delete
     * icons.
     */
    String role;

    /**
     * The adapter reads this list directly, so the owner must call a notify method after changing
     * it.
     */
    ArrayList<ImageListResponse.ImageRecord> items;

    ItemClickListener listener;

    public GalleryAdapter(Context context, ArrayList<ImageListResponse.ImageRecord> items, String role) {
        this.context = context;
        this.items = items;
        this.role = role;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GalleryViewHolder) holder, position);
    }

    public void bindItem(GalleryViewHolder holder, int position) {

        ImageListResponse.ImageRecord record = items.get(position);

        holder.titleView.setText(record.getTitle());
        holder.postedByView.setText("Posted by: " + record.getCreatedByName());

        String thumb = record.getThumb();

        // With an empty thumb no load is started, so the recycled row's image is cleared instead.
        if (!AppHelper.isEmptyOrNull(thumb)) {
            // Picasso loads the image asynchronously and sets it into the view when the load
            // finishes.
            Picasso.with(context).load(thumb).into(holder.image);
        } else {
            holder.image.setImageDrawable(null);
        }

        // Parents and students may not edit or delete images
        if (TextUtils.equals(role, "parent") || TextUtils.equals(role, "student")) {
            holder.editIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.editIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public GalleryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_gallery_images, parent, false);

        return new GalleryViewHolder(view);
    }


    /**
     * Three click targets share one onClick. The listener gets the exact view that was tapped, so
     * it can compare the view's id to choose between image, edit and delete.
     */
    public class GalleryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        ImageView image;
        RubikLight titleView;
        RubikLight postedByView;
        FontAwesomeSolid editIcon;
        FontAwesome deleteIcon;

        public GalleryViewHolder(View itemView) {

            super(itemView);

            image = itemView.findViewById(R.id.image);
            titleView = itemView.findViewById(R.id.tv_title);
            postedByView = itemView.findViewById(R.id.tv_posted_by);
            editIcon = itemView.findViewById(R.id.icon_edit);
            deleteIcon = itemView.findViewById(R.id.icon_delete);

            editIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
            image.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener must be set first. The position is -1 (NO_POSITION) if the row is no
            // longer bound.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
