/*
 * Lists meal categories in a RecyclerView, showing each name and a readable meal type. Taps on the
 * edit and delete icons are forwarded with the row position to one ItemClickListener. Rows use a
 * homework list layout with its heading and dates area hidden. Binding maps the stored type code
 * to a label, and codes outside the four known ones show an empty type.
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
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.CategoryListResponse2.Category;

import java.util.ArrayList;

public class MealsAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<Category> items;
    ItemClickListener clickListener;

    public MealsAdapter(Context context, ArrayList<Category> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createRow(parent, viewType);
    }

    /**
     * Stores the single listener used by every row's icons; setting it again replaces the earlier
     * one. It has to be set before a tap, since onClick calls it directly.
     */
    public void setOnItemClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindRow((MealViewHolder) holder, position);
    }

    public void bindRow(final MealViewHolder holder, final int position){
        Category category = items.get(position);

        holder.nameView.setText("Name: "+category.getName());

        String type = category.getType();
        // Maps the four known codes to labels, for example noon_meal becomes "Noon Meal".
        // TextUtils.equals accepts a null type, which falls through to the empty label like any
        // other unknown code.
        String displayType = "";

        if(TextUtils.equals("morning_meal",type)){
            displayType  = "Morning Meal";
        } else if(TextUtils.equals("noon_meal",type)){
            displayType  = "Noon Meal";
        } else if(TextUtils.equals("evening_meal",type)){
            displayType = "Evening Meal";
        } else if(TextUtils.equals("night_meal",type)){
            displayType = "Night Meal";
        }

        holder.typeView.setText("Type: "+displayType);
    }

    public MealViewHolder createRow(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        MealViewHolder viewHolder = new MealViewHolder(view);
        return viewHolder;
    }

    public class MealViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight nameView, typeView, headView  ;
        FontAwesome eyeIcon, deleteIcon;
        LinearLayout datesLayout;

        public MealViewHolder(View view) {
            super(view);

            nameView = (RubikLight) view.findViewById(R.id.tv_name);
            typeView = (RubikLight) view.findViewById(R.id.tv_description);
            headView = (RubikLight) view.findViewById(R.id.tv_head);
            datesLayout = (LinearLayout) view.findViewById(R.id.lin_dates);
            eyeIcon = (FontAwesome) view.findViewById(R.id.icon_eye);
            deleteIcon = (FontAwesome) view.findViewById(R.id.icon_delete);

            // Hidden once per holder and never shown by bindRow, so recycled rows keep them
            // hidden.
            headView.setVisibility(View.GONE);
            datesLayout.setVisibility(View.GONE);
            eyeIcon.setText(R.string.fa_pencil_square);

            eyeIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reports which icon was tapped through v, together with the row's current adapter
            // position, which is NO_POSITION while the row is being removed.
            clickListener.onItemClick(v,getAdapterPosition());
        }
    }

}
