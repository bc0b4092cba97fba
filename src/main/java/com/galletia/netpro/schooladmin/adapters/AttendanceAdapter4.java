/*
 * Shows students with their class, section and pickup contact, each row with a toggle that writes
 * "present" or "absent" into its record. On bind, the toggle's state is set while its listener is
 * detached, and the holder's listener is reattached in a posted Runnable, so the bind's own
 * setChecked never writes back. Status is changed in place on the records of the list given to the
 * constructor, so the caller reads its results from that list.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentPickupList.StudentPickup;

import java.util.ArrayList;

public class AttendanceAdapter4 extends RecyclerView.Adapter
{
    //******** receivers ***********//
    Context context;
    /**
     * Changed in place: both bindRow and the toggle listener call setStatus on these records.
     */
    ArrayList<StudentPickup> records;


    //******** constructors ********//
    public AttendanceAdapter4(Context context, ArrayList<StudentPickup> records)
    {
        this.context = context;
        this.records = records;
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow(((AttendanceViewHolder) holder), position);
    }




    //******** main methods *********//
    public void bindRow(final AttendanceViewHolder holder, int position)
    {
        StudentPickup record = records.get(position);

        holder.nameText.setText("Student: "+record.getStudentName());
        // Class and section are joined with a hyphen, so class "5" and section "A" show as "Grade:
        // 5-A".
        holder.rollText.setText("Grade: "+record.getClassName()+"-"+record.getSectionName());
        holder.rfidText.setText("Pickup Person: "+record.getPickupPersonName());
        holder.parentPhoneText.setText("Pickup Contact: "+record.getPickupPersonContact());


        //***************** toggle status ************************//
        holder.statusToggle.setOnCheckedChangeListener(null);
        // "undefined", null, empty, "absent" or "2" all leave the toggle unchecked and set the stored
        // status to "2". Any status that is neither these nor "present" leaves the toggle in the
        // checked state the reused view already had.
        if(TextUtils.equals(record.getStatus() , "undefined") || AppHelper.isEmptyOrNull(record.getStatus())
                || TextUtils.equals(record.getStatus() , "absent") || TextUtils.equals(record.getStatus() , "2"))
        {
            // mark as absent by default
            record.setStatus("2");
            holder.statusToggle.setChecked(false);

        }
        else if(TextUtils.equals(record.getStatus() , "present"))
            holder.statusToggle.setChecked(true);

        // The Runnable runs after this bind returns, so the listener is only reattached once the
        // state set above is in place.
        holder.statusToggle.post(new Runnable() {
            @Override
            public void run() {

                // The listener is the holder's own, so it always acts on the holder's current
                // adapter position.
                holder.statusToggle.setOnCheckedChangeListener(holder.checkListener);
            }
        });

    }

    public AttendanceViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_manage_attendance, parent, false);
        return new AttendanceViewHolder(v);
    }



    public  class AttendanceViewHolder extends RecyclerView.ViewHolder
    {
        //*************** receivers *********************//
        RubikLight nameText, rollText, rfidText, parentPhoneText;
        ToggleButton statusToggle;
        ImageView profileImage;


        //************* constructor *********************//
        public AttendanceViewHolder(View itemView)
        {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_name);
            rollText = itemView.findViewById(R.id.tv_roll);
            rfidText = itemView.findViewById(R.id.tv_rfid);
            parentPhoneText= itemView.findViewById(R.id.tv_parent_phone);
            statusToggle = itemView.findViewById(R.id.toggle_status);
            profileImage = itemView.findViewById(R.id.img_profile);


            // Attached at creation. After that, bindRow detaches and reattaches it on every bind.
            statusToggle.setOnCheckedChangeListener(checkListener);
        }


        /**
         * Field initialisers run before the constructor body, so this listener already exists when
         * the constructor attaches it.
         */
        CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The position is read when the toggle changes, not when it was bound, so the
                // write goes to the record the row shows now. Checked stores "present" and
                // unchecked stores "absent".
                if(isChecked)
                    records.get(getAdapterPosition()).setStatus("present");
                else
                    records.get(getAdapterPosition()).setStatus("absent");
            }
        };


    }

}
