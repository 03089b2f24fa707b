/*
 * A VendorPush for the Huawei push type that adds nothing of its own.
 */
package com.tutk.tutkpush.huawei

import com.tutk.tutkpush.TutkPush
import com.tutk.tutkpush.VendorPush

object HuaweiPush : VendorPush(TutkPush.PUSH_TYPE_HUAWEI)
