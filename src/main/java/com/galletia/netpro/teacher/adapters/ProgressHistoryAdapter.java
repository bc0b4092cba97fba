/*
 * Shows a read-only history of progress entries, each row giving a subcategory title, a
 * bold-labelled comment and date, and three checkboxes reflecting stored flags. onCreateViewHolder
 * inflates rows through createRow and onBindViewHolder fills them through bindRow from the item
 * list kept by reference. The checkboxes get no listeners in this adapter, so taps on them change
 * only the views and are not written back to the items.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.ProgressDetailResponse.ProgressDetailItem;

import java.util.ArrayList;

public class ProgressHistoryAdapter extends RecyclerView.Adapter {

    ArrayList<ProgressDetailItem> items;
    Context context;

    public ProgressHistoryAdapter(Context context, ArrayList<ProgressDetailItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((ProgressHistoryHolder) holder, position);
    }

    public void bindRow(final ProgressHistoryHolder holder, final int position) {
        ProgressDetailItem item = items.get(position);
        // boldText's result is joined with TextUtils.concat, so any styling it carries is kept.
        holder.commentView.setText(TextUtils.concat(AppHelper.boldText("Comment: "), String.valueOf(item.getComment())));
        // The date is shown as delivered, with no reformatting, after the bold "Date: " prefix.
        holder.dateView.setText(TextUtils.concat(AppHelper.boldText("Date: "), String.valueOf(item.getDate())));
        holder.subcategoryTitleView.setText(item.getSubcategoryTitle());

        String emCheck = item.getEmCheck();
        String exCheck = item.getExCheck();
        String expCheck = item.getExpCheck();

        // Each flag counts as set only for the exact string "1"; null, empty, "0" or any other
        // value leaves its box unchecked. Both branches set the state, so a recycled row does not
        // keep an earlier row's checks.
        if(TextUtils.equals(exCheck,"1")){
            holder.exCheck.setChecked(true);
        }else{
            holder.exCheck.setChecked(false);
        }
        if(TextUtils.equals(emCheck,"1")){
            holder.emCheck.setChecked(true);
        }else{
            holder.emCheck.setChecked(false);
        }

        if(TextUtils.equals(expCheck,"1")){
            holder.expCheck.setChecked(true);
        }else{
            holder.expCheck.setChecked(false);
        }
    }

    public ProgressHistoryHolder createRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_progress_details_history, parent, false);
        ProgressHistoryHolder holder = new ProgressHistoryHolder(view);
        return holder;
    }

    /**
     * Holds the row's views, looked up once per inflated row; the checkbox ids are the same ones
     * the editable progress rows use.
     */
    public class ProgressHistoryHolder extends RecyclerView.ViewHolder {
        RubikLight commentView;
        RubikLight dateView;
        RubikLight subcategoryTitleView;
        AppCompatCheckBox emCheck;
        AppCompatCheckBox expCheck;
        AppCompatCheckBox exCheck;
        public ProgressHistoryHolder(View itemView) {
            super(itemView);
            emCheck = (AppCompatCheckBox)itemView.findViewById(R.id.check_em);
            expCheck = (AppCompatCheckBox)itemView.findViewById(R.id.check_exp);
            exCheck = (AppCompatCheckBox)itemView.findViewById(R.id.check_ex);
            dateView = (RubikLight) itemView.findViewById(R.id.tv_date);
            commentView = (RubikLight) itemView.findViewById(R.id.tv_comment);
            subcategoryTitleView = (RubikLight) itemView.findViewById(R.id.tv_subcategory_title);
        }
    }
}
