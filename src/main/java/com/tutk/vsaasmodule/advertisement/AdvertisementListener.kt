/*
 * Callback invoked when an ad is dismissed, receiving its container.
 */
package com.tutk.vsaasmodule.advertisement

import androidx.constraintlayout.widget.ConstraintLayout

interface AdvertisementListener {
    fun onDismissAd(constraintLayout: ConstraintLayout?)
}
