package com.tutk.tutkpush

import android.os.Build
import java.util.Locale

/**
 * Picks the vendor channel from the phone's maker; phones of other makers use JiGuang.
 */
object PushTypeHelper {
    fun getPushType(): String {
        // Locale.ROOT keeps lowercasing independent of the phone's language. Unknown or empty
        // makers fall to JiGuang.
        return when (Build.MANUFACTURER.lowercase(Locale.ROOT)) {
            "huawei", "honor" -> TutkPush.PUSH_TYPE_HUAWEI
            "xiaomi", "redmi" -> TutkPush.PUSH_TYPE_XIAOMI
            "oppo", "oneplus", "realme" -> TutkPush.PUSH_TYPE_OPPO
            "vivo" -> TutkPush.PUSH_TYPE_VIVO
            "meizu" -> TutkPush.PUSH_TYPE_MEIZU
            else -> TutkPush.PUSH_TYPE_JIGUANG
        }
    }
}
