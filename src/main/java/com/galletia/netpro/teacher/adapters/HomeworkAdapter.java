/*
 * Lists homework entries with name, description, start date and end date, and passes clicks on
 * each row's delete and view icons to one listener set by the caller. Every label is built as
 * plain text: both the label prefix and the description go through Html.fromHtml and are then
 * turned back into strings.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.HomeWorkResponse;

import java.util.ArrayList;

public class HomeworkAdapter extends RecyclerView.Adapter {
    Context context;
    ArrayList<HomeWorkResponse.HomeWork> items;
    private ItemClickListener clickListener;

    public HomeworkAdapter(Context context, ArrayList<HomeWorkResponse.HomeWork> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Html.fromHtml parses the tag pair, and toString keeps only the characters, dropping the span
     * styling. "Name: " therefore comes back as "Name: ". Any markup characters inside text would
     * be parsed rather than shown.
     */
    private String wrapBold(String text) {
        String bold = "<b>" + text + "</b>";
        return Html.fromHtml(bold).toString();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeworkHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHomework((HomeworkViewHolder) holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.clickListener = listener;
    }
    /**
     * This is only an alias for setListener; both store the same field.
     */
    public void setItemClickListener(ItemClickListener listener) { setListener(listener); }

    public void bindHomework(HomeworkViewHolder holder, int position) {
        HomeWorkResponse.HomeWork homework = items.get(position);
        String description = homework.getDescription();
        holder.nameText.setText(wrapBold("Name: ") + homework.getName());

        // The description may carry HTML. fromHtml turns its tags and entities into text, and
        // joining the result to a String takes its toString, so "<b>Read &amp; write</b>" ends up
        // as "Read & write".
        holder.description.setText(wrapBold("Description: ") + Html.fromHtml(description));
        // Each date label is paired with its matching date.
        holder.endDate.setText(wrapBold("End date: ") + homework.getEndDate());
        holder.startDate.setText(wrapBold("Start date: ") + homework.getStartDate());

    }

    public HomeworkViewHolder createHomeworkHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_all, parent, false);
        return new HomeworkViewHolder(view);
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        FontAwesome deleteIcon, eyeIcon;
        RubikLight nameText, startDate, endDate, description;

        public HomeworkViewHolder(View itemView) {
            super(itemView);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            startDate = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDate = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            description = (RubikLight) itemView.findViewById(R.id.tv_description);
            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The listener must be set before the first click. The view v tells the caller which
            // icon was hit, and the position is the row's adapter position at tap time.
            clickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
