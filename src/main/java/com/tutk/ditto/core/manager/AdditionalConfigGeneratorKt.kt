@file:JvmName("AdditionalConfigGeneratorKt")

package com.tutk.ditto.core.manager

import java.lang.ref.WeakReference

/**
 * Generate a WeakReference bound [AdditionalConfigGenerator].
 *
 * @param data List<WithSpecialSetting>
 * @return AdditionalConfigGenerator
 */
fun generateAdditionalConfigs(data: List<WithSpecialSetting>) =
    AdditionalConfigGenerator(WeakReference(data))
