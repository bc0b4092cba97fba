/*
 * Fills the view fields of an EmployeeEditProfileActivity from a root view and later clears them
 * again. The constructor keeps the activity in target and, for each field, passes the source view,
 * an R.id value, a quoted label naming that field and the field's class to Utils.findRequiredViewAsType, then stores
 * what comes back directly in the activity's field. unbind sets every one of those fields to null
 * and drops target, so it is meant to run once, after the constructor, when the activity no longer
 * needs its views.
 */
package com.galletia.netpro.schooladmin.activities;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikEditText;
import com.galletia.netpro.common.views.RubikLight;

/**
 * Implements butterknife's Unbinder so the owner can release all of the activity's view references
 * through a single unbind call.
 */
public class EmployeeEditProfileActivity_ViewBinding implements Unbinder {
    /**
     * The activity whose fields are filled; it stays set until unbind, which treats a null value
     * here as a sign that the bindings were already cleared.
     */
    private EmployeeEditProfileActivity target;

    /**
     * Each line writes a field of target directly, so those fields must be reachable from this
     * package, and each field's declared type must accept the class passed as the last argument.
     * The quoted label always repeats the name of the field being filled.
     */
    public EmployeeEditProfileActivity_ViewBinding(EmployeeEditProfileActivity target, View source) {
        // Kept so that unbind knows which activity's fields to clear.
        this.target = target;

        // Personal section: the lin_personal container and its heading, then a RubikLight label
        // paired with each value view for name, last name, date of birth, gender, email, phone,
        // experience, department, role, joining date, salary, leaves, home number and address.
        target.lin_personal = Utils.findRequiredViewAsType(source, R.id.lin_personal, "field 'lin_personal'", LinearLayout.class);
        target.lable_personal = Utils.findRequiredViewAsType(source, R.id.lable_personal, "field 'lable_personal'", RubikLight.class);
        target.lable_name = Utils.findRequiredViewAsType(source, R.id.lable_name, "field 'lable_name'", RubikLight.class);
        // Text inputs are RubikEditText, while labels and tv_ values are RubikLight, so a field
        // whose kind changes needs its class argument changed here too.
        target.edit_name = Utils.findRequiredViewAsType(source, R.id.edit_name, "field 'edit_name'", RubikEditText.class);
        target.lable_last_name = Utils.findRequiredViewAsType(source, R.id.lable_last_name, "field 'lable_last_name'", RubikLight.class);
        target.edit_last_name = Utils.findRequiredViewAsType(source, R.id.edit_last_name, "field 'edit_last_name'", RubikEditText.class);
        target.lable_dob = Utils.findRequiredViewAsType(source, R.id.lable_dob, "field 'lable_dob'", RubikLight.class);
        // Date of birth has a container, lin_dob, in addition to its text tv_dob. Date of joining
        // further down uses the same container-and-text pair.
        target.lin_dob = Utils.findRequiredViewAsType(source, R.id.lin_dob, "field 'lin_dob'", LinearLayout.class);
        target.tv_dob = Utils.findRequiredViewAsType(source, R.id.tv_dob, "field 'tv_dob'", RubikLight.class);
        target.lable_gender = Utils.findRequiredViewAsType(source, R.id.lable_gender, "field 'lable_gender'", RubikLight.class);
        // Gender, department, role and account type are bound as Spinner rather than as text
        // inputs.
        target.spinner_gender = Utils.findRequiredViewAsType(source, R.id.spinner_gender, "field 'spinner_gender'", Spinner.class);
        target.lable_email = Utils.findRequiredViewAsType(source, R.id.lable_email, "field 'lable_email'", RubikLight.class);
        target.edit_email = Utils.findRequiredViewAsType(source, R.id.edit_email, "field 'edit_email'", RubikEditText.class);
        target.lable_phone_number = Utils.findRequiredViewAsType(source, R.id.lable_phone_number, "field 'lable_phone_number'", RubikLight.class);
        target.edit_phone_number = Utils.findRequiredViewAsType(source, R.id.edit_phone_number, "field 'edit_phone_number'", RubikEditText.class);
        target.lable_yrs_of_exp = Utils.findRequiredViewAsType(source, R.id.lable_yrs_of_exp, "field 'lable_yrs_of_exp'", RubikLight.class);
        target.edit_yrs_of_exp = Utils.findRequiredViewAsType(source, R.id.edit_yrs_of_exp, "field 'edit_yrs_of_exp'", RubikEditText.class);
        target.lable_department = Utils.findRequiredViewAsType(source, R.id.lable_department, "field 'lable_department'", RubikLight.class);
        target.spinner_department = Utils.findRequiredViewAsType(source, R.id.spinner_department, "field 'spinner_department'", Spinner.class);
        target.lable_role = Utils.findRequiredViewAsType(source, R.id.lable_role, "field 'lable_role'", RubikLight.class);
        target.spinner_role = Utils.findRequiredViewAsType(source, R.id.spinner_role, "field 'spinner_role'", Spinner.class);
        target.lable_date_of_joining = Utils.findRequiredViewAsType(source, R.id.lable_date_of_joining, "field 'lable_date_of_joining'", RubikLight.class);
        target.lin_date_of_joining = Utils.findRequiredViewAsType(source, R.id.lin_date_of_joining, "field 'lin_date_of_joining'", LinearLayout.class);
        target.tv_date_of_joining = Utils.findRequiredViewAsType(source, R.id.tv_date_of_joining, "field 'tv_date_of_joining'", RubikLight.class);
        target.lable_salary = Utils.findRequiredViewAsType(source, R.id.lable_salary, "field 'lable_salary'", RubikLight.class);
        target.edit_salary = Utils.findRequiredViewAsType(source, R.id.edit_salary, "field 'edit_salary'", RubikEditText.class);
        target.lable_leaves = Utils.findRequiredViewAsType(source, R.id.lable_leaves, "field 'lable_leaves'", RubikLight.class);
        target.tv_leaves = Utils.findRequiredViewAsType(source, R.id.tv_leaves, "field 'tv_leaves'", RubikLight.class);
        target.lable_home_number = Utils.findRequiredViewAsType(source, R.id.lable_home_number, "field 'lable_home_number'", RubikLight.class);
        target.edit_home_number = Utils.findRequiredViewAsType(source, R.id.edit_home_number, "field 'edit_home_number'", RubikEditText.class);
        target.lable_address = Utils.findRequiredViewAsType(source, R.id.lable_address, "field 'lable_address'", RubikLight.class);
        target.edit_address = Utils.findRequiredViewAsType(source, R.id.edit_address, "field 'edit_address'", RubikEditText.class);
        // The teacher choice binds the RadioGroup and both of its RadioButtons separately, so the
        // activity can read either the group or each button.
        target.lable_is_teacher = Utils.findRequiredViewAsType(source, R.id.lable_is_teacher, "field 'lable_is_teacher'", RubikLight.class);
        target.radio_is_teacher = Utils.findRequiredViewAsType(source, R.id.radio_is_teacher, "field 'radio_is_teacher'", RadioGroup.class);
        target.radio_yes = Utils.findRequiredViewAsType(source, R.id.radio_yes, "field 'radio_yes'", RadioButton.class);
        target.radio_no = Utils.findRequiredViewAsType(source, R.id.radio_no, "field 'radio_no'", RadioButton.class);
        // Bank section: container, heading, then label and value pairs for bank name, record name,
        // account type, account number and account reference.
        target.lin_bank = Utils.findRequiredViewAsType(source, R.id.lin_bank, "field 'lin_bank'", LinearLayout.class);
        target.lable_bank = Utils.findRequiredViewAsType(source, R.id.lable_bank, "field 'lable_bank'", RubikLight.class);
        target.lable_bank_name = Utils.findRequiredViewAsType(source, R.id.lable_bank_name, "field 'lable_bank_name'", RubikLight.class);
        target.edit_bank_name = Utils.findRequiredViewAsType(source, R.id.edit_bank_name, "field 'edit_bank_name'", RubikEditText.class);
        target.lable_bank_record_name = Utils.findRequiredViewAsType(source, R.id.lable_bank_record_name, "field 'lable_bank_record_name'", RubikLight.class);
        target.edit_bank_record_name = Utils.findRequiredViewAsType(source, R.id.edit_bank_record_name, "field 'edit_bank_record_name'", RubikEditText.class);
        target.lable_acc_type = Utils.findRequiredViewAsType(source, R.id.lable_acc_type, "field 'lable_acc_type'", RubikLight.class);
        target.spinner_acc_type = Utils.findRequiredViewAsType(source, R.id.spinner_acc_type, "field 'spinner_acc_type'", Spinner.class);
        target.lable_acc_no = Utils.findRequiredViewAsType(source, R.id.lable_acc_no, "field 'lable_acc_no'", RubikLight.class);
        target.edit_acc_no = Utils.findRequiredViewAsType(source, R.id.edit_acc_no, "field 'edit_acc_no'", RubikEditText.class);
        target.lable_acc_ref = Utils.findRequiredViewAsType(source, R.id.lable_acc_ref, "field 'lable_acc_ref'", RubikLight.class);
        target.edit_acc_ref = Utils.findRequiredViewAsType(source, R.id.edit_acc_ref, "field 'edit_acc_ref'", RubikEditText.class);
        // The company and course sections each bind a container, a heading, a RecyclerView and a
        // FloatingActionButton, in the same order.
        target.lin_company = Utils.findRequiredViewAsType(source, R.id.lin_company, "field 'lin_company'", LinearLayout.class);
        target.lable_company = Utils.findRequiredViewAsType(source, R.id.lable_company, "field 'lable_company'", RubikLight.class);
        target.recyclerView_company = Utils.findRequiredViewAsType(source, R.id.recyclerView_company, "field 'recyclerView_company'", RecyclerView.class);
        target.fab_add_company = Utils.findRequiredViewAsType(source, R.id.fab_add_company, "field 'fab_add_company'", FloatingActionButton.class);
        target.lin_course = Utils.findRequiredViewAsType(source, R.id.lin_course, "field 'lin_course'", LinearLayout.class);
        target.lable_course = Utils.findRequiredViewAsType(source, R.id.lable_course, "field 'lable_course'", RubikLight.class);
        target.recyclerView_course = Utils.findRequiredViewAsType(source, R.id.recyclerView_course, "field 'recyclerView_course'", RecyclerView.class);
        target.fab_add_course = Utils.findRequiredViewAsType(source, R.id.fab_add_course, "field 'fab_add_course'", FloatingActionButton.class);
        target.btn_update = Utils.findRequiredViewAsType(source, R.id.btn_update, "field 'btn_update'", Button.class);
    }

    @Override
    public void unbind() {
        // Copies target into a local before clearing the field, so the nulling below still reaches
        // the activity while this binding already counts as cleared.
        EmployeeEditProfileActivity target = this.target;
        // A second call to unbind fails here with IllegalStateException instead of touching the
        // activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls exactly the fields the constructor filled, in the same order. Any view added to or
        // removed from the constructor needs a matching line here, or the activity keeps its
        // reference after unbind.
        target.lin_personal = null;
        target.lable_personal = null;
        target.lable_name = null;
        target.edit_name = null;
        target.lable_last_name = null;
        target.edit_last_name = null;
        target.lable_dob = null;
        target.lin_dob = null;
        target.tv_dob = null;
        target.lable_gender = null;
        target.spinner_gender = null;
        target.lable_email = null;
        target.edit_email = null;
        target.lable_phone_number = null;
        target.edit_phone_number = null;
        target.lable_yrs_of_exp = null;
        target.edit_yrs_of_exp = null;
        target.lable_department = null;
        target.spinner_department = null;
        target.lable_role = null;
        target.spinner_role = null;
        target.lable_date_of_joining = null;
        target.lin_date_of_joining = null;
        target.tv_date_of_joining = null;
        target.lable_salary = null;
        target.edit_salary = null;
        target.lable_leaves = null;
        target.tv_leaves = null;
        target.lable_home_number = null;
        target.edit_home_number = null;
        target.lable_address = null;
        target.edit_address = null;
        target.lable_is_teacher = null;
        target.radio_is_teacher = null;
        target.radio_yes = null;
        target.radio_no = null;
        target.lin_bank = null;
        target.lable_bank = null;
        target.lable_bank_name = null;
        target.edit_bank_name = null;
        target.lable_bank_record_name = null;
        target.edit_bank_record_name = null;
        target.lable_acc_type = null;
        target.spinner_acc_type = null;
        target.lable_acc_no = null;
        target.edit_acc_no = null;
        target.lable_acc_ref = null;
        target.edit_acc_ref = null;
        target.lin_company = null;
        target.lable_company = null;
        target.recyclerView_company = null;
        target.fab_add_company = null;
        target.lin_course = null;
        target.lable_course = null;
        target.recyclerView_course = null;
        target.fab_add_course = null;
        target.btn_update = null;
    }
}
