/*
 * Binds DashBoardTeacher's views. The constructor looks up each required view in the given root,
 * casts it into the activity's field, and wires the menu icon, notification frame and profile
 * frame to openMenu, openNotifications and openProfile. Those three clickable views are kept in
 * fields so unbind can detach their listeners. unbind clears every field it set and can succeed
 * only once.
 */
package com.galletia.netpro.teacher.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.galletia.netpro.R;
import com.galletia.netpro.common.views.RubikLight;

public class DashBoardTeacher_ViewBinding implements Unbinder {
  private DashBoardTeacher target;

  private View imgMenuView;

  private View frameNotifiyView;

  private View frameProfileView;

  /**
   * findRequiredView and castView fail with the quoted field and method names when an id is
   * missing from the layout or has the wrong view type, so layout ids and field types must match.
   */
  public DashBoardTeacher_ViewBinding(final DashBoardTeacher target, View source) {
    this.target = target;

    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", RubikLight.class);
    View view;
    view = Utils.findRequiredView(source, R.id.img_menu, "field 'img_menu' and method 'openMenu'");
    target.img_menu = Utils.castView(view, R.id.img_menu, "field 'img_menu'", ImageView.class);
    imgMenuView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been handled, so
    // a quick double tap stacks MainMenuFragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openMenu();
      }
    });
    target.img_profile = Utils.findRequiredViewAsType(source, R.id.img_profile, "field 'img_profile'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.frame_notifiy, "field 'frame_notifiy' and method 'openNotifications'");
    target.frame_notifiy = Utils.castView(view, R.id.frame_notifiy, "field 'frame_notifiy'", FrameLayout.class);
    frameNotifiyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openNotifications();
      }
    });
    view = Utils.findRequiredView(source, R.id.frame_profile, "field 'frame_profile' and method 'openProfile'");
    target.frame_profile = Utils.castView(view, R.id.frame_profile, "field 'frame_profile'", FrameLayout.class);
    frameProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.openProfile();
      }
    });
    target.notify_counts = Utils.findRequiredViewAsType(source, R.id.notify_counts, "field 'notify_counts'", TextView.class);
  }

  @Override
  public void unbind() {
    DashBoardTeacher target = this.target;
    // The target is nulled right after this check, so a second unbind call throws here instead of
    // touching the views again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;
    target.img_menu = null;
    target.img_profile = null;
    target.frame_notifiy = null;
    target.frame_profile = null;
    target.notify_counts = null;

    imgMenuView.setOnClickListener(null);
    imgMenuView = null;
    frameNotifiyView.setOnClickListener(null);
    frameNotifiyView = null;
    frameProfileView.setOnClickListener(null);
    frameProfileView = null;
  }
}
