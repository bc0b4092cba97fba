/*
 * Assigns the six parent text views of ParentInfoFragment from its inflated fragment_parent_info
 * layout when ButterKnife.bind runs in onCreateView, and clears them again in unbind.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;

public class ParentInfoFragment_ViewBinding implements Unbinder {
  private ParentInfoFragment target;

  public ParentInfoFragment_ViewBinding(ParentInfoFragment target, View source) {
    this.target = target;

    // Each lookup throws, naming the quoted field, if the id is missing from the layout or the
    // view is not a RubikLight.
    target.tv_father_name = Utils.findRequiredViewAsType(source, R.id.tv_father_name, "field 'tv_father_name'", RubikLight.class);
    target.tv_father_phone = Utils.findRequiredViewAsType(source, R.id.tv_father_phone, "field 'tv_father_phone'", RubikLight.class);
    target.tv_father_email = Utils.findRequiredViewAsType(source, R.id.tv_father_email, "field 'tv_father_email'", RubikLight.class);
    target.tv_mother_name = Utils.findRequiredViewAsType(source, R.id.tv_mother_name, "field 'tv_mother_name'", RubikLight.class);
    target.tv_mother_phone = Utils.findRequiredViewAsType(source, R.id.tv_mother_phone, "field 'tv_mother_phone'", RubikLight.class);
    target.tv_mother_email = Utils.findRequiredViewAsType(source, R.id.tv_mother_email, "field 'tv_mother_email'", RubikLight.class);
  }

  @Override
  public void unbind() {
    ParentInfoFragment target = this.target;
    // Calling unbind a second time throws rather than doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_father_name = null;
    target.tv_father_phone = null;
    target.tv_father_email = null;
    target.tv_mother_name = null;
    target.tv_mother_phone = null;
    target.tv_mother_email = null;
  }
}
