/*
 * Displays a student's general profile: name, class details, identity numbers, contacts and photo.
 * newInstance places the StudentInfo in the arguments bundle under the key "generalInfo".
 * onCreateView inflates fragment_general_info, binds the views with ButterKnife, reads the student
 * back and calls populateViews. populateViews joins the name parts, loads the photo with Picasso
 * and copies the remaining fields into text views. It relies on the context captured in onAttach,
 * which the fragment lifecycle runs before onCreateView.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.galletia.netpro.R;
import com.galletia.netpro.common.base.BaseFragment;
import com.galletia.netpro.common.util.AppHelper;
import com.galletia.netpro.common.util.SessionManager;
import com.galletia.netpro.common.views.RubikLight;
import com.galletia.netpro.schooladmin.models.StudentInfo;
import com.squareup.picasso.Picasso;

public class GeneralInfoFragment extends BaseFragment {

    private static String TAG = GeneralInfoFragment.class.getSimpleName();

    private Context context;

    /**
     * Changed only when the student has a .jpg or .png image. While loading and after a failed
     * load, Picasso shows the default circle drawable.
     */
    @BindView(R.id.img_profile)
    ImageView img_profile;

    @BindView(R.id.tv_name)
    RubikLight tv_name;
    @BindView(R.id.tv_grade)
    RubikLight tv_grade;
    @BindView(R.id.tv_section)
    RubikLight tv_section;
    @BindView(R.id.tv_roll)
    RubikLight tv_roll;
    @BindView(R.id.tv_date_enrollment)
    RubikLight tv_date_enrollment;
    @BindView(R.id.tv_icard_no)
    RubikLight tv_icard_no;
    @BindView(R.id.tv_previous_school)
    RubikLight tv_previous_school;
    @BindView(R.id.tv_course)
    RubikLight tv_course;
    @BindView(R.id.tv_passport_no)
    RubikLight tv_passport_no;
    @BindView(R.id.tv_gender)
    RubikLight tv_gender;
    @BindView(R.id.tv_dob)
    RubikLight tv_dob;
    @BindView(R.id.tv_age)
    RubikLight tv_age;
    @BindView(R.id.tv_status)
    RubikLight tv_status;
    @BindView(R.id.tv_send)
    RubikLight tv_send;
    @BindView(R.id.tv_phone)
    RubikLight tv_phone;
    @BindView(R.id.tv_email)
    RubikLight tv_email;
    @BindView(R.id.tv_emergency_contact_number)
    RubikLight tv_emergency_contact_number;
    @BindView(R.id.tv_emergency_contact_name)
    RubikLight tv_emergency_contact_name;
    @BindView(R.id.tv_emergency_contact_relation)
    RubikLight tv_emergency_contact_relation;
    @BindView(R.id.tv_address)
    RubikLight tv_address;
    @BindView(R.id.tv_birth_place)
    RubikLight tv_birth_place;
    @BindView(R.id.tv_country)
    RubikLight tv_country;

    /**
     * May be null; populateViews then leaves every view as it was inflated.
     */
    StudentInfo studentInfo;

    /**
     * Session settings obtained in populateViews; they supply the base URL that the student image
     * file name is appended to.
     */
    SessionManager config;

    /**
     * The key "generalInfo" must match the key read back in onCreateView, and StudentInfo travels
     * as a Serializable.
     */
    public static GeneralInfoFragment newInstance(StudentInfo studentInfo) {
        GeneralInfoFragment fragment = new GeneralInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("generalInfo", studentInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void populateViews(View view) {

        // Obtained before the null check, so a session instance is fetched even when there is no
        // student to show.
        config = SessionManager.getInstance(context);

        if (studentInfo != null) {

            // Joins the first, middle and last names with single spaces, skipping any part that
            // AppHelper.isEmptyOrNull rejects. For example, first "X", empty middle and last "Z"
            // gives "X Z". A last name "Z" alone gives "Z", with no leading space.
            String name = "";

            if (!AppHelper.isEmptyOrNull(studentInfo.getName())) {

                name = studentInfo.getName();
            }

            if (!AppHelper.isEmptyOrNull(studentInfo.getMiddleName())) {

                // An empty name so far means there is nothing to separate, so the part is taken as
                // is, with no space.
                if (TextUtils.isEmpty(name)) {

                    name = studentInfo.getMiddleName();
                } else {

                    name += " " + studentInfo.getMiddleName();
                }
            }

            if (!AppHelper.isEmptyOrNull(studentInfo.getLastName())) {

                if (TextUtils.isEmpty(name)) {

                    name = studentInfo.getLastName();
                } else {

                    name += " " + studentInfo.getLastName();
                }
            }

            tv_name.setText(name);

            String profileImageUri = studentInfo.getStudImage();

            // Only .jpg and .png images are loaded; otherwise the layout's default image stays.
            if (!TextUtils.isEmpty(profileImageUri) &&
                    (profileImageUri.endsWith(".jpg") || profileImageUri.endsWith(".png"))) {

                // The stored value is treated as a file name relative to the session's image base
                // URL. It is appended directly, with no separator added between the two.
                String imageUrl = config.getStudentImageUrl() + profileImageUri;
                Picasso.with(context).load(imageUrl).placeholder(R.drawable.default_user_cirlce)
                        .error(R.drawable.default_user_cirlce).into(img_profile);
            }

            tv_grade.setText(studentInfo.getClassName());
            tv_section.setText(studentInfo.getSectionName());
            tv_roll.setText(studentInfo.getRoll());
            tv_date_enrollment.setText(studentInfo.getDateTime());
            tv_icard_no.setText(studentInfo.getIcardNo());
            tv_previous_school.setText(studentInfo.getPreviousSchool());
            tv_course.setText(studentInfo.getCourse());
            tv_passport_no.setText(studentInfo.getPassportNo());
            tv_gender.setText(studentInfo.getSex());
            tv_dob.setText(studentInfo.getBirthday());
            tv_age.setText(studentInfo.getAge());

            // Only the exact string "1" counts as active; null, "0", "true" or any other value
            // shows "Inactive".
            String status = "1".equals(studentInfo.getActive()) ? "Active" : "Inactive";

            tv_status.setText(status);
            tv_phone.setText(studentInfo.getPhone());
            tv_email.setText(studentInfo.getEmail());
            tv_emergency_contact_number.setText(studentInfo.getEmergencyContactNumber());
            tv_emergency_contact_name.setText(studentInfo.getEmergencyContactName());
            tv_emergency_contact_relation.setText(studentInfo.getEmergencyContactRelation());
            tv_address.setText(studentInfo.getAddress());
            tv_birth_place.setText(studentInfo.getPlaceOfBirth());
            tv_country.setText(studentInfo.getCountry());
            // send is displayed as received, with no mapping like the one applied to the active
            // flag.
            tv_send.setText(studentInfo.getSend());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_general_info, container, false);
        ButterKnife.bind(this, view);

        // Without arguments, studentInfo stays null and populateViews changes nothing.
        if (getArguments() != null) {

            studentInfo = (StudentInfo) getArguments().getSerializable("generalInfo");
        }

        // Called unconditionally because populateViews does its own null check on studentInfo.
        populateViews(view);

        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }
}
