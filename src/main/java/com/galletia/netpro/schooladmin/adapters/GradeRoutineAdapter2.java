/*
 * Lists certificates using the grade-routine row layout. The subject view shows the certificate
 * title, the teacher view shows the issue date, and the time view is hidden. Each holder finds its
 * views once, and binding only rewrites the two texts.
 */
package com.galletia.netpro.schooladmin.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.Certificate;

import java.util.ArrayList;

/**
 * Adapter listing certificates with the grade routine row layout
 */
public class GradeRoutineAdapter2 extends RecyclerView.Adapter {
    Context context;
    ArrayList<Certificate> certificates;

    public GradeRoutineAdapter2(Context context, ArrayList<Certificate> certificates) {
        this.context = context;
        this.certificates = certificates;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRoutineViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindCertificate((RoutineViewHolder) holder, position);
    }

    public void bindCertificate(RoutineViewHolder holder, int position) {
        Certificate certificate = certificates.get(position);

        // Uses string concatenation, so a null title or date appears as the text null after the
        // prefix.
        holder.subjectLabel.setText("Certificate : " + certificate.getCertificateTitle());
        holder.teacherLabel.setText("Issue Date : " + certificate.getDate());
    }

    @Override
    public int getItemCount() {
        return certificates.size();
    }

    public RoutineViewHolder createRoutineViewHolder(ViewGroup parent, int viewType) {
        // Takes the inflater from the parent's context rather than the stored context field.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_grade_routine_item, parent, false);
        return new RoutineViewHolder(view);
    }

    public class RoutineViewHolder extends RecyclerView.ViewHolder {
        RubikLight subjectLabel, teacherLabel, timeLabel;
        LinearLayout parentLayout;

        public RoutineViewHolder(View itemView) {
            super(itemView);

            subjectLabel = (RubikLight) itemView.findViewById(R.id.tv_subject_name);
            teacherLabel = (RubikLight) itemView.findViewById(R.id.tv_teacher_name);
            timeLabel = (RubikLight) itemView.findViewById(R.id.tv_time);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.lin_parent);

            // Hidden once when the holder is created; binding never changes its visibility, so it
            // stays hidden whenever the holder is reused.
            timeLabel.setVisibility(View.GONE);
        }
    }

}
