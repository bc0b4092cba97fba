/*
 * Lists students with a full name and a round profile photo, and reports taps on a row's container
 * to a caller-set listener. Photos are loaded with Picasso from a base address kept in the session
 * settings, joined to the student's image name. Rows without a usable image name keep a default
 * picture.
 */
package com.galletia.netpro.teacher.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.interfaces.ItemClickListener;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.teacher.models.StudentsResponse;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentsAdapter extends RecyclerView.Adapter {
    ArrayList<StudentsResponse.Student> items;
    Context context;
    ItemClickListener clickListener;
    /**
     * Fetched once in the constructor, so every bind reads the image base from this same
     * SessionManager.
     */
    private final SessionManager prefs;

    public StudentsAdapter(Context context, ArrayList<StudentsResponse.Student> items) {
        this.context = context;
        this.items = items;
        this.prefs = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createStudentHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStudent((StudentViewHolder) holder, position);
    }

    public void setListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public void setClickListener(ItemClickListener listener) { setListener(listener); }
    /**
     * Both setClickListener and setItemClickListener only forward to setListener.
     */
    public void setItemClickListener(ItemClickListener listener) { setListener(listener); }

    /**
     * A non-empty first and last name give "F L". Either part alone gives just that part, and
     * neither gives "", so the label never shows "null".
     */
    public void bindStudent(StudentViewHolder holder, int position) {
        StudentsResponse.Student student = items.get(position);
        String name = "";
        if (!AppHelper.isEmptyOrNull(student.getFirstName())) {
            name = student.getFirstName();
        }
        if (!AppHelper.isEmptyOrNull(student.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = student.getLastName();
            } else {
                name = name + " " + student.getLastName();
            }
        }
        holder.nameText.setText(name);

        String imageUrl = student.getImage();
        // The default picture is set before any load because holders are recycled. Without it, a
        // row with no image name would keep the previous student's photo.
        holder.photo.setImageResource(R.drawable.default_user_cirlce);
        if (!TextUtils.isEmpty(imageUrl)) {
            // Only names ending exactly in ".jpg" or ".png" are loaded; any other name keeps
            // the default picture.
            if (imageUrl.endsWith(".jpg") || imageUrl.endsWith(".png")) {
                // The stored name is appended to the base exactly as it is: base "B/" and name
                // "x.png" load "B/x.png". The placeholder and the error image are both the default
                // circle picture, so a failed load looks the same as no image.
                imageUrl = prefs.getStudentImageUrl() + imageUrl;
                Picasso.with(context)
                        .load(imageUrl)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.default_user_cirlce)
                        .error(R.drawable.default_user_cirlce)
                        .into(holder.photo);
            }
        }
    }

    public StudentViewHolder createStudentHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_students_list, parent, false);
        return new StudentViewHolder(view);
    }

    public class StudentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        RubikLight nameText;
        ImageView photo;
        LinearLayout container;

        public StudentViewHolder(View itemView) {
            super(itemView);
            nameText = (RubikLight) itemView.findViewById(R.id.tv_name);
            photo = (ImageView) itemView.findViewById(R.id.img_profile);
            container = (LinearLayout) itemView.findViewById(R.id.lin_main);
            container.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only the container registers this holder, so every click that arrives passes this
            // check. The listener must be set before any tap.
            if (v == container) {
                clickListener.onItemClick(v, getAdapterPosition());
            }
        }
    }
}
