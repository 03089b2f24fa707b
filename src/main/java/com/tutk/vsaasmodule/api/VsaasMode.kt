/*
 * Enumerates three modes, ASK_EVENT, ASK_DOWNLOAD and ASK_ICON, with no further state.
 */
package com.tutk.vsaasmodule.api

enum class VsaasMode {
    ASK_EVENT,
    ASK_DOWNLOAD,
    ASK_ICON
}
