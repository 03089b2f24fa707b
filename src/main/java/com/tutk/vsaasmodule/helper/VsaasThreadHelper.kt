/*
 * Runs delayed and repeating tasks on one shared pool of five daemon threads, so pending work
 * never keeps the process alive.
 */
package com.tutk.vsaasmodule.helper

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.ThreadFactory
import java.util.concurrent.TimeUnit

object VsaasThreadHelper {
    private val mThreadPoolExecutor = ScheduledThreadPoolExecutor(5, ThreadFactory { r ->
        val thread = Thread(r)
        thread.isDaemon = true
        thread
    })

    fun schedule(task: Runnable, delay: Long): ScheduledFuture<*> {
        return mThreadPoolExecutor.schedule(task, delay, TimeUnit.MILLISECONDS)
    }

    /**
     * Runs at a fixed rate, so delay is the period between starts: initDelay 0 and delay 1000
     * start the task at 0, 1000 and 2000 ms.
     */
    fun schedule(task: Runnable, initDelay: Long, delay: Long): ScheduledFuture<*> {
        return mThreadPoolExecutor.scheduleAtFixedRate(task, initDelay, delay, TimeUnit.MILLISECONDS)
    }

}
