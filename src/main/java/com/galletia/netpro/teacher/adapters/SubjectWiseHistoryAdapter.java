/*
 * Shows a read-only history of reports, one row per item with its comment, its date and a rating
 * bar. bindViewHolder parses each item's rating string to a float, picks a star tint by the range
 * the value falls in, then sets the bar to that value. The rows register no listeners and only
 * display what the list holds.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.ReportHistoryResponse.ReportHistoryItem;

import java.util.ArrayList;

public class SubjectWiseHistoryAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list, kept by reference; rows reflect later changes only after the caller
     * notifies the adapter.
     */
    ArrayList<ReportHistoryItem> histories;
    Context context;

    public SubjectWiseHistoryAdapter(Context context, ArrayList<ReportHistoryItem> histories) {
        this.context = context;
        this.histories = histories;
    }

    @Override
    public int getItemCount() {
        return histories.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SubjectWiseHistoryViewHolder viewHolder = createItemViewHolder(parent, viewType);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubjectWiseHistoryViewHolder termsViewHolder = (SubjectWiseHistoryViewHolder) holder;
        bindViewHolder(termsViewHolder, position);
    }

    public void bindViewHolder(SubjectWiseHistoryViewHolder holder, int position) {
        ReportHistoryItem entry = histories.get(position);
        // The + operator joins the string form of boldText's result with the value, so a null
        // comment or date shows as the label followed by "null".
        holder.commentText.setText(AppHelper.boldText("Comment: ") + entry.getComment());
        holder.dateText.setText(AppHelper.boldText("Date: ") + entry.getDate());

        String ratSrt = entry.getRating();
        // A null or empty rating reads as 0; otherwise Float.valueOf parses it, and a non-numeric
        // string throws NumberFormatException.
        float rating = 0;
        if (!AppHelper.isEmptyOrNull(ratSrt)) {
            rating = Float.valueOf(ratSrt);
        }
        int ratingColor = 0;

        Drawable drawableStar = holder.ratingBar.getProgressDrawable();
        // A rating up to 1, including the 0 from an empty string, is tinted red here; the first
        // branch below gives it the same colour.
        if(rating<=1){
            DrawableCompat.setTint(drawableStar, Color.RED);
        }
        // Every value sets the tint by its whole-star part; for example 2.5 takes the tint of 2.
        if (rating < 2) {
            ratingColor = Color.RED;
            DrawableCompat.setTint(drawableStar, ratingColor);
        } else if (rating < 3) {
            // The colour for the 2-to-under-3 range is colortiles1, not the colorOrange that
            // SubjectWiseAdapter uses for a rating of 2.
            ratingColor = context.getResources().getColor(R.color.colortiles1);
            DrawableCompat.setTint(drawableStar, ratingColor);
        } else if (rating < 4) {
            ratingColor = Color.BLUE;
            DrawableCompat.setTint(drawableStar, ratingColor);
        } else if(rating < 5){
            ratingColor = Color.YELLOW;
            DrawableCompat.setTint(drawableStar, ratingColor);
        } else if (rating >= 5) {
            // Any value of 5 or more, such as 5.0 or 6, is tinted green.
            ratingColor = Color.GREEN;
            DrawableCompat.setTint(drawableStar, ratingColor);
        }
        // The bar shows the parsed value, so 2.5 shows two and a half stars with the tint of 2.
        holder.ratingBar.setRating(rating);
    }

    public SubjectWiseHistoryViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subjectwise_history, parent, false);
        SubjectWiseHistoryViewHolder termsViewHolder = new SubjectWiseHistoryViewHolder(view);
        return termsViewHolder;
    }

    public class SubjectWiseHistoryViewHolder extends RecyclerView.ViewHolder {

        RubikLight commentText, dateText;
        RatingBar ratingBar;

        public SubjectWiseHistoryViewHolder(View itemView) {
            super(itemView);

            ratingBar = (RatingBar) itemView.findViewById(R.id.rating_bar);
            commentText = (RubikLight) itemView.findViewById(R.id.tv_comment);
            dateText = (RubikLight) itemView.findViewById(R.id.tv_date);
        }
    }
}
