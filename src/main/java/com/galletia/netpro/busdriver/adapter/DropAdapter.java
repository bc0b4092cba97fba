/*
 * RecyclerView adapter for the drop screen, where each student row shows a name, a photo and
 * "in"/"out" toggles. bindHolder rebuilds each row from its AttendanceRecord: it joins the name,
 * loads the photo, enables the toggles from StudentDropActivity's static rideStarted and
 * batteryLowSent flags, sets the checked states with the listener detached, and picks a
 * background. Before the ride starts, a change to the in toggle only edits the local record. After
 * it starts, both toggles are forwarded to checkListener with the row position. The caller's list
 * is held by reference, so changes made here are seen by the activity.
 */
package com.galletia.netpro.busdriver.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.galletia.netpro.R;
import com.galletia.netpro.busdriver.activities.StudentDropActivity;
import com.galletia.netpro.busdriver.model.StudentAttendanceResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DropAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<StudentAttendanceResponse.AttendanceRecord> items;
    private SessionManager session;
    /**
     * Must be set before the ride starts, because forwarded toggle changes call it without a null
     * check.
     */
    CheckedListener checkListener;

    /**
     * The list is stored, not copied. Record edits made by the holder listener therefore land in
     * the caller's list.
     */
    public DropAdapter(Context context, ArrayList<StudentAttendanceResponse.AttendanceRecord> items) {
        this.context = context;
        this.items = items;

        session = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((DropViewHolder) holder, position);
    }

    public void setCheckListener(CheckedListener listener) {
        this.checkListener = listener;
    }
    /**
     * Same as setCheckListener, under a second name.
     */
    public void setCheckedListener(CheckedListener listener) { setCheckListener(listener); }

    public interface CheckedListener {
        public void onToggle(CompoundButton cb, boolean isChecked, int position);
    }

    public void bindHolder(DropViewHolder holder, int position) {

        StudentAttendanceResponse.AttendanceRecord record = items.get(position);

        // The name is built from the first and last names. "Ana" and "Ruiz" give "Ana Ruiz", a
        // last name alone gives "Ruiz", and two empty names give "".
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

        holder.nameView.setText(name);

        String imageUrl = record.getStudentImage();
        // Only names ending in ".jpg" or ".png" (case-sensitive) are loaded. They are appended to
        // the session's student image URL, so "a.png" becomes that base URL followed by "a.png".
        // Any other value shows the default picture.
        if (!TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png"))) {

            imageUrl = session.getStudentImageUrl() + imageUrl;

            Picasso.with(context).load(imageUrl).transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_cirlce).error(R.drawable.default_user_cirlce).into(holder.profileImage);
        } else {
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

        // Once the ride has started, "in" is enabled and "out" is enabled only for students
        // already marked in. Before it starts, "out" is always off and "in" is off once a
        // low-battery notice has been sent.
        if (StudentDropActivity.rideStarted){
            holder.inToggle.setEnabled(true);
            if (TextUtils.equals(record.getDropIn(), "1")){
                holder.outToggle.setEnabled(true);
            }else {
                holder.outToggle.setEnabled(false);
            }
        }else {
            holder.inToggle.setEnabled(!StudentDropActivity.batteryLowSent);

            holder.outToggle.setEnabled(false);
        }

        // listeners are detached while the state is set and attached again afterwards
        if (TextUtils.equals(record.getDropIn(), "1")) {
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(true);
            // The listener is re-attached on the view's message queue, so it returns after this
            // bind finishes. Since setChecked ran with no listener, the bind itself never reports
            // a toggle.
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.inToggle.setOnCheckedChangeListener(holder.toggleListener);
                }
            });
        } else {
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(false);
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.inToggle.setOnCheckedChangeListener(holder.toggleListener);
                }
            });
        }

        if (TextUtils.equals(record.getDropOut(), "1")) {
            holder.outToggle.setOnCheckedChangeListener(null);
            holder.outToggle.setChecked(true);
            holder.outToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.outToggle.setOnCheckedChangeListener(holder.toggleListener);
                }
            });
        } else {
            holder.outToggle.setOnCheckedChangeListener(null);
            holder.outToggle.setChecked(false);
            holder.outToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.outToggle.setOnCheckedChangeListener(holder.toggleListener);
                }
            });
        }

        // Both marks give bus_out_bg, only "in" gives bus_in_bg, and no "in" gives spinner_bg even
        // if "out" is "1".
        if (TextUtils.equals(record.getDropIn(),"1")){
            if (TextUtils.equals(record.getDropOut(),"1")){
                holder.mainLayout.setBackgroundResource(R.drawable.bus_out_bg);
            }else {
                holder.mainLayout.setBackgroundResource(R.drawable.bus_in_bg);
            }

        }else {
            holder.mainLayout.setBackgroundResource(R.drawable.spinner_bg);
        }

    }

    public DropViewHolder createHolder(ViewGroup parent, int viewType) {
        // The row layout is shared with PickupAdapter.
        View v = LayoutInflater.from(context).inflate(R.layout.row_pick_up, parent, false);
        return new DropViewHolder(v);
    }

    /**
     * This is an inner class, so its listener can reach the adapter's items and checkListener
     * directly.
     */
    public class DropViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;

        RubikLight nameView;

        LinearLayout mainLayout;

        public ToggleButton inToggle;

        public ToggleButton outToggle;

        CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {

                // Skips events from rows with no position, where getAdapterPosition() is negative.
                if (getAdapterPosition() >= 0){
                    // One listener serves both toggles, so the view id tells them apart.
                    if (cb.getId() == R.id.toggle_in){
                        // before the ride starts the in toggle only updates the local record
                        if (!StudentDropActivity.rideStarted) {
                            if (isChecked) {
                                items.get(getAdapterPosition()).setDropIn("1");
                            } else {
                                items.get(getAdapterPosition()).setDropIn("0");
                            }
                        }else {
                            // After the ride starts, the record is left unchanged here;
                            // checkListener receives the button, its new state and the row
                            // position.
                            checkListener.onToggle(cb, isChecked, getAdapterPosition());
                        }
                    }else if (cb.getId() == R.id.toggle_out){
                        checkListener.onToggle(cb, isChecked, getAdapterPosition());
                    }
                }
            }
        };

        public DropViewHolder(View itemView) {
            super(itemView);

            profileImage = (ImageView)itemView.findViewById(R.id.img_profile);

            nameView = (RubikLight)itemView.findViewById(R.id.tv_name);

            inToggle = (ToggleButton)itemView.findViewById(R.id.toggle_in);
            outToggle = (ToggleButton)itemView.findViewById(R.id.toggle_out);

            mainLayout = (LinearLayout)itemView.findViewById(R.id.lin_main);

            // Attached here so a freshly created holder reports changes at once. bindHolder
            // detaches this same listener and later re-attaches it.
            inToggle.setOnCheckedChangeListener(toggleListener);
            outToggle.setOnCheckedChangeListener(toggleListener);

        }
    }
}
