/*
 * Shows a selectable list of teachers, each row with the full name, a circular photo and a
 * checkbox. Rows are created by inflateRow and filled by bindRow from the teacher at that
 * position. The checkbox state is read from each record's selected flag and written back to it by
 * the holder's listener. As a result, the list passed to the constructor itself carries the
 * selection.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.galletia.netpro.R;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.TeacherListResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ManageAssignmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<TeacherListResponse.TeacherInfo> items;
    Context context;

    public ManageAssignmentAdapter(Context con, ArrayList<TeacherListResponse.TeacherInfo> input) {
        this.items = input;
        this.context = con;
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
        bindRow((AssignmentHolder)holder, position);
    }

    /**
     * Joins first and last name with one space when both are present, uses the one present
     * otherwise, and leaves the label empty when neither passes AppHelper.isEmptyOrNull.
     */
    public void bindRow(AssignmentHolder viewHolder, int position) {
        TeacherListResponse.TeacherInfo teacherInfo = items.get(position);

        String name = "";
        if (!AppHelper.isEmptyOrNull(teacherInfo.getName())) {
            name = teacherInfo.getName();
        }

        if (!AppHelper.isEmptyOrNull(teacherInfo.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = teacherInfo.getLastName();
            } else {
                name = name + " " + teacherInfo.getLastName();
            }
        }

        viewHolder.nameView.setText(name);

        String imageName = teacherInfo.getTeacherImage();

        // Only names ending in ".jpg" or ".png" are loaded; the name is handed to the loader as
        // is, with no base URL added here. Rows whose name fails the check show the default image.
        if(!TextUtils.isEmpty(imageName) && (imageName.endsWith(".jpg") || imageName.endsWith(".png"))) {
            Picasso.with(context)
                    .load(imageName)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_cirlce)
                    .error(R.drawable.default_user_cirlce)
                    .into(viewHolder.profileImage);
        } else {
            // The default image is set directly on the view, without going through the image
            // loader.
            viewHolder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

        // The listener set in the holder's constructor is already attached, so a change here also
        // runs onCheckedChanged, which stores the same value into the record at this holder's
        // position.
        viewHolder.checkBox.setChecked(teacherInfo.isSelected());
    }

    public AssignmentHolder inflateRow(ViewGroup view, int position) {
        View rowView = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, view, false);
        return new AssignmentHolder(rowView);
    }

    public class AssignmentHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        AppCompatCheckBox checkBox;
        ImageView profileImage;
        RubikLight nameView;

        public AssignmentHolder(View rootView) {
            super(rootView);

            checkBox = (AppCompatCheckBox)rootView.findViewById(R.id.checkbox);
            profileImage = (ImageView)rootView.findViewById(R.id.img_profile);
            nameView = (RubikLight) rootView.findViewById(R.id.tv_name);

            // The holder itself is the listener, so each row view has one listener that stays in
            // place across rebinds.
            checkBox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Looks the record up by the holder's adapter position at tap time rather than a
            // position saved at bind, so the flag lands on the record the row is showing now.
            items.get(getAdapterPosition()).setSelected(isChecked);
        }

    }
}
