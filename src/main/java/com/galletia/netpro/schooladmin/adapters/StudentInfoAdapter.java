/*
 * Shows a student directory. Each row has a joined name, a circular profile photo and collapsible
 * details (parents' names, gender, emergency contact) with a bar of action buttons. Each
 * StudentInfo's checked flag holds the row's expanded state. Tapping the details area expands the
 * row and sets the flag, and bindRow reads the flag so recycled rows show the right state. The
 * more, eye, edit, delete and disable views are forwarded to the ItemClickListener. The disable
 * icon's glyph follows the student status, and photos load from a session-supplied base URL.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentListResponse2;

import java.util.ArrayList;

public class StudentInfoAdapter extends RecyclerView.Adapter<StudentInfoAdapter.StudentRowHolder> {

    Context context;
    /**
     * Held by reference; each item's checked flag doubles as the row's expanded state.
     */
    ArrayList<StudentListResponse2.StudentInfo> students;
    private ItemClickListener listener;
    SessionManager config;

    public StudentInfoAdapter(Context context, ArrayList<StudentListResponse2.StudentInfo> students) {
        this.context = context;
        this.students = students;
        // Fetched once here; it supplies the base URL that image paths are appended to.
        config = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public StudentRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createRow(viewGroup, viewType);
    }

    @Override
    public void onBindViewHolder(StudentRowHolder holder, int position) {
        bindRow(holder, position);
    }

    public void setListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public void bindRow(StudentRowHolder holder, int position) {
        StudentListResponse2.StudentInfo info = students.get(position);
        // Read once, so the visibility block below matches the flag at bind time.
        boolean isChecked = info.isChecked();
        // set student info
        String name = "";
        // First and last names are joined with one space only when both are present, so an empty
        // first name with last name L gives "L" rather than " L". The middle name is not part of
        // this row title.
        if (!AppHelper.isEmptyOrNull(info.getName())) {
            name = info.getName();
        }
        if (!AppHelper.isEmptyOrNull(info.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = info.getLastName();
            } else {
                name += " " + info.getLastName();
            }
        }
        holder.name.setText(name);

        // Same joining rule over three parts (father's first, middle and last name); if all three
        // are blank, the text after the label is empty.
        String fatherName = "";
        if (!AppHelper.isEmptyOrNull(info.getFatherName())) {
            fatherName = info.getFatherName();
        }
        if (!AppHelper.isEmptyOrNull(info.getFatherMiddleName())) {
            if (TextUtils.isEmpty(fatherName)) {
                fatherName = info.getFatherMiddleName();
            } else {
                fatherName += " " + info.getFatherMiddleName();
            }
        }
        if (!AppHelper.isEmptyOrNull(info.getFatherLastName())) {
            if (TextUtils.isEmpty(fatherName)) {
                fatherName = info.getFatherLastName();
            } else {
                fatherName += " " + info.getFatherLastName();
            }
        }

        // The label is added even when the name is empty, so the line still shows the label
        // followed by a space.
        holder.fatherName.setText(AppHelper.boldText("Father:") + " " + fatherName);

        String motherName = "";
        if (!AppHelper.isEmptyOrNull(info.getMotherName())) {
            motherName = info.getMotherName();
        }
        if (!AppHelper.isEmptyOrNull(info.getMotherMiddleName())) {
            if (TextUtils.isEmpty(motherName)) {
                motherName = info.getMotherMiddleName();
            } else {
                motherName += " " + info.getMotherMiddleName();
            }
        }
        if (!AppHelper.isEmptyOrNull(info.getMotherLastName())) {
            if (TextUtils.isEmpty(motherName)) {
                motherName = info.getMotherLastName();
            } else {
                motherName += " " + info.getMotherLastName();
            }
        }

        holder.motherName.setText(AppHelper.boldText("Mother:") + " " + motherName);

        // Gender and emergency number are shown as returned, with no blank check.
        holder.gender.setText(AppHelper.boldText("Gender:") + " " + info.getSex());

        holder.emergencyContact.setText(AppHelper.boldText("Emergency Contact:") + " " + info.getEmergencyContactNumber());

        // Status "0" shows the check glyph and "1" the ban glyph; equalsIgnoreCase behaves like
        // equals for digits.
        if (info.getStudentStatus().equalsIgnoreCase("0")) {
            holder.disableIcon.setText(context.getString(R.string.fa_check));
        } else if (info.getStudentStatus().equalsIgnoreCase("1")) {
            holder.disableIcon.setText(context.getString(R.string.fa_ban));
        }

        String imgPath = info.getStudImage();
        // Only paths ending in ".jpg" or ".png" are loaded; other rows show the default image.
        if (!TextUtils.isEmpty(imgPath) && (imgPath.endsWith(".jpg") || imgPath.endsWith(".png"))) {
            // The base URL and the image path are joined as they are, with no separator added
            // between them.
            String url = config.getStudentImageUrl() + imgPath;
            // Picasso loads asynchronously and applies CircleTransform. It shows
            // default_user_cirlce while loading and again if the load fails.
            com.squareup.picasso.Picasso.with(context)
                    .load(url)
                    .transform(new CircleTransform())
                    .placeholder(R.drawable.default_user_cirlce)
                    .error(R.drawable.default_user_cirlce)
                    .into(holder.profileImage);
        } else {
            // Setting the default here replaces whatever image the reused view held from its
            // previous row.
            holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        }

        // Gender is shown when expanded, matching a tap on the details area.
        if (isChecked) {
            holder.buttonsLayout.setVisibility(View.VISIBLE);
            holder.gender.setVisibility(View.VISIBLE);
            holder.emergencyContact.setVisibility(View.VISIBLE);
            holder.fatherName.setVisibility(View.VISIBLE);
            holder.motherName.setVisibility(View.VISIBLE);
        } else {
            holder.buttonsLayout.setVisibility(View.GONE);
            holder.gender.setVisibility(View.GONE);
            holder.emergencyContact.setVisibility(View.GONE);
            holder.fatherName.setVisibility(View.GONE);
            holder.motherName.setVisibility(View.GONE);
        }

    }

    public StudentRowHolder createRow(final ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_students_info_list,
                viewGroup, false);
        return new StudentRowHolder(view);
    }

    public class StudentRowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RubikLight name, fatherName, motherName, gender, emergencyContact;
        ImageView moreButton, profileImage;
        RelativeLayout eyeButton, editButton, deleteButton, disableButton;
        FontAwesome disableIcon;
        LinearLayout buttonsLayout, detailsLayout;

        public StudentRowHolder(View view) {
            super(view);
            name = (RubikLight) view.findViewById(R.id.tv_name);
            fatherName = (RubikLight) view.findViewById(R.id.tv_fname);
            motherName = (RubikLight) view.findViewById(R.id.tv_mname);
            gender = (RubikLight) view.findViewById(R.id.tv_gender);
            emergencyContact = (RubikLight) view.findViewById(R.id.tv_emergency_contact_number);
            moreButton = (ImageView) view.findViewById(R.id.img_more);
            eyeButton = (RelativeLayout) view.findViewById(R.id.rel_eye);
            editButton = (RelativeLayout) view.findViewById(R.id.rel_edit);
            deleteButton = (RelativeLayout) view.findViewById(R.id.rel_delete);
            disableButton = (RelativeLayout) view.findViewById(R.id.rel_disable);
            disableIcon = (FontAwesome) view.findViewById(R.id.icon_disable);
            buttonsLayout = (LinearLayout) view.findViewById(R.id.lin_buttons);
            detailsLayout = (LinearLayout) view.findViewById(R.id.lin_details);
            profileImage = (ImageView) view.findViewById(R.id.img_profile);
            // New rows start collapsed; bindRow then applies the real state from the item.
            buttonsLayout.setVisibility(View.GONE);
            motherName.setVisibility(View.GONE);
            fatherName.setVisibility(View.GONE);
            emergencyContact.setVisibility(View.GONE);
            gender.setVisibility(View.GONE);
            profileImage.setVisibility(View.VISIBLE);
            // One listener serves six views, and onClick tells them apart by identity.
            detailsLayout.setOnClickListener(this);
            moreButton.setOnClickListener(this);
            eyeButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            disableButton.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            // Expanding updates the views directly and also stores the flag, so the row stays
            // expanded when rebound. Nothing in this adapter sets the flag back to false.
            if (v == detailsLayout) {
                buttonsLayout.setVisibility(View.VISIBLE);
                motherName.setVisibility(View.VISIBLE);
                fatherName.setVisibility(View.VISIBLE);
                emergencyContact.setVisibility(View.VISIBLE);
                gender.setVisibility(View.VISIBLE);
                StudentListResponse2.StudentInfo info = students.get(getAdapterPosition());
                info.setChecked(true);
            } else {
                // The more, eye, edit, delete and disable views go to the listener, which needs to
                // be set beforehand; the receiver picks the action from the view passed.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
