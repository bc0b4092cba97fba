/*
 * Lists class rooms in the homework-done row layout. Its student-name, homework-name and date
 * views are filled with the class's name, seat limit, head teacher and head contact number. Each
 * holder hides the submitted-date and marks views, shows the submit icon with a users glyph and
 * gives the eye icon a pencil glyph. Taps on the delete, pencil and users icons all go to the
 * ItemClickListener with the tapped icon and the row's adapter position, so the listener must tell
 * the three actions apart by the view.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.FontAwesomeSolid;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.ClassListResponse2.ClassRoom;

import java.util.ArrayList;

public class SchoolListAdapter extends RecyclerView.Adapter{

    Context context;
    /**
     * Kept by reference, so getItemCount and bindRow read the caller's list directly.
     */
    ArrayList<ClassRoom> items;
    ItemClickListener itemClickListener;

    public SchoolListAdapter(Context context, ArrayList<ClassRoom> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((SchoolViewHolder)holder, position);
    }

    public void setItemClickListener(ItemClickListener clickListener){
        this.itemClickListener = clickListener;
    }

    public void bindRow(SchoolViewHolder holder, int pos){
        ClassRoom classRoom = items.get(pos);

        // The view names follow the layout, not the data: tv_student_name holds the class name and
        // tv_hw_name holds the seat count.
        holder.studentNameText.setText("Name: " + classRoom.getName());
        holder.homeworkNameText.setText("Occupancy Limit: " + classRoom.getSeats());
        // The start-date and end-date views carry the head teacher and contact number. Each gets
        // its own caption in code, such as "Head Teacher: " followed by getEmpName().
        holder.startDateText.setText("Head Teacher: " + classRoom.getEmpName());
        holder.endDateText.setText("Head Contact No.: " + classRoom.getHeadContactNo());
    }


    public SchoolViewHolder inflateRow(ViewGroup parent, int viewType){
        View view = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new SchoolViewHolder(view);
    }

    public class SchoolViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        FontAwesome deleteIcon, viewIcon;
        FontAwesomeSolid submitIcon;
        RubikLight studentNameText, startDateText, endDateText, homeworkNameText,
                submittedDateText, marksText;
        LinearLayout mainLayout, datesLayout;

        public SchoolViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.lin_main);
            datesLayout = itemView.findViewById(R.id.lin_dates);
            deleteIcon = itemView.findViewById(R.id.icon_delete);
            viewIcon = itemView.findViewById(R.id.icon_eye);
            submitIcon = itemView.findViewById(R.id.icon_submit);
            studentNameText = itemView.findViewById(R.id.tv_student_name);
            startDateText = itemView.findViewById(R.id.tv_start_date);
            endDateText = itemView.findViewById(R.id.tv_end_date);
            homeworkNameText = itemView.findViewById(R.id.tv_hw_name);
            submittedDateText = itemView.findViewById(R.id.tv_submitted_date);
            marksText = itemView.findViewById(R.id.tv_marks);

            // bindRow never fills these views, so they are hidden once per holder.
            submittedDateText.setVisibility(View.GONE);
            marksText.setVisibility(View.GONE);

            // Made visible in code, so the icon shows whatever its state in the layout.
            submitIcon.setVisibility(View.VISIBLE);
            viewIcon.setText(R.string.fa_pencil_square);
            submitIcon.setText(R.string.fa_users);

            deleteIcon.setOnClickListener(this);
            viewIcon.setOnClickListener(this);
            submitIcon.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // One handler serves all three icons. The listener gets the tapped icon and the row's
            // position at the time of the tap.
            itemClickListener.onItemClick(v, getAdapterPosition());
        }
    }
}
