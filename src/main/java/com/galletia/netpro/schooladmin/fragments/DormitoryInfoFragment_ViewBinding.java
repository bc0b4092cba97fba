/*
 * Connects a DormitoryInfoFragment's view fields to the views of an inflated layout, and later
 * disconnects them. The constructor looks up each id in the given source view and assigns it,
 * checked against the expected class, to the matching field of the target. unbind sets the same
 * fields to null and drops the target reference, so the fragment no longer holds the views of a
 * discarded layout. The field names assigned here must match the package-private fields declared
 * in the fragment.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;

public class DormitoryInfoFragment_ViewBinding implements Unbinder {
    /**
     * Non-null while bound; unbind sets it to null to mark the binding as cleared.
     */
    private DormitoryInfoFragment target;

    /**
     * Every lookup is required: Utils.findRequiredViewAsType throws when the id is absent from
     * source or the view is of another class, and its message uses the field description given as
     * the string argument. The layout must therefore contain every id listed here.
     */
    public DormitoryInfoFragment_ViewBinding(DormitoryInfoFragment target, View source) {
        this.target = target;

        target.lin_parent = Utils.findRequiredViewAsType(source, R.id.lin_parent, "field 'lin_parent'", LinearLayout.class);
        target.tv_father_name = Utils.findRequiredViewAsType(source, R.id.tv_father_name, "field 'tv_father_name'", RubikLight.class);
        target.tv_father_phone = Utils.findRequiredViewAsType(source, R.id.tv_father_phone, "field 'tv_father_phone'", RubikLight.class);
        target.tv_father_email = Utils.findRequiredViewAsType(source, R.id.tv_father_email, "field 'tv_father_email'", RubikLight.class);
        target.tv_mother_name = Utils.findRequiredViewAsType(source, R.id.tv_mother_name, "field 'tv_mother_name'", RubikLight.class);
        target.tv_mother_phone = Utils.findRequiredViewAsType(source, R.id.tv_mother_phone, "field 'tv_mother_phone'", RubikLight.class);
        target.tv_mother_email = Utils.findRequiredViewAsType(source, R.id.tv_mother_email, "field 'tv_mother_email'", RubikLight.class);

        target.lable_father_name = Utils.findRequiredViewAsType(source, R.id.lable_father_name, "field 'lable_father_name'", RubikLight.class);
        target.lable_father_phone = Utils.findRequiredViewAsType(source, R.id.lable_father_phone, "field 'lable_father_phone'", RubikLight.class);
        target.lable_father_email = Utils.findRequiredViewAsType(source, R.id.lable_father_email, "field 'lable_father_email'", RubikLight.class);
        target.lable_mother_name = Utils.findRequiredViewAsType(source, R.id.lable_mother_name, "field 'lable_mother_name'", RubikLight.class);
        target.lable_mother_phone = Utils.findRequiredViewAsType(source, R.id.lable_mother_phone, "field 'lable_mother_phone'", RubikLight.class);
        target.lable_mother_email = Utils.findRequiredViewAsType(source, R.id.lable_mother_email, "field 'lable_mother_email'", RubikLight.class);

        target.lable_vacating_date = Utils.findRequiredViewAsType(source, R.id.lable_vacating_date, "field 'lable_vacating_date'", RubikLight.class);
        target.tv_vacating_date = Utils.findRequiredViewAsType(source, R.id.tv_vacating_date, "field 'tv_vacating_date'", RubikLight.class);
        target.lable_transfer_date = Utils.findRequiredViewAsType(source, R.id.lable_transfer_date, "field 'lable_transfer_date'", RubikLight.class);
        target.tv_transfer_date = Utils.findRequiredViewAsType(source, R.id.tv_transfer_date, "field 'tv_transfer_date'", RubikLight.class);
        target.lable_status = Utils.findRequiredViewAsType(source, R.id.lable_status, "field 'lable_status'", RubikLight.class);
        target.tv_status = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tv_status'", RubikLight.class);

        // tv_empty is bound even when data exists, because the fragment only decides after binding
        // whether to show it.
        target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RubikLight.class);
    }

    @Override
    public void unbind() {
        DormitoryInfoFragment target = this.target;
        // A second unbind on the same binding throws, so each binding must be released exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target reference is cleared before the fields, so the binding counts as cleared from
        // this point on.
        this.target = null;

        // Each field bound in the constructor is nulled here; a field added to one list must also
        // be added to the other.
        target.lin_parent = null;
        target.tv_father_name = null;
        target.tv_father_phone = null;
        target.tv_father_email = null;
        target.tv_mother_name = null;
        target.tv_mother_phone = null;
        target.tv_mother_email = null;
        target.lable_father_name = null;
        target.lable_father_phone = null;
        target.lable_father_email = null;
        target.lable_mother_name = null;
        target.lable_mother_phone = null;
        target.lable_mother_email = null;
        target.lable_vacating_date = null;
        target.tv_vacating_date = null;
        target.lable_transfer_date = null;
        target.tv_transfer_date = null;
        target.lable_status = null;
        target.tv_status = null;
        target.tv_empty = null;
    }
}
