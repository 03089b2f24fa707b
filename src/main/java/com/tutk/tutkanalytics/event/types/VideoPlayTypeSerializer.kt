package com.tutk.tutkanalytics.event.types

import com.tutk.tutkanalytics.event.SafeNonNullSerializer
import kotlinx.serialization.serializer

/**
 * @brief [KSerializer] for [VideoPlayType] which is nonNull type. [VideoPlayType.Null] is the default value to replace the null.
 */
public object VideoPlayTypeSerializer : SafeNonNullSerializer<VideoPlayType>(serializer(), VideoPlayType.Null)
