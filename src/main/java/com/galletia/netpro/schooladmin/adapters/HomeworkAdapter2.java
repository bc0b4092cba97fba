/*
 * Lists pickup records in the homework row layout, giving its fields new meanings: the
 * homework-name view shows the room, and the start and end date views show the pickup person and
 * their contact. Each holder hides the submitted-date and marks views when it is created and gives
 * the eye icon the fa_pencil_square text. Taps on the delete and eye icons both go to one
 * ItemClickListener, along with the tapped view and the row's adapter position, so the listener
 * tells the two actions apart by the view.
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
import com.galletia.netpro.schooladmin.models.PickupRecordList.PickupRecord;

import java.util.ArrayList;

public class HomeworkAdapter2 extends RecyclerView.Adapter
{

    //************************* receivers *************************//
    Context context;
    /**
     * Kept by reference and read on every count and bind.
     */
    ArrayList<PickupRecord> items;

    //******************** listeners *****************************//
    ItemClickListener listener;

    public HomeworkAdapter2(Context context, ArrayList<PickupRecord> items)
    {
        super();

        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the list given to the constructor.
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because inflateHolder always returns a HomeworkViewHolder.
        bindRow(((HomeworkViewHolder) holder) , position);
    }


    //********************** adapter listeners *********************//
    public void setItemClickListener(ItemClickListener listener)
    {
        // Shared by every row, and onClick calls it without a check, so it must be set before an
        // icon can be tapped.
        this.listener = listener;
    }
    public void setListener(ItemClickListener listener) { setItemClickListener(listener); }




    //********************************* main methods ***************//
    public void bindRow(HomeworkViewHolder holder, int position)
    {
        // Only these four texts are written on each bind. The hidden views are never filled.
        PickupRecord record = items.get(position);
        holder.studentNameText.setText("Student: "+record.getStudentName());
        // This view's id and field name say homework name, but it carries the room label here.
        holder.hwNameText.setText("Room: "+record.getRoomName());
        // The start and end date views carry the pickup person's name and contact.
        holder.startDateText.setText("Pickup Person: "+record.getPickupPersonName());
        holder.endDateText.setText("Pickup Contact: "+record.getPickupPersonContact());
    }

    public HomeworkViewHolder inflateHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching, leaving the RecyclerView to add it to the parent.
        View v = LayoutInflater.from(context).inflate(R.layout.row_homework_done, parent, false);
        return new HomeworkViewHolder(v);
    }


    public class HomeworkViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        LinearLayout layout;
        RubikLight hwNameText, startDateText, endDateText,
                                submittedDateText, marksText, studentNameText;
        FontAwesome eyeIcon, deleteIcon;
        FontAwesomeSolid submitIcon;


        public HomeworkViewHolder(View itemView)
        {
            super(itemView);

            layout = (LinearLayout) itemView.findViewById(R.id.lin_main);
            deleteIcon = (FontAwesome) itemView.findViewById(R.id.icon_delete);
            eyeIcon = (FontAwesome) itemView.findViewById(R.id.icon_eye);
            submitIcon = (FontAwesomeSolid) itemView.findViewById(R.id.icon_submit);

            studentNameText = (RubikLight) itemView.findViewById(R.id.tv_student_name);
            startDateText = (RubikLight) itemView.findViewById(R.id.tv_start_date);
            endDateText = (RubikLight) itemView.findViewById(R.id.tv_end_date);
            hwNameText = (RubikLight) itemView.findViewById(R.id.tv_hw_name);
            submittedDateText = (RubikLight) itemView.findViewById(R.id.tv_submitted_date);
            marksText = (RubikLight) itemView.findViewById(R.id.tv_marks);


            // Hidden once at creation. bindRow never shows them again, so reused holders keep them
            // hidden.
            submittedDateText.setVisibility(View.GONE);
            marksText.setVisibility(View.GONE);

            // The eye icon's text is replaced with the fa_pencil_square string resource for every
            // row.
            eyeIcon.setText(R.string.fa_pencil_square);


            // The holder listens to both icons. submitIcon and the main layout get no listener.
            deleteIcon.setOnClickListener(this);
            eyeIcon.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // Passes the tapped view so the listener can compare its id with icon_delete or
            // icon_eye. The position may be RecyclerView.NO_POSITION while the row is changing.
            listener.onItemClick(v , getAdapterPosition());
        }
    }
}
