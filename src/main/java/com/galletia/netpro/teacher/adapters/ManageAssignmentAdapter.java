/*
 * Shows students as selectable rows with a name, a round profile photo and a checkbox, and records
 * each checkbox change on the matching Student so the caller can later read from its own list
 * which students are checked. Rows are inflated by createRow and filled by bindRow. A
 * SessionManager obtained in the constructor supplies the base URL that profile image file names
 * are appended to, and Picasso loads those images asynchronously with a circular transform.
 */
package com.galletia.netpro.teacher.adapters;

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
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.StudentsResponse.Student;

import java.util.ArrayList;

public class ManageAssignmentAdapter extends RecyclerView.Adapter {

    ArrayList<Student> assignments;
    Context context;
    /**
     * Session store, read only for the student image base URL.
     */
    private SessionManager prefs;

    public ManageAssignmentAdapter(Context context, ArrayList<Student> assignments) {
        this.context = context;
        this.assignments = assignments;
        prefs = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((AssignmentHolder) holder, position);
    }

    public void bindRow(final AssignmentHolder holder, final int position) {
        Student student = assignments.get(position);

        // The name starts empty, so a student with neither part shows a blank label instead of
        // text from a recycled row.
        String name = "";
        if (!AppHelper.isEmptyOrNull(student.getName())) {
            name = student.getName();
        }
        if (!AppHelper.isEmptyOrNull(student.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = student.getLastName();
            } else {
                name = name + " " + student.getLastName();
            }
        }
        holder.nameView.setText(name);

        // Only image files are loaded; anything else keeps the default avatar
        String profileImage = student.getProfileImage();
        // The default avatar is set before any load, so a recycled row shows it rather than the
        // previous student's photo while the new one loads or when none is loaded.
        holder.profileImage.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(profileImage)) {
            // The suffix test is case-sensitive: a file name ending in .JPG or .jpeg keeps the
            // default avatar.
            if (profileImage.endsWith(".jpg") || profileImage.endsWith(".png")) {
                String url = prefs.getStudentImageUrl() + profileImage;
                com.squareup.picasso.Picasso.with(context).load(url).transform(new CircleTransform()).placeholder(R.drawable.default_user_cirlce).error(R.drawable.default_user_cirlce).into(holder.profileImage);
            }
        }

        holder.checkbox.setChecked(student.isChecked());
    }

    public AssignmentHolder createRow(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_manage_assignment, parent, false);
        AssignmentHolder holder = new AssignmentHolder(view);
        return holder;
    }

    public class AssignmentHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        RubikLight nameView;
        AppCompatCheckBox checkbox;
        ImageView profileImage;

        public AssignmentHolder(View itemView) {
            super(itemView);
            checkbox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            profileImage = (ImageView) itemView.findViewById(R.id.img_profile);
            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            // The listener is attached once when the holder is created and stays attached across
            // binds.
            checkbox.setOnCheckedChangeListener(this);
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            assignments.get(position).setChecked(checked);
        }
    }
}
