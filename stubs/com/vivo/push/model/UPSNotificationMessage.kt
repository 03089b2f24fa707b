// Stand-in for the vivo push SDK's notification message (com.vivo.push.model), which no registry serves.
package com.vivo.push.model

class UPSNotificationMessage {
    var title: String? = null
    var content: String? = null
}
