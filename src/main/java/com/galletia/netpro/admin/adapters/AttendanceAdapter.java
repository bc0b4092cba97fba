/*
 * Feeds a RecyclerView with one row per bus driver in items. getItemCount() reports items.size(),
 * onCreateViewHolder(parent, viewType) inflates row_attendance into an AttendanceViewHolder, and
 * onBindViewHolder(holder, position) passes that holder to bindItem. bindItem fills in the name,
 * the status text, the photo and a striped background. Clicks on a row or on its status text go
 * to the ItemClickListener given through setListener, together with the holder's
 * getAdapterPosition() value.
 */
package com.galletia.netpro.admin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.admin.model.BusDriversResponse;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttendanceAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<BusDriversResponse.BusDriver> items;
    /**
     * Prefix joined in front of each driver's relative image path. It starts empty and is replaced
     * by the constructor argument.
     */
    String baseUrl = "";
    ItemClickListener listener;

    public AttendanceAdapter(Context context, ArrayList<BusDriversResponse.BusDriver> items, String baseUrl) {
        this.context = context;
        this.items = items;
        this.baseUrl = baseUrl;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder(parent, viewType) only ever creates AttendanceViewHolder
        // instances.
        bindItem((AttendanceViewHolder) holder, position);
    }

    public void bindItem(AttendanceViewHolder holder, int position) {

        BusDriversResponse.BusDriver item = items.get(position);
        // A null or empty driver name is shown as an empty string instead of being passed through.
        String name = "";
        if (!AppHelper.isEmptyOrNull(item.getName())) {
            name = item.getName();
        }
        holder.nameView.setText(name);
        holder.statusView.setText("Show Routes");
        holder.statusView.setTextColor(context.getResources().getColor(R.color.colorAccent));
        String imageUrl = item.getDriverImage();
        // Only non-empty paths ending in .jpg or .png are loaded; for example "d1.png" with
        // baseUrl "img/" becomes "img/d1.png". The chained call on Picasso receives that URL, a
        // CircleTransform and default_user_cirlce for both its placeholder and error calls.
        if (!TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png"))) {
            imageUrl = baseUrl + imageUrl;
            Picasso.with(context).load(imageUrl).transform(new CircleTransform()).placeholder(R.drawable.default_user_cirlce)
                    .error(R.drawable.default_user_cirlce).into(holder.profileImage);
        } else {
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }
        // Rows alternate by position parity: positions 0, 2 and 4 get colorGreyBgLight, and
        // positions 1, 3 and 5 get colorWhite.
        if ((position % 2) == 1) {
            holder.mainLayout.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.mainLayout.setBackgroundResource(R.color.colorGreyBgLight);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public AttendanceViewHolder createViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater myInflater = LayoutInflater.from(context);
        View view = myInflater.inflate(R.layout.row_attendance, parent, false);
        return new AttendanceViewHolder(view);
    }

    public class AttendanceViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameView, inView, outView, statusView;
        ImageView profileImage;
        LinearLayout mainLayout;

        public AttendanceViewHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            inView = (RubikLight) itemView.findViewById(R.id.tv_in);
            outView = (RubikLight) itemView.findViewById(R.id.tv_out);
            statusView = (RubikLight) itemView.findViewById(R.id.tv_status);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            // Both the whole row and the status text route to onClick, so the listener can tell
            // them apart only through the view argument.
            mainLayout.setOnClickListener(this);
            statusView.setOnClickListener(this);
            // The in and out fields of the shared row layout are always hidden in this list.
            inView.setVisibility(View.GONE);
            outView.setVisibility(View.GONE);
        }

        @Override
        public void onClick(View view) {
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
