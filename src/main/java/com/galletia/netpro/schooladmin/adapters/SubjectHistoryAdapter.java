/*
 * Lists the progress-report comments for a subject. Each row shows a bold-labelled teacher,
 * comment and date, plus a star rating, on alternating background colours. Rows are bound straight
 * from the list passed to the constructor.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ProgressReport;

import java.util.ArrayList;

public class SubjectHistoryAdapter extends RecyclerView.Adapter{

    Context context;
    ArrayList<ProgressReport.ProgressSubject.ProgressComment> items;

    public SubjectHistoryAdapter(Context context, ArrayList<ProgressReport.ProgressSubject.ProgressComment> commentArrayList) {
        this.context = context;
        items = commentArrayList;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SubjectHistoryViewHolder) holder, position);
    }

    public void bindRow(SubjectHistoryViewHolder holder, int position) {

        ProgressReport.ProgressSubject.ProgressComment comment = items.get(position);

        // The bold label is joined to plain text with TextUtils.concat, so its styling reaches
        // the view.
        holder.teacherName.setText(TextUtils.concat(AppHelper.boldText("Teacher: "), String.valueOf(comment.getTeacherName())));
        // String.valueOf writes a null comment or timestamp as the text "null" rather than
        // failing.
        holder.comment.setText(TextUtils.concat(AppHelper.boldText("Comment: "), String.valueOf(comment.getComment())));
        holder.date.setText(TextUtils.concat(AppHelper.boldText("Date: "), String.valueOf(comment.getTimestamp())));

        // The rate is parsed as a float. For example, "3.5" gives three and a half stars, and an
        // empty or null rate gives 0. A non-numeric rate makes Float.valueOf throw
        // NumberFormatException.
        String rateValue = comment.getRate();
        float ratingStars = 0;
        if (!AppHelper.isEmptyOrNull(rateValue)) {
            ratingStars = Float.valueOf(rateValue);
        }

        holder.ratingBar.setRating(ratingStars);

        // Even positions (0, 2, …) get light grey and odd positions get white. Both branches set a
        // colour, so a recycled row always gets the stripe for its new position.
        if (position % 2 == 1) {
            holder.container.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.container.setBackgroundResource(R.color.colorGreyBgLight);
        }

    }

    public SubjectHistoryViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_subjectwise_history, parent, false);
        return new SubjectHistoryViewHolder(view);
    }

    public class SubjectHistoryViewHolder extends RecyclerView.ViewHolder {

        RubikLight comment, date, teacherName;
        RatingBar ratingBar;
        LinearLayout container;

        public SubjectHistoryViewHolder(View view) {
            super(view);

            ratingBar = (RatingBar) view.findViewById(R.id.rating_bar);
            comment = (RubikLight) view.findViewById(R.id.tv_comment);
            date = (RubikLight) view.findViewById(R.id.tv_date);
            teacherName = (RubikLight) view.findViewById(R.id.tv_teacher_name);
            container = (LinearLayout) view.findViewById(R.id.lin_parent);
            // The teacher line is made visible once per holder; bindRow never changes its
            // visibility.
            teacherName.setVisibility(View.VISIBLE);

        }

    }
}
