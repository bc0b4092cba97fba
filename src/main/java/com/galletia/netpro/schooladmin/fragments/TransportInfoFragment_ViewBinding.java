/*
 * Binds and releases the fourteen views TransportInfoFragment uses: the container, six value
 * views, six label views and the empty-state text. ButterKnife.bind in the fragment's onCreateView
 * creates an instance. The constructor looks each id up in the inflated parent-info layout and
 * writes the view into the fragment's field, which has no access modifier and is in the same
 * package. unbind clears them again.
 */
package com.galletia.netpro.schooladmin.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;

public class TransportInfoFragment_ViewBinding implements Unbinder {
  private TransportInfoFragment target;

  public TransportInfoFragment_ViewBinding(TransportInfoFragment target, View source) {
    this.target = target;

    // Eight of these ids, lin_parent, the six labels and tv_empty, are not bound by
    // ParentInfoFragment_ViewBinding. Removing any of them from fragment_parent_info makes this
    // constructor throw, even though ParentInfoFragment still binds without them.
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
    // A missing id, or a view that is not a RubikLight, throws with the quoted field name in the
    // message.
    target.tv_empty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tv_empty'", RubikLight.class);
  }

  @Override
  public void unbind() {
    TransportInfoFragment target = this.target;
    // A second unbind throws because the target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are cleared, populateViews and the empty-state branch in onCreateView would fail,
    // so both must run before unbind.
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
    target.tv_empty = null;
  }
}
