/*
 * A VendorPush for the Vivo push type that adds nothing of its own.
 */
package com.tutk.tutkpush.vivo

import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.VendorPush

object VivoPush : VendorPush(TutkPush.PUSH_TYPE_VIVO)
