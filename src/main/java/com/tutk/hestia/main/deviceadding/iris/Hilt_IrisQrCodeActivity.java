/*
 * Attaches the activity to its Hilt component. The constructor registers a context-available
 * listener that calls inject(), which gets the activity component from the lazily built component
 * manager and injects the subclass at most once per instance. onCreate prepares the saved-state
 * handle holders before the base class runs, and onDestroy clears them after it. Both steps run
 * only when the application is itself a generated component manager. The default view-model
 * factory is replaced with Hilt's, which wraps the base factory.
 */
package com.tutk.hestia.main.deviceadding.iris;

import android.content.Context;
import android.os.Bundle;

import androidx.activity.contextaware.OnContextAvailableListener;
import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.ViewModelProvider;

import com.tutk.hestia.base.BaseBindingActivity;
import com.tutk.hestia.base.BaseViewModel;

import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.internal.GeneratedComponentManager;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class that injects IrisQrCodeActivity dependencies once its context is available.
 */
public abstract class Hilt_IrisQrCodeActivity<VB extends ViewDataBinding, VM extends BaseViewModel> extends BaseBindingActivity<VB, VM> implements GeneratedComponentManagerHolder {
  /**
   * Built on first use by componentManager(). It is volatile so that a read outside the lock sees
   * a fully constructed manager.
   */
  private volatile ActivityComponentManager componentManager;

  private final Object componentManagerLock = new Object();

  /**
   * Set before the injector call, so a second or re-entrant inject() returns without injecting
   * again.
   */
  private boolean injected = false;

  Hilt_IrisQrCodeActivity() {
    super();
    _initHiltInternal();
  }

  private void _initHiltInternal() {
    // Injection runs before onCreate, so injected members are ready when the base classes read
    // them.
    addOnContextAvailableListener(new OnContextAvailableListener() {
      @Override
      public void onContextAvailable(Context context) {
        inject();
      }
    });
  }

  @CallSuper
  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    // Set up before super.onCreate, because the base classes may create their view model there.
    initSavedStateHandleHolder();
    super.onCreate(savedInstanceState);
  }

  private void initSavedStateHandleHolder() {
    // The holders exist only when the application is a generated component manager, so the call is
    // skipped otherwise; onDestroy makes the same check before clearing.
    if (getApplication() instanceof GeneratedComponentManager) {
      componentManager().initSavedStateHandleHolders();
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    if (getApplication() instanceof GeneratedComponentManager) {
      componentManager().clearSavedStateHandleHolders();
    }
  }

  @Override
  public final Object generatedComponent() {
    return this.componentManager().generatedComponent();
  }

  protected ActivityComponentManager createComponentManager() {
    return new ActivityComponentManager(this);
  }

  @Override
  public final ActivityComponentManager componentManager() {
    // Double-checked locking: the unlocked read spares later calls the lock, and the check inside
    // the lock stops two threads from each creating a manager.
    if (componentManager == null) {
      synchronized (componentManagerLock) {
        if (componentManager == null) {
          componentManager = createComponentManager();
        }
      }
    }
    return componentManager;
  }

  protected void inject() {
    if (!injected) {
      injected = true;
      ((IrisQrCodeActivity_GeneratedInjector) this.generatedComponent()).injectIrisQrCodeActivity(UnsafeCasts.<IrisQrCodeActivity>unsafeCast(this));
    }
  }

  @Override
  public ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // Hilt's factory builds the view models it knows with their injected dependencies and passes
    // any other view model to the base factory.
    return DefaultViewModelFactories.getActivityFactory(this, super.getDefaultViewModelProviderFactory());
  }
}
