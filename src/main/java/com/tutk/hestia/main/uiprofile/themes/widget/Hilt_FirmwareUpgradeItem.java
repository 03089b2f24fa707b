/*
 * Base view for FirmwareUpgradeItem that injects its dependencies during construction. Every
 * constructor calls inject() unless the view is in edit mode. inject() gets the view component
 * through a lazily created ViewComponentManager, casts it to the FirmwareUpgradeItem injector and
 * passes this view in, so injected fields are set before the subclass constructor body runs.
 */
package com.tutk.hestia.main.uiprofile.themes.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

public abstract class Hilt_FirmwareUpgradeItem extends ConstraintLayout implements GeneratedComponentManagerHolder {
  private ViewComponentManager componentManager;

  /**
   * Set before injecting, so any later inject() call does nothing.
   */
  private boolean injected;

  Hilt_FirmwareUpgradeItem(Context context) {
    super(context);
    // In edit mode, as in layout tools, injection is skipped and injected fields stay unset.
    if (!this.isInEditMode()) {
      inject();
    }
  }

  Hilt_FirmwareUpgradeItem(Context context, AttributeSet attrs) {
    super(context, attrs);
    if (!this.isInEditMode()) {
      inject();
    }
  }

  Hilt_FirmwareUpgradeItem(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    if (!this.isInEditMode()) {
      inject();
    }
  }

  Hilt_FirmwareUpgradeItem(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    super(context, attrs, defStyleAttr, defStyleRes);
    if (!this.isInEditMode()) {
      inject();
    }
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  protected ViewComponentManager createComponentManager() {
    // Overridable so a subclass can supply its own manager. It is called at most once per view,
    // from componentManager().
    return new ViewComponentManager(this, false);
  }

  @Override
  public final ViewComponentManager componentManager() {
    // Created on first request, which happens during construction unless the view is in edit mode.
    if (componentManager == null) {
      componentManager = createComponentManager();
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((FirmwareUpgradeItem_GeneratedInjector) generatedComponent()).injectFirmwareUpgradeItem(UnsafeCasts.<FirmwareUpgradeItem>unsafeCast(this));
    }
  }
}
