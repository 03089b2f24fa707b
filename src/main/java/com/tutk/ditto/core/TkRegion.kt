/*
 * Region choices, each carrying a lowercase code string, as passed to GlobalTool.setRegion.
 */
package com.tutk.ditto.core

enum class TkRegion(val code: String) {
    ALL("all"),
    CN("cn"),
    EU("eu"),
    US("us"),
    ASIA("asia")
}
