/*
 * Lists assets in a RecyclerView with product name, unique code, a capitalized status and a
 * service icon. Taps on the service and history icons go to one ItemClickListener, together with
 * the row position. Rows reuse the homework-done layout: its date, marks, eye and delete views are
 * hidden, and the submit icon is repurposed with a history glyph. The service icon shows one glyph
 * when the asset's in-service value is "1" and another glyph for any other value, including null.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.AssetListResponse.Asset;

import java.util.ArrayList;

public class ProductItemAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Asset> items;
    ItemClickListener clickListener;

    public ProductItemAdapter(Context context, ArrayList<Asset> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Must be called before any icon is tapped, because onClick uses the stored listener directly.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindRow((ProductItemViewHolder) holder, position);
    }

    public void bindRow(final ProductItemViewHolder holder, final int position){
        Asset asset = items.get(position);

        holder.productView.setText("Product: "+asset.getProductName());
        holder.uniqueCodeView.setText("Unique Code: "+asset.getUniqueCode());

        String status = "";

        // Capitalizes only the first character and keeps the rest as is. For example, active
        // becomes Active and IN_USE stays IN_USE. An empty or null status shows as "Status: " with
        // nothing after it.
        if(!AppHelper.isEmptyOrNull(asset.getStatus())){
            status = asset.getStatus();
            status = status.substring(0,1).toUpperCase()+status.substring(1);
        }

        holder.statusView.setText("Status: "+status);

        // TextUtils.equals compares null without failing, so a missing in-service value selects
        // the share glyph, the same as any value other than "1".
        if(TextUtils.equals(asset.getInService(),"1")){
            holder.serviceIcon.setText(R.string.fa_undo);
        } else{
            holder.serviceIcon.setText(R.string.fa_share);
        }
    }

    public ProductItemViewHolder createRow(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        ProductItemViewHolder viewHolder = new ProductItemViewHolder(view);
        return viewHolder;
    }

    public class ProductItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {

        LinearLayout mainLayout, datesLayout;
        FontAwesome deleteIcon, eyeIcon;
        FontAwesomeSolid submitIcon;
        RubikLight productView, statusView, endDateView, uniqueCodeView, submittedDateView, marksView ;
        FontAwesomeSolid serviceIcon;

        public ProductItemViewHolder(View view) {
            super(view);

            mainLayout = (LinearLayout) view.findViewById(R.id.lin_main);
            datesLayout = (LinearLayout) view.findViewById(R.id.lin_dates);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
            submitIcon = (FontAwesomeSolid) view.findViewById(R.id.icon_submit);
            // Field names differ from the layout ids: the product goes in the student-name view,
            // the status in the start-date view and the unique code in the homework-name view.
            productView = (RubikLight) view.findViewById(R.id.tv_student_name);
            statusView = (RubikLight) view.findViewById(R.id.tv_start_date);
            endDateView = (RubikLight) view.findViewById(R.id.tv_end_date);
            uniqueCodeView = (RubikLight) view.findViewById(R.id.tv_hw_name);
            submittedDateView = (RubikLight) view.findViewById(R.id.tv_submitted_date);
            marksView = (RubikLight) view.findViewById(R.id.tv_marks);
            serviceIcon = (FontAwesomeSolid) view.findViewById(R.id.icon_service);

            // Set once per holder. bindRow changes only text, so these visibility settings stay in
            // force for recycled rows.
            endDateView.setVisibility(View.GONE);
            submittedDateView.setVisibility(View.GONE);
            marksView.setVisibility(View.GONE);
            eyeIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            submitIcon.setVisibility(View.VISIBLE);
            serviceIcon.setVisibility(View.VISIBLE);

            submitIcon.setText(R.string.fa_history);

            // Only these two icons get click handlers, so the hidden eye and delete icons never
            // report taps.
            serviceIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The receiver tells service and history taps apart by v. The position is NO_POSITION
            // (-1) if the row is being removed.
            clickListener.onItemClick(v,getAdapterPosition());
        }
    }

}
