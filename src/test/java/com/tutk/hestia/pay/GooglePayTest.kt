package com.tutk.hestia.pay

import android.app.Activity
import com.android.billingclient.api.StandInStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A Play purchase stays unpaid unless the store is told to approve it. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class GooglePayTest {
    private val results = mutableListOf<String>()
    private val listener = object : PayListener {
        override fun paySuccess(result: String) { results.add("paid $result") }
        override fun payFailed(result: String) { results.add("failed") }
        override fun payCancel() { results.add("cancelled") }
    }

    @After
    fun tearDown() = PayUtils.createPay(PayConfig.PAY_TYPE_GOOGLE).unInit()

    @Test
    fun purchaseIsUnpaidUntilTheStoreApprovesIt() {
        val pay = PayUtils.createPay(PayConfig.PAY_TYPE_GOOGLE)
        pay.setGoogleInAppProducts(arrayListOf("cloud_basic_30"))
        pay.setPayListener(listener)
        pay.init(Robolectric.buildActivity(Activity::class.java).setup().get())

        pay.startPay("")
        assertEquals(listOf("failed"), results)

        StandInStore.approveNextPurchase()
        pay.startPay("")
        assertEquals(2, results.size)
        assertEquals(true, results[1].startsWith("paid {\"productId\":\"cloud_basic_30\""))
    }
}
