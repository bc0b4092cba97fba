/*
 * RecyclerView adapter for a list of HelpResponse.HelpItem rows that reuses the row_homework_all
 * layout but shows only each item's title and an eye icon. Each view holder hides the dates, the
 * description and the delete icon once, when it is created, and binding then sets only the title
 * text. Clicks on the eye icon reach the ItemClickListener set through setListener, as the clicked
 * view and the row position.
 */
package com.galletia.netpro.student.adapters;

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
import com.galletia.netpro.student.model.HelpResponse;

import java.util.ArrayList;

public class HomeworkAllAdapter extends RecyclerView.Adapter<HomeworkAllAdapter.HomeworkAllViewHolder> {

    Context context;
    ArrayList<HelpResponse.HelpItem> homeworks;
    private ItemClickListener listener;

    public class HomeworkAllViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome deleteIcon;
        FontAwesome viewIcon;
        RubikLight nameText;
        RubikLight startDateText;
        RubikLight endDateText;
        RubikLight descriptionText;
        LinearLayout mainLayout;

        public HomeworkAllViewHolder(View itemView) {
            super(itemView);

            deleteIcon = itemView.findViewById(R.id.icon_delete);
            viewIcon = itemView.findViewById(R.id.icon_eye);
            nameText = itemView.findViewById(R.id.tv_name);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            endDateText = itemView.findViewById(R.id.tv_end_date);
            descriptionText = itemView.findViewById(R.id.tv_description);
            mainLayout = itemView.findViewById(R.id.lin_main);

            // Hidden in the constructor rather than in bindHomework: binding never makes these
            // views visible again, so a recycled holder keeps them hidden.
            endDateText.setVisibility(View.GONE);
            startDateText.setVisibility(View.GONE);
            descriptionText.setVisibility(View.GONE);

            // Only the eye icon forwards clicks; the delete icon is hidden and gets no listener.
            viewIcon.setOnClickListener(this);
            deleteIcon.setVisibility(View.GONE);
        }

        /**
         * Passes getAdapterPosition() to the listener as the row identifier; a click before setListener is called
         * throws because listener is still null.
         */
        @Override
        public void onClick(View v) {
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public HomeworkAllAdapter(Context context, ArrayList<HelpResponse.HelpItem> homeworks) {
        this.context = context;
        this.homeworks = homeworks;
    }

    @Override
    public int getItemCount() {
        return homeworks.size();
    }

    @Override
    public HomeworkAllViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeworkViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeworkAllViewHolder holder, int position) {
        bindHomework(holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHomework(HomeworkAllViewHolder holder, int position) {
        // The position comes from RecyclerView and indexes homeworks directly, so the list must
        // not shrink without the adapter being notified.
        HelpResponse.HelpItem homework = homeworks.get(position);
        holder.nameText.setText(homework.getTitle());
    }

    public HomeworkAllViewHolder createHomeworkViewHolder(ViewGroup parent, int viewType) {
        View listItem = LayoutInflater.from(context).inflate(R.layout.row_homework_all,
                parent, false);
        return new HomeworkAllViewHolder(listItem);
    }
}
