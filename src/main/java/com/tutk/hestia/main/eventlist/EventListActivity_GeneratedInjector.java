/*
 * Declares the single method through which an EventListActivity receives its dependencies.
 */
package com.tutk.hestia.main.eventlist;

public interface EventListActivity_GeneratedInjector {
  void injectEventListActivity(EventListActivity eventListActivity);
}
