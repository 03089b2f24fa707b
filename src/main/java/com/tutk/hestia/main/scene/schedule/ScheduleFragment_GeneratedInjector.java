/*
 * Declares the single hook Dagger uses to inject a ScheduleFragment.
 */
package com.tutk.hestia.main.scene.schedule;

public interface ScheduleFragment_GeneratedInjector {
  void injectScheduleFragment(ScheduleFragment scheduleFragment);
}
