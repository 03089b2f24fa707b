@file:JvmName("UtilToolsKt")

package com.tutk.ditto.core.utils

import kotlin.coroutines.coroutineContext
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.yield

/**
 * @param totalTimeout total timeout in ms
 * @param getReturn the function return immediately after value valid
 * */
suspend fun <T> repeatUntilReturn(
    intervalTime: Int,
    totalTimeout: Int,
    getReturn: () -> T?,
): T? {
    // If totalTimeout is zero or less, getReturn is never called and null is returned.
    var timeLeft = totalTimeout
    var res: T?
    while (timeLeft > 0 && coroutineContext.isActive) {
        val logStartTime = UtilTools.currentTimeMillis()
        res = getReturn()
        if (res != null) return res
        timeLeft = checkTime(
            remainTime = timeLeft,
            logStartTime = logStartTime,
            intervalTime = intervalTime,
        )
    }
    return null
}

/**
 * check the total time left for running, and also force run with fix interval time
 *
 * @return the remain time for running, and it will return 0 if total run time is end
 */
suspend fun checkTime(remainTime: Int, logStartTime: Long, intervalTime: Int): Int {
    val timePassed = (UtilTools.currentTimeMillis() - logStartTime).toInt()
    // The final round never sleeps past the remaining budget, even when the interval is longer.
    val sleepToFixedTime = min(remainTime, intervalTime)
    // avoid forcing to through the whole time by pausing fixed time
    val restTime = (sleepToFixedTime - timePassed).coerceAtLeast(0)
    delay(restTime.toLong())
    // avoid non fixed time pause cause time can not run through in defined time
    val onceTimeConsumer = max(timePassed, intervalTime)
    return (remainTime - onceTimeConsumer).coerceAtLeast(0)
}

/**
 * repeat running action in total repeat time,
 * and also force run with fix interval time
 *
 * @param intervalTimeMs and the fix running interval time for every runnable action
 */
suspend fun doWhileInsidePeriod(
    retryTimes: Int,
    intervalTimeMs: Long,
    action: (repeatTime: Int) -> Unit
) {
    // The budget is retryTimes times the interval, so 3 runs at 500 ms gives 1500 ms. Actions
    // slower than the interval use up the budget early, so fewer than retryTimes runs can happen.
    val totalTimeMs = retryTimes * intervalTimeMs
    var passedTimeMs = 0L
    var hasRunTimes = 0

    while (hasRunTimes < retryTimes && passedTimeMs < totalTimeMs && coroutineContext.isActive) {
        yield() // pause function for checking cancel flag
        val logStartTime = UtilTools.currentTimeMillis()
        action(hasRunTimes)
        hasRunTimes++
        val actualRuns = UtilTools.currentTimeMillis() - logStartTime
        // The padding delay is skipped once the coroutine is cancelled.
        val oneActualRunsTime = if (actualRuns < intervalTimeMs && coroutineContext.isActive) {
            // wait for the rest of the fixed interval
            delay(intervalTimeMs - actualRuns)
            intervalTimeMs
        } else actualRuns
        passedTimeMs += oneActualRunsTime
    }
}
