/*
 * Lets a teacher mark each student present or absent with a toggle while seeing name, roll number,
 * RFID card, parent phone and photo. bindRow fills a row from an AttendanceRecord and normalises
 * its status, and the holder's checkedListener writes toggle changes back into the same records,
 * so afterwards the caller's list holds the marked attendance. To keep binding from writing into
 * the model, bindRow detaches the listener before setting the toggle and re-attaches it in a
 * posted Runnable. refresh rebinds all rows after the caller changes the list.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.AttendanceResponse.AttendanceRecord;

import java.util.ArrayList;

public class ManageAttendanceAdapter extends RecyclerView.Adapter {

    ArrayList<AttendanceRecord> records;
    Context context;
    ArrayList<String> selectedIds = new ArrayList<>();
    /**
     * Session store, read for the base URL that student image file names are appended to.
     */
    private final SessionManager prefs;

    public ManageAttendanceAdapter(Context context, ArrayList<AttendanceRecord> records) {
        this.context = context;
        this.records = records;
        prefs = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
    /**
     * Rebinds every row through notifyDataSetChanged; call it on the main thread after changing
     * the records list.
     */
    public void refresh() { notifyDataSetChanged(); }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AttendanceHolder) holder, position);
    }

    public void bindRow(final AttendanceHolder holder, final int position) {
        AttendanceRecord record = records.get(position);

        String name = "";
        if (!AppHelper.isEmptyOrNull(record.getName())) {
            name = record.getName();
        }
        if (!AppHelper.isEmptyOrNull(record.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = record.getLastName();
            } else {
                name = name + " " + record.getLastName();
            }
        }
        // Roll, RFID and phone are cleared when empty, so a recycled row does not show
        // another student's values.
        holder.nameView.setText(name);
        if (!AppHelper.isEmptyOrNull(record.getRoll())) {
            holder.rollView.setText("Roll No.: " + record.getRoll());
        } else {
            holder.rollView.setText("");
        }

        if (!AppHelper.isEmptyOrNull(record.getCardId())) {
            holder.rfidView.setText("RFID: " + record.getCardId());
        } else {
            holder.rfidView.setText("");
        }

        if (!AppHelper.isEmptyOrNull(record.getParentPhone())) {
            holder.parentPhoneView.setText("Parent Phone: " + record.getParentPhone());
        } else {
            holder.parentPhoneView.setText("");
        }

        Log.d("Adapter ", position + " " + record.getStatus());
        // Detach the listener so restoring the toggle state does not write back to the record
        holder.statusToggle.setOnCheckedChangeListener(null);
        // Missing, "0" and "2" are all treated as absent and stored back as "2", so a record
        // arriving with "0" is shown unchecked and afterwards reads "2". A value other than these
        // and "1" leaves the toggle in whatever state the recycled view had.
        if (TextUtils.equals(record.getStatus(), "0") || AppHelper.isEmptyOrNull(record.getStatus()) || TextUtils.equals(record.getStatus(), "2")) {
            record.setStatus("2");
            holder.statusToggle.setChecked(false);
        } else if (TextUtils.equals(record.getStatus(), "1")) {
            holder.statusToggle.setChecked(true);
        }

        // The posted Runnable runs on a later turn of the main thread, after this bind has
        // returned, so the setChecked calls above cannot reach the listener.
        holder.statusToggle.post(new Runnable() {
            @Override
            public void run() {
                holder.statusToggle.setOnCheckedChangeListener(holder.checkedListener);
            }
        });


        String profileImage = record.getStudentImage();
        // The default avatar is set first so a recycled row shows it rather than the previous
        // student's photo; only names ending exactly in .jpg or .png are loaded.
        holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(profileImage)) {
            if (profileImage.endsWith(".jpg") || profileImage.endsWith(".png")) {
                String url = prefs.getStudentImageUrl() + profileImage;
                com.squareup.picasso.Picasso.with(context).load(url).transform(new CircleTransform()).placeholder(R.drawable.default_user_cirlce).error(R.drawable.default_user_cirlce).into(holder.profileImage);
            }
        }
    }

    public AttendanceHolder createRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_attendance, parent, false);
        AttendanceHolder holder = new AttendanceHolder(view);
        return holder;
    }

    public class AttendanceHolder extends RecyclerView.ViewHolder {
        ToggleButton statusToggle;
        RubikLight nameView;
        RubikLight rollView;
        RubikLight rfidView;
        RubikLight parentPhoneView;
        ImageView profileImage;

        // "1" marks present, "2" marks absent
        CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                System.out.println("isChecked = " + isChecked);
                // getAdapterPosition returns -1 if the row is not laid out yet; the change is
                // ignored then.
                int pos = getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                // The record is looked up by the holder's current adapter position, not by the
                // position it was last bound with, and only "1" or "2" is ever written here.
                if (isChecked) {
                    records.get(pos).setStatus("1");
                } else {
                    records.get(pos).setStatus("2");
                }
            }
        };

        public AttendanceHolder(View itemView) {
            super(itemView);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            rollView = (RubikLight) itemView.findViewById(R.id.tv_roll);
            rfidView = (RubikLight) itemView.findViewById(R.id.tv_rfid);
            parentPhoneView = (RubikLight) itemView.findViewById(R.id.tv_parent_phone);
            statusToggle = (ToggleButton) itemView.findViewById(R.id.toggle_status);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            // Attached here as well as in bindRow's posted Runnable, so the toggle writes to the
            // model as soon as the holder exists.
            statusToggle.setOnCheckedChangeListener(checkedListener);
        }
    }
}
