/*
 * Drives PayUtils.createPay under Robolectric, where no payment app or service exists. Each test
 * attaches the shared listener, initialises with a fresh activity and starts an order. It then
 * polls the queue, which holds one word per callback. If no callback arrives before the timeout,
 * poll returns null and the equality fails.
 */
package com.tutk.paylibrary

import android.app.Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** With no WeChat app and no Alipay service, an order is never paid. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class PayUtilsTest {
    /**
     * A blocking queue lets the test wait for a callback that may come from another thread.
     */
    private val results = LinkedBlockingQueue<String>()
    private val listener = object : PayListener {
        override fun paySuccess(result: String) { results.add("paid") }
        override fun payFailed(result: String) { results.add("failed") }
        override fun payCancel() { results.add("cancelled") }
    }

    @Test
    fun alipayOrderIsReportedFailed() {
        val pay = PayUtils.createPay(PayConfig.PAY_TYPE_ALI)
        pay.setPayListener(listener)
        pay.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        // An order string in key=value form; nothing reads its contents back.
        pay.startPay("app_id=1&biz_content=plan")
        assertEquals("failed", results.poll(5, TimeUnit.SECONDS))
    }

    @Test
    fun wechatIsNotThereToPay() {
        val pay = PayUtils.createPay(PayConfig.PAY_TYPE_WECHAT)
        pay.setPayListener(listener)
        pay.setWeChatAppID("wx-app")
        pay.init(Robolectric.buildActivity(Activity::class.java).setup().get())
        // This returns false for the WeChat pay object set up here.
        assertFalse(pay.isInstalledOrUnSupported())
        // A malformed order is reported failed; a well-formed one goes nowhere.
        pay.startPay("{}")
        // Only a 1-second wait here, against 5 seconds for the Alipay order.
        assertEquals("failed", results.poll(1, TimeUnit.SECONDS))
    }
}
