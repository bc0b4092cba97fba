/*
 * RecyclerView adapter that lists ResourceResponse.Resource items with the row_homework_all
 * layout, filling each row with the resource's title, date-time and description. The layout's
 * delete icon is turned into a download icon at bind time, and both it and the eye icon report
 * clicks to an ItemClickListener set through setListener, passing the view and the row position.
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
import com.galletia.netpro.student.model.ResourceResponse;

import java.util.ArrayList;

public class HomeworkFileAdapter extends RecyclerView.Adapter<HomeworkFileAdapter.HomeworkFileViewHolder> {

    Context context;
    ArrayList<ResourceResponse.Resource> files;

    private ItemClickListener listener;

    /**
     * Both the view and the delete/download icon are clickable and send the same getAdapterPosition() value, so the
     * listener tells them apart by the view's id.
     */
    public class HomeworkFileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        FontAwesome deleteIcon;
        FontAwesome viewIcon;
        RubikLight nameText;
        RubikLight startDateText;
        RubikLight endDateText;
        RubikLight descriptionText;
        LinearLayout mainLayout;

        public HomeworkFileViewHolder(View itemView) {
            super(itemView);

            deleteIcon = itemView.findViewById(R.id.icon_delete);
            viewIcon = itemView.findViewById(R.id.icon_eye);
            nameText = itemView.findViewById(R.id.tv_name);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            // The end-date view is found here but never filled by binding, so it keeps whatever
            // text the layout gives it.
            endDateText = itemView.findViewById(R.id.tv_end_date);
            descriptionText = itemView.findViewById(R.id.tv_description);
            mainLayout = itemView.findViewById(R.id.lin_main);

            viewIcon.setOnClickListener(this);
            deleteIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // listener is null until setListener is called, so a tap before then throws a
            // NullPointerException.
            listener.onItemClick(v, getAdapterPosition());
        }
    }

    public HomeworkFileAdapter(Context context, ArrayList<ResourceResponse.Resource> files) {
        this.context = context;
        this.files = files;
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    @Override
    public HomeworkFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHomeworkFileViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(HomeworkFileViewHolder holder, int position) {
        bindHomeworkFile(holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindHomeworkFile(HomeworkFileViewHolder holder, int position) {
        holder.deleteIcon.setText(context.getResources().getString(R.string.fa_download));
        ResourceResponse.Resource file = files.get(position);

        // The glyph is set on every bind, so a recycled holder always shows the download icon; the
        // view keeps its icon_delete id, which is the id the listener sees on a download click.
        holder.deleteIcon.setText(R.string.fa_download);
        holder.nameText.setText(file.getTitle());
        // The resource's date-time string goes into the start-date view as it is, with no label
        // and no formatting.
        holder.startDateText.setText(file.getDateTime());
        holder.descriptionText.setText(file.getDescription());
    }

    public HomeworkFileViewHolder createHomeworkFileViewHolder(ViewGroup parent, int viewType) {
        // Shares row_homework_all with HomeworkAllAdapter; unlike that adapter, nothing here hides
        // the date or description views.
        View listItem = LayoutInflater.from(context).inflate(R.layout.row_homework_all,
                parent, false);
        return new HomeworkFileViewHolder(listItem);
    }
}
