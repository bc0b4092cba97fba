/*
 * Binds and releases the nineteen views that MedicalFragment declares with @BindView.
 * ButterKnife.bind(this, view) in MedicalFragment.onCreateView creates an instance with the
 * fragment and its inflated layout. The constructor looks up each id in that layout and assigns
 * the view straight into the fragment's field. That works because the fields have no access
 * modifier and this class is in the same package. unbind reverses this by clearing every field and
 * the stored target.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.FontAwesome;
import com.galletia.netpro.common.views.RubikLight;

public class MedicalFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind, and it also serves as the marker that the bindings
   * are still in place.
   */
  private MedicalFragment target;

  public MedicalFragment_ViewBinding(MedicalFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the quoted field if fragment_medical_info
    // lacks the id or holds a view of another type. Every id listed here must therefore exist in
    // that layout with that type.
    target.lable_immunization_record = Utils.findRequiredViewAsType(source, R.id.lable_immunization_record, "field 'lable_immunization_record'", RubikLight.class);
    target.lin_immunization_record = Utils.findRequiredViewAsType(source, R.id.lin_immunization_record, "field 'lin_immunization_record'", LinearLayout.class);
    target.tv_name = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tv_name'", RubikLight.class);
    target.icon_eye = Utils.findRequiredViewAsType(source, R.id.icon_eye, "field 'icon_eye'", FontAwesome.class);
    target.tv_no_immunization_record = Utils.findRequiredViewAsType(source, R.id.tv_no_immunization_record, "field 'tv_no_immunization_record'", RubikLight.class);
    target.lable_medical_problem = Utils.findRequiredViewAsType(source, R.id.lable_medical_problem, "field 'lable_medical_problem'", RubikLight.class);
    target.lin_medical_problem = Utils.findRequiredViewAsType(source, R.id.lin_medical_problem, "field 'lin_medical_problem'", LinearLayout.class);
    target.lable_disease = Utils.findRequiredViewAsType(source, R.id.lable_disease, "field 'lable_disease'", RubikLight.class);
    target.tv_disease = Utils.findRequiredViewAsType(source, R.id.tv_disease, "field 'tv_disease'", RubikLight.class);
    target.lable_description = Utils.findRequiredViewAsType(source, R.id.lable_description, "field 'lable_description'", RubikLight.class);
    target.tv_description = Utils.findRequiredViewAsType(source, R.id.tv_description, "field 'tv_description'", RubikLight.class);
    target.lable_consulting_type = Utils.findRequiredViewAsType(source, R.id.lable_consulting_type, "field 'lable_consulting_type'", RubikLight.class);
    target.tv_consulting_type = Utils.findRequiredViewAsType(source, R.id.tv_consulting_type, "field 'tv_consulting_type'", RubikLight.class);
    target.lable_diagnosis = Utils.findRequiredViewAsType(source, R.id.lable_diagnosis, "field 'lable_diagnosis'", RubikLight.class);
    target.tv_diagnosis = Utils.findRequiredViewAsType(source, R.id.tv_diagnosis, "field 'tv_diagnosis'", RubikLight.class);
    target.tv_no_disease = Utils.findRequiredViewAsType(source, R.id.tv_no_disease, "field 'tv_no_disease'", RubikLight.class);
    target.lable_medical_history = Utils.findRequiredViewAsType(source, R.id.lable_medical_history, "field 'lable_medical_history'", RubikLight.class);
    target.tv_no_medical_history = Utils.findRequiredViewAsType(source, R.id.tv_no_medical_history, "field 'tv_no_medical_history'", RubikLight.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    MedicalFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so this object keeps no reference to the fragment once unbinding
    // has started.
    this.target = null;

    // After these assignments the fragment's view fields are null, so populateViews and onClick
    // must not run after unbind.
    target.lable_immunization_record = null;
    target.lin_immunization_record = null;
    target.tv_name = null;
    target.icon_eye = null;
    target.tv_no_immunization_record = null;
    target.lable_medical_problem = null;
    target.lin_medical_problem = null;
    target.lable_disease = null;
    target.tv_disease = null;
    target.lable_description = null;
    target.tv_description = null;
    target.lable_consulting_type = null;
    target.tv_consulting_type = null;
    target.lable_diagnosis = null;
    target.tv_diagnosis = null;
    target.tv_no_disease = null;
    target.lable_medical_history = null;
    target.tv_no_medical_history = null;
    target.recyclerView = null;
  }
}
