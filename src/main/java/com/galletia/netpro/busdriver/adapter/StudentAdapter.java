/*
 * Shows one row per attendance record for a bus pickup list, with the student's name, a round
 * photo and two toggles for getting in and getting out. bind reads each record and sets three
 * things: which toggles are enabled, from the static StudentPickUpActivity.rideInProgress flag;
 * whether each toggle is checked, from pickUpIn and pickUpOut; and the row background, from both
 * flags. Each holder has one listener for both toggles. The in toggle is passed to the
 * StudentToggleListener given by setListener, and the out toggle writes "1" or "0" straight into
 * the shared items list.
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
import com.galletia.netpro.busdriver.activities.StudentPickUpActivity;
import com.galletia.netpro.busdriver.model.StudentAttendanceResponse.AttendanceRecord;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentAdapter extends RecyclerView.Adapter<StudentAdapter.StudentViewHolder> {
    Context context;
    /**
     * Held by reference, not copied, so getItemCount and bind always read the caller's current
     * list, and out-toggle changes show up in the caller's records.
     */
    ArrayList<AttendanceRecord> items;
    StudentToggleListener listener;
    private SessionManager session;

    public StudentAdapter(Context context, ArrayList<AttendanceRecord> items) {
        this.context = context;
        this.items = items;
        session = SessionManager.getInstance(context);
    }

    @Override
    public StudentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return buildViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(StudentViewHolder holder, int position) {
        bind(holder, position);
    }

    public void setListener(StudentToggleListener listener) {
        this.listener = listener;
    }
    public void setToggleListener(StudentToggleListener listener) { setListener(listener); }
    public void refresh() { notifyDataSetChanged(); }
    public void refreshItem(int position) { notifyItemChanged(position); }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The row is inflated without being attached to parent, since RecyclerView attaches it itself.
     * viewType is ignored because every row uses row_pick_up.
     */
    public StudentViewHolder buildViewHolder(ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(context).inflate(R.layout.row_pick_up, parent, false);
        StudentViewHolder viewHolder = new StudentViewHolder(v1);
        return viewHolder;
    }


    public void bind(final StudentViewHolder holder, final int position) {
        final AttendanceRecord record = items.get(position);
        // Joins first and last name with one space and skips any part that AppHelper reports empty
        // or null: "Asha" and "Rao" give "Asha Rao", only "Rao" gives "Rao", and neither gives an
        // empty label.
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

        holder.nameText.setText(name);

        String path = record.getStudentImage();

        // Only paths ending in .jpg or .png are loaded, appended to the session's student image
        // base URL, so "p1.png" becomes that base followed by "p1.png". Null, empty or other paths
        // show the default picture instead.
        if (!TextUtils.isEmpty(path) && (path.endsWith(".jpg") || path.endsWith(".png"))) {

            String url = session.getStudentImageUrl() + path;

            Picasso.with(context)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_cirlce)
                    .error(R.drawable.default_user_cirlce)
                    .into(holder.profileImage);

        } else {
            Picasso.with(context)
                    .load((String) null)
                    .placeholder(R.drawable.default_user_cirlce)
                    .into(holder.profileImage);
        }
        // While a ride runs, the in toggle is always usable and the out toggle only once pickUpIn
        // is "1". With no ride, both are locked.
        if (StudentPickUpActivity.rideInProgress) {
            holder.inToggle.setEnabled(true);
            if (TextUtils.equals(record.getPickUpIn(), "1")) {
                holder.outToggle.setEnabled(true);
            } else {
                holder.outToggle.setEnabled(false);
            }
        } else {
            holder.inToggle.setEnabled(false);
            holder.outToggle.setEnabled(false);
        }
        // The listener is detached before setChecked so that restoring saved state does not fire
        // toggleListener and reach the listener as if the user had tapped. It is reattached in a
        // posted Runnable, which runs after bind returns.
        if (TextUtils.equals(record.getPickUpIn(), "1")) {
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(true);
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.inToggle.setOnCheckedChangeListener(holder.toggleListener);
                }
            });

        } else {
            holder.outToggle.setEnabled(false);
            holder.inToggle.setOnCheckedChangeListener(null);
            holder.inToggle.setChecked(false);
            holder.inToggle.post(new Runnable() {
                @Override
                public void run() {
                    holder.inToggle.setOnCheckedChangeListener(holder.toggleListener);
                }
            });
        }
        // The out toggle follows the same detach, set and reattach sequence, driven by pickUpOut,
        // so restoring it does not rewrite the record.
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
        // In "1" with out "1" uses bus_in_bg, and in "1" with any other out uses bus_out_bg. Any
        // in other than "1" uses spinner_bg, whatever out holds.
        if (TextUtils.equals(record.getPickUpIn(), "1")) {
            if (TextUtils.equals(record.getPickUpOut(), "1")) {
                holder.mainLayout.setBackgroundResource(R.drawable.bus_in_bg);
            } else {
                holder.mainLayout.setBackgroundResource(R.drawable.bus_out_bg);
            }
        } else {
            holder.mainLayout.setBackgroundResource(R.drawable.spinner_bg);
        }
    }

    public interface StudentToggleListener {
        void onToggle(CompoundButton buttonView, boolean isChecked, int position);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder {
        public ToggleButton inToggle, outToggle;
        ImageView profileImage;
        RubikLight nameText;
        LinearLayout mainLayout;

        /**
         * Both toggles share this listener and are told apart by view id, and it acts only when
         * getAdapterPosition() is non-negative. The in toggle goes to the adapter's listener with getAdapterPosition() as the
         * position. The out toggle stores "1" when checked or "0" when unchecked into the record
         * at getAdapterPosition().
         */
        CompoundButton.OnCheckedChangeListener toggleListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getAdapterPosition() >= 0) {
                    if (buttonView.getId() == R.id.toggle_in) {
                        listener.onToggle(buttonView, isChecked, getAdapterPosition());
                    } else if (buttonView.getId() == R.id.toggle_out) {
                        if (isChecked) {
                            items.get(getAdapterPosition()).setPickUpOut("1");
                        } else {
                            items.get(getAdapterPosition()).setPickUpOut("0");
                        }
                    }
                }


            }
        };

        public StudentViewHolder(View view) {
            super(view);

            profileImage = (ImageView) view.findViewById(R.id.img_profile);
            nameText = (RubikLight) view.findViewById(R.id.tv_name);
            inToggle = (ToggleButton) view.findViewById(R.id.toggle_in);
            outToggle = (ToggleButton) view.findViewById(R.id.toggle_out);
            mainLayout = (LinearLayout) view.findViewById(R.id.lin_main);
            // Attached once here. bind later detaches and reattaches this same instance around
            // every programmatic setChecked.
            inToggle.setOnCheckedChangeListener(toggleListener);
            outToggle.setOnCheckedChangeListener(toggleListener);

        }
    }

}
