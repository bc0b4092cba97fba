/*
 * Shows one student's medical record in three sections: the immunization file, the current medical
 * problem and a list of past consultations. newInstance puts the MedicalRecord into the arguments
 * as a Serializable. onCreateView binds the views with ButterKnife, reads the record back and,
 * only when it is present, calls populateViews. In each section populateViews makes either the
 * content or its "no data" text visible, never both. When a file exists, the eye icon becomes
 * clickable, and onClick builds the file address and passes it to openAttachment, which opens it
 * in WebViewActivity.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.activities.WebViewActivity;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.adapters.MedicalHistoryAdapter;
import com.galletia.netpro.schooladmin.models.MedicalRecord;

import java.util.ArrayList;

public class MedicalFragment extends BaseFragment implements View.OnClickListener {

    private static String TAG = MedicalFragment.class.getSimpleName();
    @BindView(R.id.lable_immunization_record)
    RubikLight lable_immunization_record;
    @BindView(R.id.lin_immunization_record)
    LinearLayout lin_immunization_record;
    @BindView(R.id.tv_name)
    RubikLight tv_name;
    @BindView(R.id.icon_eye)
    FontAwesome icon_eye;
    @BindView(R.id.tv_no_immunization_record)
    RubikLight tv_no_immunization_record;
    @BindView(R.id.lable_medical_problem)
    RubikLight lable_medical_problem;
    @BindView(R.id.lin_medical_problem)
    LinearLayout lin_medical_problem;
    @BindView(R.id.lable_disease)
    RubikLight lable_disease;
    @BindView(R.id.tv_disease)
    RubikLight tv_disease;
    @BindView(R.id.lable_description)
    RubikLight lable_description;
    @BindView(R.id.tv_description)
    RubikLight tv_description;
    @BindView(R.id.lable_consulting_type)
    RubikLight lable_consulting_type;
    @BindView(R.id.tv_consulting_type)
    RubikLight tv_consulting_type;
    @BindView(R.id.lable_diagnosis)
    RubikLight lable_diagnosis;
    @BindView(R.id.tv_diagnosis)
    RubikLight tv_diagnosis;
    @BindView(R.id.tv_no_disease)
    RubikLight tv_no_disease;
    @BindView(R.id.lable_medical_history)
    RubikLight lable_medical_history;
    @BindView(R.id.tv_no_medical_history)
    RubikLight tv_no_medical_history;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    private Context context;
    private MedicalRecord medicalRecord;
    /**
     * immunization and attachmentPath are fields because onClick reads them later, after
     * populateViews has set them.
     */
    MedicalRecord.ImmunizationRecord immunization;
    MedicalRecord.MedicalProblem medicalProblem;
    ArrayList<MedicalRecord.MedicalConsult> medicalHistory;
    String patientName,attachmentPath;

    public static MedicalFragment newInstance(MedicalRecord medicalRecordModel) {
        MedicalFragment fragment = new MedicalFragment();
        Bundle args = new Bundle();
        args.putSerializable("medicalRecordModel", medicalRecordModel);
        fragment.setArguments(args);
        return fragment;
    }

    private void populateViews(View view) {

        // A LinearLayoutManager with default settings lays the consultations out as a vertical
        // list.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        // Nested scrolling is turned off, so the list does not run its own nested scroll inside
        // the enclosing layout.
        recyclerView.setNestedScrollingEnabled(false);

        immunization = medicalRecord.getImmunizationRecord();
        // A missing immunization record and a record whose file path is null both end in the same
        // "no immunization record" text.
        if (immunization != null) {
            attachmentPath=immunization.getImmunizationFile();
            patientName=immunization.getImmunizationFileName();
            if (attachmentPath!=null) {
                tv_no_immunization_record.setVisibility(View.GONE);
                lin_immunization_record.setVisibility(View.VISIBLE);
                tv_name.setText(patientName);
                // The click listener is set only in this branch, so the icon responds only when a
                // file path exists.
                icon_eye.setOnClickListener(this);
            } else {
                tv_no_immunization_record.setVisibility(View.VISIBLE);
                lin_immunization_record.setVisibility(View.GONE);
            }
        } else {
            tv_no_immunization_record.setVisibility(View.VISIBLE);
            lin_immunization_record.setVisibility(View.GONE);
        }

        medicalProblem = medicalRecord.getMedicalProblem();
        // A null problem hides the whole detail block and shows the "no disease" text instead.
        if (medicalProblem != null) {
            lin_medical_problem.setVisibility(View.VISIBLE);
            tv_no_disease.setVisibility(View.GONE);
            tv_disease.setText(medicalProblem.getDiseaseTitle());
            tv_description.setText(medicalProblem.getDescription());
            tv_consulting_type.setText(medicalProblem.getConsultingType());
            tv_diagnosis.setText(medicalProblem.getDiagnosis());
        } else {
            lin_medical_problem.setVisibility(View.GONE);
            tv_no_disease.setVisibility(View.VISIBLE);
        }

        medicalHistory = medicalRecord.getMedicalHistory();
        // A non-empty list gets a new MedicalHistoryAdapter. An empty list hides the RecyclerView
        // and shows the "no medical history" text.
        if (medicalHistory.size()>0) {
            recyclerView.setVisibility(View.VISIBLE);
            tv_no_medical_history.setVisibility(View.GONE);
            MedicalHistoryAdapter medicalHistoryAdapter = new MedicalHistoryAdapter(context, medicalHistory);
            recyclerView.setAdapter(medicalHistoryAdapter);
        }else {
            recyclerView.setVisibility(View.GONE);
            tv_no_medical_history.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The address is passed under the extra key "file_url", so the receiving activity must read
     * that same key.
     */
    private void openAttachment(String attachmentPath) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("file_url", attachmentPath);
        startActivity(intent);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_medical_info,
                container, false);
        ButterKnife.bind(this, view);
        // The arguments are read here rather than in onCreate. With no arguments or no record,
        // populateViews is skipped and the views keep their layout defaults.
        if (getArguments() != null) {
            medicalRecord = (MedicalRecord) getArguments().getSerializable("medicalRecordModel");
        }
        if (medicalRecord != null)
        populateViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved for the layout manager, the adapter and the Intent built in openAttachment.
        this.context = context;
    }


    @Override
    public void onClick(View v) {

        // Only the eye icon registers this listener, and only after immunization was found
        // non-null, so immunization is set whenever this branch runs.
        if (v==icon_eye) {
            // Concatenating strings never produces null or empty, so the doc URL itself is
            // checked before the address is opened.
            String attachment_path = "http://portal.example/" + immunization.getDocUrl() + attachmentPath;
            if (!AppHelper.isEmptyOrNull(immunization.getDocUrl())) {
                openAttachment(attachment_path);
            } else {
                // An empty or null doc URL shows this message instead of opening anything.
                onFailure2("No attachments available");
            }
        }
    }
}
