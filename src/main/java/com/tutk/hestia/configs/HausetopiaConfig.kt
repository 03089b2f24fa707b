package com.tutk.hestia.configs

/**
 * Match scenes by typeName, not the entry name; they differ for Trigger and Schedule.
 */
object HausetopiaConfig {
    /**
     * The rule engine's todo type of each kind of scene: a trigger rule is sent as "rule" and a
     * schedule as "event" (the defaults of Todo and ScheduleTodo); shortcuts come from their own
     * list and are marked "shortcut" by the app.
     */
    enum class SceneType(val typeName: String) {
        Trigger("rule"),
        Schedule("event"),
        Shortcut("shortcut")
    }
}
