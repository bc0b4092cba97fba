/*
 * Shows a list of class records as gallery rows, inside a layout whose views carry homework-style
 * ids. Each row shows a gallery name, a grade and an image count. The constructor fixes the icon
 * glyphs and which views are visible. bindItem fills the text and, based on the role, shows or
 * hides the edit and delete icons. Taps on the three icons go to one listener with the row's
 * adapter position.
 */
package com.galletia.netpro.common.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.model.ClassListResponse;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;

import java.util.ArrayList;

public class HomeworkAdapter extends RecyclerView.Adapter {

    Context context;

    String role;

    /**
     * Read directly by the adapter and not copied, so changes need notify calls from the owner.
     */
    ArrayList<ClassListResponse.ClassRecord> items;

    ItemClickListener listener;

    public HomeworkAdapter(Context context, ArrayList<ClassListResponse.ClassRecord> items, String role) {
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
        bindItem((HomeworkViewHolder) holder, position);
    }

    public void bindItem(HomeworkViewHolder holder, int position) {

        ClassListResponse.ClassRecord record = items.get(position);

        // The views are used under other labels: the student-name view shows the gallery title,
        // the homework-name view shows the class name, and the start-date view shows the image
        // count.
        holder.studentNameView.setText("Gallery Name: " + record.getTitle());
        holder.hwNameView.setText("Grade: " + record.getClassName());
        holder.startDateView.setText("Images: " + record.getImageCount());

        // Parents and students may not edit or delete galleries
        if (TextUtils.equals(role, "parent") || TextUtils.equals(role, "student")) {
            // Only the eye icon, which shows the pencil glyph, and the delete icon are hidden
            // here. The submit icon, which shows the image glyph, stays visible for every role.
            holder.eyeIcon.setVisibility(View.GONE);
            holder.deleteIcon.setVisibility(View.GONE);
        } else {
            holder.eyeIcon.setVisibility(View.VISIBLE);
            holder.deleteIcon.setVisibility(View.VISIBLE);
        }
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public HomeworkViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);

        return new HomeworkViewHolder(view);
    }

    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        LinearLayout mainLayout;
        FontAwesome deleteIcon;
        FontAwesome eyeIcon;
        FontAwesomeSolid submitIcon;

        RubikLight studentNameView;
        RubikLight startDateView;
        RubikLight endDateView;
        RubikLight hwNameView;
        RubikLight submittedDateView;
        RubikLight marksView;

        /**
         * The constructor sets fixed per-row state once. bindItem only has to change the text and
         * the role-based visibility.
         */
        public HomeworkViewHolder(View itemView) {

            super(itemView);

            mainLayout = itemView.findViewById(R.id.lin_main);
            deleteIcon = itemView.findViewById(R.id.icon_delete);
            eyeIcon = itemView.findViewById(R.id.icon_eye);
            submitIcon = itemView.findViewById(R.id.icon_submit);

            studentNameView = itemView.findViewById(R.id.tv_student_name);
            startDateView = itemView.findViewById(R.id.tv_start_date);
            endDateView = itemView.findViewById(R.id.tv_end_date);
            hwNameView = itemView.findViewById(R.id.tv_hw_name);
            submittedDateView = itemView.findViewById(R.id.tv_submitted_date);
            marksView = itemView.findViewById(R.id.tv_marks);

            // After the next lines, the end-date and submitted-date views stay hidden and the
            // marks view ends up visible.
            endDateView.setVisibility(View.GONE);
            submittedDateView.setVisibility(View.GONE);
            marksView.setVisibility(View.GONE);

            marksView.setVisibility(View.VISIBLE);

            submitIcon.setVisibility(View.VISIBLE);
            // Replaces the default glyphs so that the eye icon shows a pencil and the submit icon
            // shows an image.
            eyeIcon.setText(R.string.fa_pencil_square);

            submitIcon.setText(R.string.fa_image);

            // The listener tells the three icons apart by the view it receives.
            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The listener must be set before the first tap, and the position can be -1 during
            // removal.
            listener.onItemClick(view, getAdapterPosition());
        }
    }
}
