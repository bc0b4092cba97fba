/*
 * Shows the parents' names, phone numbers and email addresses from a StudentInfo record.
 * newInstance stores the record in the arguments as a Serializable. onCreateView binds the six
 * text views with ButterKnife, reads the record back and calls populateViews only when it is
 * present. populateViews joins each parent's name parts, picks the father's email with a fallback,
 * and copies the other fields straight from the record.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentInfo;

public class ParentInfoFragment extends BaseFragment {

    private static String TAG = ParentInfoFragment.class.getSimpleName();
    @BindView(R.id.tv_father_name)
    RubikLight tv_father_name;
    @BindView(R.id.tv_father_phone)
    RubikLight tv_father_phone;
    @BindView(R.id.tv_father_email)
    RubikLight tv_father_email;
    @BindView(R.id.tv_mother_name)
    RubikLight tv_mother_name;
    @BindView(R.id.tv_mother_phone)
    RubikLight tv_mother_phone;
    @BindView(R.id.tv_mother_email)
    RubikLight tv_mother_email;
    private Context context;
    StudentInfo generalInfo;
    SessionManager session;

    public static ParentInfoFragment newInstance(StudentInfo generalInfoModel) {
        ParentInfoFragment fragment = new ParentInfoFragment();
        Bundle args = new Bundle();
        args.putSerializable("generalInfo", generalInfoModel);
        fragment.setArguments(args);
        return fragment;
    }


    private void populateViews(View view) {
        // Uses the context saved in onAttach, which runs before onCreateView.
        session = SessionManager.getInstance(context);
        // A name part is added only when it is neither null nor empty, with one space between
        // parts and none at the ends. For example, first "A", middle null and last "C" give "A C",
        // and only a last name "C" gives "C".
        String father_name = "";
        if (!AppHelper.isEmptyOrNull(generalInfo.getFatherName())) {
            father_name=generalInfo.getFatherName();
        }
        if (!AppHelper.isEmptyOrNull(generalInfo.getFatherMiddleName())) {
            // TextUtils.isEmpty decides whether a separating space is needed, so the middle name
            // never starts with a space.
            if (TextUtils.isEmpty(father_name)) {
                father_name = generalInfo.getFatherMiddleName();
            }else {
                father_name = father_name+" " + generalInfo.getFatherMiddleName();
            }
        }
        if (!AppHelper.isEmptyOrNull(generalInfo.getFatherLastName())){
            if (TextUtils.isEmpty(father_name)){
                father_name = generalInfo.getFatherLastName();
            }else {
                father_name = father_name+ " " + generalInfo.getFatherLastName();
            }
        }
        tv_father_name.setText(father_name);

        // Built the same way as the father's name.
        String mother_name = "";

        if (!AppHelper.isEmptyOrNull(generalInfo.getMotherName())) {
            mother_name=generalInfo.getMotherName();

        }
        if (!AppHelper.isEmptyOrNull( generalInfo.getMotherMiddleName())) {
            if (TextUtils.isEmpty(mother_name)){
                mother_name =  generalInfo.getMotherMiddleName();
            }else {
                mother_name = mother_name+" "+ generalInfo.getMotherMiddleName();
            }
        }
        if (!AppHelper.isEmptyOrNull(generalInfo.getMotherLastName())){
            if (TextUtils.isEmpty(mother_name)){
                mother_name = generalInfo.getMotherLastName();
            }else {
                mother_name = mother_name+ " " + generalInfo.getMotherLastName();
            }
        }
        tv_mother_name.setText(mother_name);


        String father_email = "";
        // A null or empty father email falls back to the record's general parent email, which is
        // shown even if it is itself empty.
        if (!AppHelper.isEmptyOrNull(generalInfo.getFatherEmail())) {
            father_email = generalInfo.getFatherEmail();
        } else {
            father_email = generalInfo.getParEmail();
        }

        tv_father_email.setText(father_email);
        // The phone numbers and the mother's email are shown as given, with no fallback.
        tv_father_phone.setText(generalInfo.getFatherPhone());

        tv_mother_email.setText(generalInfo.getMotherEmail());
        tv_mother_phone.setText(generalInfo.getMotherMobile());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_info,
                container, false);
        ButterKnife.bind(this, view);
        if (getArguments() != null) {
            generalInfo = (StudentInfo) getArguments().getSerializable("generalInfo");
        }
        // Without arguments or a record, the views keep their layout defaults.
        if (generalInfo != null)
            populateViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
