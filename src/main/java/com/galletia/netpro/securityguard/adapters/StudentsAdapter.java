/*
 * Binds student records to list rows. Each row shows the joined first and last name, a circular
 * photo fetched with Picasso, and a background that alternates between white and light grey. The
 * photo's base address comes from the shared SessionManager.
 */
package com.galletia.netpro.securityguard.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.model.StudentResponse;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.CircleTransform;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StudentsAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<StudentResponse.StudentRecord> students;

    /**
     * Supplies the base URL that is placed in front of each stored image name.
     */
    private final SessionManager session;


    public StudentsAdapter(Context context, ArrayList<StudentResponse.StudentRecord> students) {
        this.context = context;
        this.students = students;
        session = SessionManager.getInstance(context);
    }

    @Override
    public int getItemCount() {
        return students.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindStudent((StudentViewHolder) holder, position);
    }


    /**
     * Joins the non-empty name parts with one space. First name X with last name Y gives "X Y";
     * with an empty first name it gives just "Y"; if both are empty the row shows an empty name.
     */
    public void bindStudent(StudentViewHolder holder, int position) {

        StudentResponse.StudentRecord record = students.get(position);

        String name = "";

        if (!AppHelper.isEmptyOrNull(record.getName())) {
            name = record.getName();
        }

        if (!AppHelper.isEmptyOrNull(record.getLastName())) {
            if (TextUtils.isEmpty(name)) {
                name = record.getLastName();
            } else {
                name += " " + record.getLastName();
            }
        }


        holder.nameView.setText(name);


        String imgUrl = record.getStudImage();

        // A photo is loaded only for names ending in .jpg or .png, with the session's student
        // image base prepended. Every row first clears any pending load on the recycled
        // photoView and shows the default image.
        Picasso.with(context)
                .load((String) null)
                .placeholder(R.drawable.default_user_cirlce)
                .into(holder.photoView);

        // Empty or null image names keep the default picture from the earlier load.
        if (!TextUtils.isEmpty(imgUrl)) {
            if (imgUrl.endsWith(".jpg") || imgUrl.endsWith(".png")) {

                imgUrl = session.getStudentImageUrl() + imgUrl;

                Picasso.with(context)
                        .load(imgUrl)
                        .transform(new CircleTransform())
                        .placeholder(R.drawable.default_user_cirlce)
                        .error(R.drawable.default_user_cirlce)
                        .into(holder.photoView);
            }
        }


        // Position 0 and every even row get the light grey background, and odd rows get white.
        // Both branches set a color, so a recycled row never keeps the wrong one.
        if (position % 2 == 1) {
            holder.rowLayout.setBackgroundResource(R.color.colorWhite);
        } else {
            holder.rowLayout.setBackgroundResource(R.color.colorGreyBgLight);
        }
    }

    /**
     * viewType is not used, so every row inflates the same layout.
     */
    public StudentViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_students_list, parent, false);
        return new StudentViewHolder(view);
    }

    /**
     * Looks up the row's views once, so binding does not repeat findViewById on each scroll.
     */
    public class StudentViewHolder extends RecyclerView.ViewHolder {

        RubikLight nameView;
        ImageView photoView;
        LinearLayout rowLayout;

        public StudentViewHolder(View itemView) {
            super(itemView);

            nameView = (RubikLight) itemView.findViewById(R.id.tv_name);
            photoView = (ImageView) itemView.findViewById(R.id.img_profile);
            rowLayout = (LinearLayout) itemView.findViewById(R.id.lin_main);
        }
    }


}
