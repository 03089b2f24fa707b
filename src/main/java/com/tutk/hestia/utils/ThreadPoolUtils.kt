/*
 * Keeps one lazily created scheduled pool of five daemon threads for delayed and repeating tasks.
 * A new pool is built whenever the old one is missing or shut down, so any schedule call can come
 * first.
 */
package com.tutk.hestia.utils

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

object ThreadPoolUtils {
    private var threadPoolExecutor: ScheduledThreadPoolExecutor? = null

    private fun initTreadPoolExecutor() {
        if (threadPoolExecutor == null || threadPoolExecutor!!.isShutdown || threadPoolExecutor!!.isTerminated) {
            synchronized(ThreadPoolUtils::class.java) {
                // Checked again inside the lock so that two threads racing here create only one
                // pool.
                if (threadPoolExecutor == null || threadPoolExecutor!!.isShutdown || threadPoolExecutor!!.isTerminated) {
                    threadPoolExecutor = ScheduledThreadPoolExecutor(5) { runnable: Runnable? ->
                        val thread = Thread(runnable)
                        // Daemon threads do not keep the JVM from exiting.
                        thread.isDaemon = true
                        thread
                    }
                }
            }
        }
    }

    @JvmStatic
    fun schedule(task: Runnable, delay: Long): ScheduledFuture<*>? {
        initTreadPoolExecutor()
        return threadPoolExecutor?.schedule(
            task,
            delay,
            TimeUnit.MILLISECONDS
        )
    }

    /**
     * Runs the task after initDelay ms and then every delay ms. The returned future must be
     * cancelled to stop it.
     */
    @JvmStatic
    fun schedule(task: Runnable, initDelay: Long, delay: Long): ScheduledFuture<*>? {
        initTreadPoolExecutor()
        return threadPoolExecutor?.scheduleAtFixedRate(
            task,
            initDelay,
            delay,
            TimeUnit.MILLISECONDS
        )
    }


}
