/*
 * Runs a single consumable in-app purchase through Google Play Billing as a process-wide
 * singleton. init builds the client and connects, and a successful setup queries details for the
 * first id set through setGoogleInAppProducts, so that list must be set before init. startPay
 * launches the billing flow for the first product returned. The purchases listener then consumes
 * each matching purchase, and the consume listener reports success with the purchase's original
 * JSON. Failures and cancellation go through the IPayUtils callbacks, and unInit ends the
 * connection and drops the client.
 */
package com.tutk.hestia.pay.googlepay

import android.app.Activity

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryProductDetailsParams
import com.tutk.hestia.pay.IPayUtils

import java.lang.ref.WeakReference
import java.util.ArrayList

import timber.log.Timber

object GooglePayUtils: IPayUtils() {

    private const val TAG = "GooglePayUtils"

    /**
     * Only the first id is queried, and it is read with !!, so the list must be non-null and
     * non-empty by the time billing setup succeeds.
     */
    private var mInAppProducts: ArrayList<String>? = null
    private var mBillingClient: BillingClient? = null
    /**
     * The product chosen by startPay; incoming purchases are matched against its id.
     */
    private var mProductDetails: ProductDetails? = null
    private var mProductDetailsList: List<ProductDetails>? = null

    private var mPurchase: Purchase? = null
    /**
     * Token of the last matched purchase; the consume callback compares against it, so with
     * several matches only the last one reports success.
     */
    private var mPurchaseToken: String? = null
    private var mActivityWeakReference: WeakReference<Activity>? = null

    private var mPurchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        Timber.tag(TAG).d("[onPurchasesUpdated] billingResult.responseCode: ${billingResult.responseCode}")
        // An OK result with a null purchase list falls through every branch, so no callback fires.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK
            && purchases != null) {
            for (purchase in purchases) {
                for (product in purchase.products) {
                    if (product == mProductDetails?.productId) {
                        mPurchase = purchase
                        mPurchaseToken = purchase.purchaseToken
                        // Consuming the purchase lets the same product be bought again; the result
                        // arrives at mConsumeResponseListener.
                        handleConsumablePurchasesAsync(purchase.purchaseToken)
                    }
                }
            }
        } else if (billingResult.responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            payCancel()
        } else {
            Timber.tag(TAG).e("[onPurchasesUpdated] billingResult: ${billingResult.debugMessage}")
            payFailed("")
        }
    }

    private var mBillingClientStateListener = object : BillingClientStateListener {
        override fun onBillingSetupFinished(billingResult: BillingResult) {
            Timber.tag(TAG).d("[onBillingSetupFinished] billingResult.responseCode: ${billingResult.responseCode}")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // The product query runs only after a successful setup. A failed setup is only
                // logged, leaving mProductDetailsList null, so startPay will then report
                // payFailed.
                queryProductDetailsAsync(BillingClient.ProductType.INAPP)
            } else {
                Timber.tag(TAG).e("[onBillingSetupFinished] billingResult: ${billingResult.debugMessage}")
            }
        }
        // A disconnection is only logged; a later init call reconnects, because the client is then
        // no longer ready.
        override fun onBillingServiceDisconnected() {
            Timber.tag(TAG).d("[onBillingServiceDisconnected]")
        }
    }

    private var mConsumeResponseListener = ConsumeResponseListener { billingResult, purchaseToken ->
        Timber.tag(TAG).d("[onConsumeResponse] billingResult.responseCode: ${billingResult.responseCode}")
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            // Ignores consume results for any token other than the last matched purchase.
            if (mPurchaseToken == purchaseToken) {
                mPurchase?.originalJson?.let {
                    paySuccess(it)
                }
            }
        } else {
            Timber.tag(TAG).e("[onConsumeResponse] billingResult: ${billingResult.debugMessage}")
            payFailed("")
        }
    }


    override fun init(activity: Activity) {
        mActivityWeakReference = WeakReference<Activity>(activity)
        // The client is built only once, from the first activity passed, and reused by later init
        // calls until unInit clears it.
        if (mBillingClient == null){
            mBillingClient = BillingClient.newBuilder(activity)
                .enablePendingPurchases()
                .setListener(mPurchasesUpdatedListener)
                .build()
        }
        // Connects only when the client is not ready, so repeated init calls do not restart a live
        // connection.
        if (mBillingClient?.isReady != true) {
            mBillingClient?.startConnection(mBillingClientStateListener)
        }
    }

    /**
     * Product details and purchase state are kept; the next init builds a new client.
     */
    override fun unInit() {
        mBillingClient?.endConnection()
        mBillingClient = null
        mActivityWeakReference?.clear()
    }

    override fun setGoogleInAppProducts(inAppProducts: ArrayList<String>) {
        this.mInAppProducts = inAppProducts
    }

    override fun startPay(payRequest: String) {
        // Only the first queried product is bought. If the activity has been collected, nothing
        // launches and no callback fires.
        if (mProductDetailsList.isNullOrEmpty().not()) {
            mProductDetails = mProductDetailsList!![0]
            mActivityWeakReference?.get()?.apply {
                launchBillingFlow(this, mProductDetails!!)
            }
        } else {
            payFailed("")
        }
    }

    private fun launchBillingFlow(activity: Activity, productDetails: ProductDetails) {
        val productDetailsParamsList = listOf(
            BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build()
        )
        val billingFlowParams = BillingFlowParams.newBuilder()
            .setProductDetailsParamsList(productDetailsParamsList)
            .build()
        // Requires a client, so init must have run and not been undone by unInit; results arrive
        // at mPurchasesUpdatedListener.
        mBillingClient!!.launchBillingFlow(activity, billingFlowParams)
    }

    private fun queryProductDetailsAsync(
        productType: String
    ) {
        Timber.tag(TAG).d("[queryProductDetailsAsync] for $productType")
        val productList = listOf(
            QueryProductDetailsParams.Product.newBuilder()
                .setProductId(mInAppProducts!!.first())
                .setProductType(productType)
                .build()
        )
        val params = QueryProductDetailsParams.newBuilder().setProductList(productList)
        mBillingClient?.queryProductDetailsAsync(params.build()) { billingResult, productDetailsList ->
            Timber.tag(TAG).d("[productDetailsResponseListener] billingResult.responseCode: ${billingResult.responseCode} ${productDetailsList.size}")
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                for (product in productDetailsList) {
                    Timber.tag(TAG).d("[productDetailsResponseListener] product: ${product.productId}")
                }
                // An OK response replaces the list even when it is empty, and an empty list makes
                // startPay report payFailed.
                mProductDetailsList = productDetailsList
            } else {
                Timber.tag(TAG).e("[productDetailsResponseListener] billingResult: ${billingResult.debugMessage}")
            }
        }
    }

    private fun handleConsumablePurchasesAsync(purchaseToken: String) {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build()
        mBillingClient?.consumeAsync(consumeParams, mConsumeResponseListener)
    }
}
