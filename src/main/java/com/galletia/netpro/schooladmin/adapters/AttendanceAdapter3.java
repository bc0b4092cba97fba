/*
 * Shows a list of attendance records as rows, each with the student's full name, a coloured
 * Present, Absent or Undefined status, in and out times and a circular photo. RecyclerView calls
 * onCreateViewHolder, which inflates a row and caches its views in an AttendanceHolder. It then
 * calls onBindViewHolder, which casts the holder and fills it from the record at that position.
 * The record list passed in is kept as the same reference, and its size is the item count. Photo
 * URLs take their base from the SessionManager instance obtained in the constructor.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.AttendanceResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class AttendanceAdapter3 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    ArrayList<AttendanceResponse.AttendanceRecord> records;
    ArrayList<String> names = new ArrayList<>();
    /**
     * Supplies the base URL that bindRow puts in front of student image names.
     */
    private final SessionManager settings;

    public AttendanceAdapter3(Context con, ArrayList<AttendanceResponse.AttendanceRecord> input) {
        this.context = con;
        this.records = input;
        settings = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AttendanceHolder)holder, position);
    }

    /**
     * Builds the title by joining first and last name with one space, or uses whichever is present
     * alone: "Asha" and "Rao" give "Asha Rao", only "Rao" gives "Rao", and when
     * AppHelper.isEmptyOrNull rejects both the title stays empty.
     */
    public void bindRow(AttendanceHolder viewHolder, int position) {
        AttendanceResponse.AttendanceRecord attendanceRecord = records.get(position);

        String titleString = "";
        if (!AppHelper.isEmptyOrNull(attendanceRecord.getName())) {
            titleString = attendanceRecord.getName();
        }

        if (!AppHelper.isEmptyOrNull(attendanceRecord.getLastName())) {
            if (TextUtils.isEmpty(titleString)) {
                titleString = attendanceRecord.getLastName();
            } else {
                titleString = titleString + " " + attendanceRecord.getLastName();
            }
        }

        viewHolder.nameView.setText(titleString);
        Log.d("Adapter ", position + " " + attendanceRecord.getStatus());

        // Status "0", empty or null, and any code other than 1 and 2, shows "Undefined" in the
        // row's default colour.
        if (TextUtils.equals(attendanceRecord.getStatus(), "1")) {
            viewHolder.statusView.setText("Present");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.colorGreen));
        } else if(TextUtils.equals(attendanceRecord.getStatus(), "2")) {
            viewHolder.statusView.setText("Absent");
            viewHolder.statusView.setTextColor(context.getResources().getColor(R.color.colorRed));
        } else {
            viewHolder.statusView.setText("Undefined");
            // Restores the colours captured when the holder was built, so a recycled row that last
            // showed green or red does not keep that colour.
            viewHolder.statusView.setTextColor(viewHolder.statusDefaultColors);
        }

        // Times are shown exactly as the record returns them after a fixed prefix; a null String
        // would appear as "null".
        viewHolder.inView.setText("Time in: " + attendanceRecord.getInTime());
        viewHolder.outView.setText("Time out: " + attendanceRecord.getOutTime());

        String imageName = attendanceRecord.getStudentImage();

        // Only .jpg and .png names are loaded, after being prefixed with the student image base
        // URL; otherwise the default photo is shown.
        if(!TextUtils.isEmpty(imageName) && (imageName.endsWith(".jpg") || imageName.endsWith(".png"))) {
            // A name such as "s12.png" becomes the base URL followed by "s12.png". The circle
            // transform crops it round, and the default circle image covers both loading and
            // failure.
            imageName = settings.getStudentImageUrl()+ imageName;
            Picasso.with(context)
                    .load(imageName)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_cirlce)
                    .error(R.drawable.default_user_cirlce)
                    .into(viewHolder.photoView);
        } else {
            // Loading a null path makes Picasso cancel any request still pending for this recycled
            // view and show the placeholder, so an earlier student's photo cannot arrive in this
            // row.
            Picasso.with(context)
                    .load((String) null)
                    .placeholder(R.drawable.default_user_cirlce)
                    .into(viewHolder.photoView);
        }
    }

    /**
     * Inflates row_attendance with the parent for layout params but without attaching it, because
     * RecyclerView adds the row itself.
     */
    public AttendanceHolder inflateRow(ViewGroup view, int position) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_attendance, view, false);
        return new AttendanceHolder(rowView);
    }

    public class AttendanceHolder extends RecyclerView.ViewHolder {

        RubikLight nameView;
        RubikLight inView;
        RubikLight outView;
        RubikLight statusView;
        ColorStateList statusDefaultColors;
        ImageView photoView;
        LinearLayout mainLayout;

        public AttendanceHolder(View rootView) {
            super(rootView);
            nameView = (RubikLight) rootView.findViewById(R.id.tv_name);
            inView = (RubikLight) rootView.findViewById(R.id.tv_in);
            outView = (RubikLight) rootView.findViewById(R.id.tv_out);
            statusView = (RubikLight) rootView.findViewById(R.id.tv_status);
            // Read once from the freshly inflated layout, before any status colour is set, so it
            // holds the layout's original text colours for the Undefined case.
            statusDefaultColors = statusView.getTextColors();
            photoView = (ImageView)rootView.findViewById(R.id.img_profile);
            mainLayout = (LinearLayout) rootView.findViewById(R.id.lin_main);
        }
    }
}
