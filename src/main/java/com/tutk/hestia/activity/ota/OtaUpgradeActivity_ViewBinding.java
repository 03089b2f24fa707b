/*
 * Connects OtaUpgradeActivity's annotated fields to views found under a root view and routes
 * clicks on the back and update views to its onViewClicked. The one-argument constructor uses the
 * activity window's decor view as that root. unbind clears the fields and listeners, and a second
 * call throws.
 */
package com.tutk.hestia.activity.ota;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.tutk.kalayapp.R;

public class OtaUpgradeActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, where it also serves as the guard against a second call.
   */
  private OtaUpgradeActivity target;

  /**
   * Both click views are kept so unbind can detach their listeners.
   */
  private View btnBackView;

  private View tvOtaUpdateView;

  public OtaUpgradeActivity_ViewBinding(OtaUpgradeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OtaUpgradeActivity_ViewBinding(final OtaUpgradeActivity target, View source) {
    this.target = target;

    View view;
    // The description string names the field and method for the error raised when the layout lacks
    // this id.
    view = Utils.findRequiredView(source, R.id.btn_back, "field 'btn_back' and method 'onViewClicked'");
    target.btn_back = Utils.castView(view, R.id.btn_back, "field 'btn_back'", ImageButton.class);
    btnBackView = view;
    // A debouncing listener drops a quick repeated click, so a double tap does not run
    // onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_mode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'tv_mode'", TextView.class);
    target.tv_vendor = Utils.findRequiredViewAsType(source, R.id.tv_vendor, "field 'tv_vendor'", TextView.class);
    target.tv_total_size = Utils.findRequiredViewAsType(source, R.id.tv_total_size, "field 'tv_total_size'", TextView.class);
    target.tv_free_size = Utils.findRequiredViewAsType(source, R.id.tv_free_size, "field 'tv_free_size'", TextView.class);
    target.tv_current_version = Utils.findRequiredViewAsType(source, R.id.tv_current_version, "field 'tv_current_version'", TextView.class);
    target.tv_latest_version = Utils.findRequiredViewAsType(source, R.id.tv_latest_version, "field 'tv_latest_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ota_update, "field 'tv_ota_update' and method 'onViewClicked'");
    target.tv_ota_update = Utils.castView(view, R.id.tv_ota_update, "field 'tv_ota_update'", TextView.class);
    tvOtaUpdateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tv_update_tips = Utils.findRequiredViewAsType(source, R.id.tv_update_tips, "field 'tv_update_tips'", TextView.class);
    target.image_type = Utils.findRequiredViewAsType(source, R.id.image_type, "field 'image_type'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The field is cleared before the views, so a second unbind fails at the null check instead of
    // touching cleared state.
    OtaUpgradeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btn_back = null;
    target.tv_mode = null;
    target.tv_vendor = null;
    target.tv_total_size = null;
    target.tv_free_size = null;
    target.tv_current_version = null;
    target.tv_latest_version = null;
    target.tv_ota_update = null;
    target.tv_update_tips = null;
    target.image_type = null;

    // Detaching the listeners stops the views from calling back into an activity whose fields are
    // already null.
    btnBackView.setOnClickListener(null);
    btnBackView = null;
    tvOtaUpdateView.setOnClickListener(null);
    tvOtaUpdateView = null;
  }
}
