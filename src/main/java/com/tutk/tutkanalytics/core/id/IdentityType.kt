/*
 * Session kinds: anonymous Guest rows and token-bearing Member rows.
 */
package com.tutk.tutkanalytics.core.id

enum class IdentityType {
    Guest,
    Member
}
