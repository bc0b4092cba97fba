/*
 * Displays medical consultations in a RecyclerView, one row per entry with date, description,
 * disease title and prescriptions. Creating and binding rows go through createRow and bindRow. The
 * list given to the constructor is used directly, so its size at each call decides the row count.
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
import com.galletia.netpro.schooladmin.models.MedicalRecord.MedicalConsult;

import java.util.ArrayList;

public class MedicalHistoryAdapter extends RecyclerView.Adapter {

    Context context;
    ArrayList<MedicalConsult> items;

    public MedicalHistoryAdapter(Context context, ArrayList<MedicalConsult> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        bindRow((MedicalHistoryViewHolder) holder, position);
    }

    public void bindRow(final MedicalHistoryViewHolder holder, final int position){
        MedicalConsult consult = items.get(position);

        // Values are set without prefixes. The label views found in the holder are left as the
        // layout defines them.
        holder.dateView.setText(consult.getConsultDate());
        holder.descriptionView.setText(consult.getDescription());
        holder.diseaseView.setText(consult.getDiseaseTitle());
        holder.prescriptionView.setText(consult.getPrescriptions());
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. The parent is
     * still passed so the row's layout params are resolved against it.
     */
    public MedicalHistoryViewHolder createRow(ViewGroup parent, final int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_medical_info, parent, false);
        MedicalHistoryViewHolder viewHolder = new MedicalHistoryViewHolder(view);
        return viewHolder;
    }

    public class MedicalHistoryViewHolder extends RecyclerView.ViewHolder  {

        /**
         * The label views are looked up but not changed here; bindRow writes only the four value
         * views.
         */
        RubikLight labelDisease, diseaseView, labelDate, dateView, labelDescription, descriptionView,
         labelPrescription, prescriptionView  ;
        LinearLayout parentLayout;

        public MedicalHistoryViewHolder(View view) {
            super(view);

            labelDisease = (RubikLight) view.findViewById(R.id.lable_disease);
            diseaseView = (RubikLight) view.findViewById(R.id.tv_disease);
            labelDate = (RubikLight) view.findViewById(R.id.lable_date);
            dateView = (RubikLight) view.findViewById(R.id.tv_date);
            labelDescription = (RubikLight) view.findViewById(R.id.lable_description);
            descriptionView = (RubikLight) view.findViewById(R.id.tv_description);
            labelPrescription = (RubikLight) view.findViewById(R.id.lable_prescription);
            prescriptionView = (RubikLight) view.findViewById(R.id.tv_prescription);
            parentLayout = (LinearLayout) view.findViewById(R.id.lin_parent);
        }
    }

}
