/*
 * Connects a GeneralInfoFragment's view fields to the views of an inflated layout, and later
 * disconnects them. The constructor resolves each id from the source view, checks it against the
 * expected class and writes it into the fragment's field of the same name. unbind reverses this by
 * nulling every field and the stored target, after which the fragment holds no views of the
 * discarded layout. The lookup list and the clearing list cover the same 23 fields and must stay
 * in step with the fragment's @BindView declarations.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;

public class GeneralInfoFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; set to null by unbind, which also marks the binding as cleared.
     */
    private GeneralInfoFragment target;

    /**
     * Each lookup is required: a missing id, or a view of the wrong class, makes
     * Utils.findRequiredViewAsType throw. The string argument names the field in that error
     * message.
     */
    public GeneralInfoFragment_ViewBinding(GeneralInfoFragment target, View source) {
        this.target = target;

        // img_profile is checked as an ImageView, because Picasso loads into it; every other field
        // here is a RubikLight text view.
        target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", RubikLight.class);
        target.tv_grade = Utils.findRequiredViewAsType(source, R.id.tv_grade, "field 'tv_grade'", RubikLight.class);
        target.tv_section = Utils.findRequiredViewAsType(source, R.id.tv_section, "field 'tv_section'", RubikLight.class);
        target.tv_roll = Utils.findRequiredViewAsType(source, R.id.tv_roll, "field 'tv_roll'", RubikLight.class);
        target.tv_date_enrollment = Utils.findRequiredViewAsType(source, R.id.tv_date_enrollment, "field 'tv_date_enrollment'", RubikLight.class);
        target.tv_icard_no = Utils.findRequiredViewAsType(source, R.id.tv_icard_no, "field 'tv_icard_no'", RubikLight.class);
        target.tv_previous_school = Utils.findRequiredViewAsType(source, R.id.tv_previous_school, "field 'tv_previous_school'", RubikLight.class);
        target.tv_course = Utils.findRequiredViewAsType(source, R.id.tv_course, "field 'tv_course'", RubikLight.class);
        target.tv_passport_no = Utils.findRequiredViewAsType(source, R.id.tv_passport_no, "field 'tv_passport_no'", RubikLight.class);
        target.tv_gender = Utils.findRequiredViewAsType(source, R.id.tv_gender, "field 'tv_gender'", RubikLight.class);
        target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", RubikLight.class);
        target.tv_age = Utils.findRequiredViewAsType(source, R.id.tv_age, "field 'tv_age'", RubikLight.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", RubikLight.class);
        target.tv_send = Utils.findRequiredViewAsType(source, R.id.tv_send, "field 'tv_send'", RubikLight.class);
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tv_phone'", RubikLight.class);
        target.tv_email = Utils.findRequiredViewAsType(source, R.id.tv_email, "field 'tv_email'", RubikLight.class);
        target.tv_emergency_contact_number = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact_number, "field 'tv_emergency_contact_number'", RubikLight.class);
        target.tv_emergency_contact_name = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact_name, "field 'tv_emergency_contact_name'", RubikLight.class);
        target.tv_emergency_contact_relation = Utils.findRequiredViewAsType(source, R.id.tv_emergency_contact_relation, "field 'tv_emergency_contact_relation'", RubikLight.class);
        target.tv_address = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tv_address'", RubikLight.class);
        target.tv_birth_place = Utils.findRequiredViewAsType(source, R.id.tv_birth_place, "field 'tv_birth_place'", RubikLight.class);
        target.tv_country = Utils.findRequiredViewAsType(source, R.id.tv_country, "field 'tv_country'", RubikLight.class);
    }

    @Override
    public void unbind() {
        GeneralInfoFragment target = this.target;
        // Calling unbind twice throws instead of silently doing nothing, which exposes a double
        // release.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Cleared before the fields, so the binding already counts as cleared while they are
        // nulled.
        this.target = null;

        // Nulling these references stops the fragment from holding the views of a discarded
        // layout; any field added in the constructor needs a line here too.
        target.img_profile = null;
        target.tv_name = null;
        target.tv_grade = null;
        target.tv_section = null;
        target.tv_roll = null;
        target.tv_date_enrollment = null;
        target.tv_icard_no = null;
        target.tv_previous_school = null;
        target.tv_course = null;
        target.tv_passport_no = null;
        target.tv_gender = null;
        target.tv_dob = null;
        target.tv_age = null;
        target.tv_status = null;
        target.tv_send = null;
        target.tv_phone = null;
        target.tv_email = null;
        target.tv_emergency_contact_number = null;
        target.tv_emergency_contact_name = null;
        target.tv_emergency_contact_relation = null;
        target.tv_address = null;
        target.tv_birth_place = null;
        target.tv_country = null;
    }
}
