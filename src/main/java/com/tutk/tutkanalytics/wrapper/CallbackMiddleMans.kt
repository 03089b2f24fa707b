/*
 * Wraps a UI callback so that each call first records an analytics event through
 * TutkAnalytics.track and then runs the given action.
 */
package com.tutk.tutkanalytics.wrapper

import com.tutk.tutkanalytics.TutkAnalytics
import com.tutk.tutkanalytics.event.types.PageViewed
import com.tutk.tutkanalytics.event.types.WidgetClicked

fun taClick(name: String, action: String, concreteAction: () -> Unit): () -> Unit {
    // Nothing is tracked until the returned lambda is invoked, and each invocation tracks once.
    return {
        TutkAnalytics.track(WidgetClicked(name, action))
        concreteAction.invoke()
    }
}

fun taClick(name: String, action: String, data: String, concreteAction: () -> Unit): () -> Unit {
    return {
        TutkAnalytics.track(WidgetClicked(name, action, data))
        concreteAction.invoke()
    }
}

/**
 * Tracks [pageViewed] and then runs [concreteAction], if given.
 */
fun taNavigate(pageViewed: PageViewed, concreteAction: (() -> Unit)? = null) {
    TutkAnalytics.track(pageViewed)
    concreteAction?.invoke()
}
