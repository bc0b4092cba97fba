/*
 * RecyclerView adapter for the pickup screen, with the same row layout as DropAdapter. The
 * toggles' checked states come from either the pick-up fields or the drop fields of each record,
 * chosen by PickupActivity's static rideType. PickupViewHolder is static and reaches the adapter
 * through a field that createHolder fills in. Every toggle change is forwarded to the adapter's
 * checkListener with the holder's position; records are never edited here. refresh rebinds every
 * row from the shared list.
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
import android.widget.ToggleButton;

import com.galletia.netpro.R;
import com.galletia.netpro.busdriver.activities.PickupActivity;
import com.galletia.netpro.busdriver.model.StudentAttendanceResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PickupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<StudentAttendanceResponse.AttendanceRecord> items;
    private SessionManager session;
    /**
     * Receives toggles from the holders created by this adapter.
     */
    CheckedListener checkListener;

    public PickupAdapter(Context context, ArrayList<StudentAttendanceResponse.AttendanceRecord> items) {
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
        bindHolder((PickupViewHolder) holder, position);
    }

    public void setCheckListener(CheckedListener listener) {
        this.checkListener = listener;
    }
    /**
     * Rebinds all rows, so each row's toggles and name are read again from items.
     */
    public void refresh() { notifyDataSetChanged(); }

    public interface CheckedListener {
        public void onToggle(CompoundButton cb, boolean isChecked, int position);
    }

    public void bindHolder(final PickupViewHolder holder, int position) {

        StudentAttendanceResponse.AttendanceRecord record = items.get(position);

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

        // The out toggle is enabled only after the ride starts. Otherwise its enabled state is
        // left as it was, whether from the layout or from an earlier binding of a recycled holder.
        if (PickupActivity.rideStarted){
            holder.outToggle.setEnabled(true);
        }

        // listeners are detached while the state is set and attached again afterwards
        if (PickupActivity.rideType.equals("pick_up")){
            if (TextUtils.equals(record.getPickUpIn(), "1")) {
                holder.inToggle.setOnCheckedChangeListener(null);
                holder.inToggle.setChecked(true);
                // Re-attaching is queued on the view's message queue, so the setChecked call above
                // never reaches checkListener.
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

            if (TextUtils.equals(record.getPickUpOut(), "1")) {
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

        }else if (PickupActivity.rideType.equals("drop")){
            if (TextUtils.equals(record.getDropIn(), "1")) {
                holder.inToggle.setOnCheckedChangeListener(null);
                holder.inToggle.setChecked(true);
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
        }

        // The name follows the same rule as DropAdapter: first and last names joined by a space,
        // with empty parts left out.
        holder.nameView.setText(name);

        String imageUrl = record.getStudentImage();
        // The same image rule as DropAdapter applies: only ".jpg" or ".png" names are loaded,
        // prefixed with the session's student image URL.
        if (!TextUtils.isEmpty(imageUrl) && (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png"))) {

            imageUrl = session.getStudentImageUrl() + imageUrl;

            Picasso.with(context).load(imageUrl).transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_cirlce).error(R.drawable.default_user_cirlce).into(holder.profileImage);
        } else {
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

    }

    public PickupViewHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_pick_up, parent, false);
        PickupViewHolder holder = new PickupViewHolder(v);
        // Holders must come from here, because the toggle listener reads adapter and would throw
        // if it were null.
        holder.adapter = this;
        return holder;
    }

    /**
     * Static, so it holds no implicit adapter reference and uses the adapter field instead.
     */
    public static class PickupViewHolder extends RecyclerView.ViewHolder {

        ImageView profileImage;

        RubikLight nameView;

        public ToggleButton inToggle;

        public ToggleButton outToggle;

        PickupAdapter adapter;

        CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton cb, boolean isChecked) {
                // getAdapterPosition() gives the holder's adapter position, which can be -1 while the row is being
                // removed.
                adapter.checkListener.onToggle(cb, isChecked, getAdapterPosition());
            }
        };

        public PickupViewHolder(View itemView) {
            super(itemView);

            profileImage = (ImageView)itemView.findViewById(R.id.img_profile);

            nameView = (RubikLight)itemView.findViewById(R.id.tv_name);

            inToggle = (ToggleButton)itemView.findViewById(R.id.toggle_in);
            outToggle = (ToggleButton)itemView.findViewById(R.id.toggle_out);

            // adapter is still null at this point. That causes no error, because the listener
            // reads adapter only when a toggle actually changes.
            inToggle.setOnCheckedChangeListener(toggleListener);
            outToggle.setOnCheckedChangeListener(toggleListener);

        }

    }

}
