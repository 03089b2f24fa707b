// Stand-in for Google Play Billing (com.android.billingclient.api), which no registry here serves.
// Only the members hestia/pay/googlepay/GooglePayUtils calls. There is no store: the connection and
// product queries answer at once, but a purchase answers ERROR (unpaid). Only a test's own call to
// StandInStore.approveNextPurchase() lets the next purchase through, as a store would after payment.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import java.util.UUID

object StandInStore {
    private var approved = false

    /** For tests: the next launched billing flow is paid. */
    fun approveNextPurchase() {
        approved = true
    }

    internal fun takeApproval(): Boolean = approved.also { approved = false }
}

class BillingResult(val responseCode: Int, val debugMessage: String = "")

class ProductDetails(val productId: String, val productType: String)

class Purchase(val products: List<String>, val purchaseToken: String, val originalJson: String)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

fun interface ConsumeResponseListener {
    fun onConsumeResponse(billingResult: BillingResult, purchaseToken: String)
}

fun interface ProductDetailsResponseListener {
    fun onProductDetailsResponse(billingResult: BillingResult, productDetailsList: List<ProductDetails>)
}

class QueryProductDetailsParams private constructor(val productList: List<Product>) {
    class Product private constructor(val productId: String, val productType: String) {
        class Builder {
            private var productId = ""
            private var productType = ""
            fun setProductId(id: String) = apply { productId = id }
            fun setProductType(type: String) = apply { productType = type }
            fun build() = Product(productId, productType)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var productList: List<Product> = emptyList()
        fun setProductList(list: List<Product>) = apply { productList = list }
        fun build() = QueryProductDetailsParams(productList)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingFlowParams private constructor(val productDetailsParamsList: List<ProductDetailsParams>) {
    class ProductDetailsParams private constructor(val productDetails: ProductDetails) {
        class Builder {
            private var productDetails: ProductDetails? = null
            fun setProductDetails(details: ProductDetails) = apply { productDetails = details }
            fun build() = ProductDetailsParams(productDetails!!)
        }

        companion object {
            @JvmStatic fun newBuilder() = Builder()
        }
    }

    class Builder {
        private var list: List<ProductDetailsParams> = emptyList()
        fun setProductDetailsParamsList(list: List<ProductDetailsParams>) = apply { this.list = list }
        fun build() = BillingFlowParams(list)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class ConsumeParams private constructor(val purchaseToken: String) {
    class Builder {
        private var token = ""
        fun setPurchaseToken(token: String) = apply { this.token = token }
        fun build() = ConsumeParams(token)
    }

    companion object {
        @JvmStatic fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener?) {
    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
        const val ERROR = 6
    }

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    class Builder internal constructor(private val context: Context) {
        private var listener: PurchasesUpdatedListener? = null
        /**
         * The stub ignores this call. Play Billing's build refuses a client that has not enabled
         * pending purchases.
         */
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * A client built here without a listener just drops purchase results, whereas Play
         * Billing's build throws when no purchases listener is set.
         */
        fun build() = BillingClient(listener)
    }

    private val unconsumed = mutableSetOf<String>()

    var isReady = false
        private set

    fun startConnection(stateListener: BillingClientStateListener) {
        isReady = true
        // Setup finishes at once, on the calling thread, before startConnection returns. Play
        // Billing reports it later, once its service is bound.
        stateListener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
    }

    fun endConnection() {
        isReady = false
    }

    fun queryProductDetailsAsync(params: QueryProductDetailsParams, listener: ProductDetailsResponseListener) {
        // Every requested ID comes back as a product, with nothing looked up. Play Billing returns
        // only products the store knows, along with their prices and titles.
        listener.onProductDetailsResponse(
            BillingResult(BillingResponseCode.OK),
            params.productList.map { ProductDetails(it.productId, it.productType) }
        )
    }

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        val products = params.productDetailsParamsList.map { it.productDetails.productId }
        if (!StandInStore.takeApproval()) {
            val result = BillingResult(BillingResponseCode.ERROR, "no store to pay at")
            listener?.onPurchasesUpdated(result, null)
            return result
        }
        val token = UUID.randomUUID().toString()
        unconsumed.add(token)
        val json = "{\"productId\":\"${products.firstOrNull() ?: ""}\",\"purchaseToken\":\"$token\"}"
        listener?.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(Purchase(products, token, json)))
        return BillingResult(BillingResponseCode.OK)
    }

    fun consumeAsync(params: ConsumeParams, listener: ConsumeResponseListener) {
        val consumed = unconsumed.remove(params.purchaseToken)
        listener.onConsumeResponse(
            BillingResult(if (consumed) BillingResponseCode.OK else BillingResponseCode.ERROR, if (consumed) "" else "unknown purchase"),
            params.purchaseToken
        )
    }

    companion object {
        @JvmStatic fun newBuilder(context: Context) = Builder(context)
    }
}
