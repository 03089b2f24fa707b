/*
 * Runs the basic-plan purchase in three steps: Google billing, then registering the purchase with
 * the plan service, then reloading the contract list to confirm the plan. initVideModel must run
 * first, because it registers the Google product ids and the listener. payBasicPlanFromGoogle then
 * stores the chosen plan type and starts billing. When billing succeeds, payVsaasPlan maps the
 * Google product id to the service plan id, calls payPlan, reads the contracts, and posts either
 * the found plan id or a failure, with the loading state posted around the whole chain.
 */
package com.tutk.hestia.main.vsaas.plan

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.tutk.cloud.vsaas.plan.model.Contract
import com.tutk.hestia.FlavorConfig
import com.tutk.hestia.base.BaseViewModel
import com.tutk.hestia.configs.PaymentPlanId
import com.tutk.hestia.main.vsaas.plan.model.GooglePlanData
import com.tutk.hestia.pay.PayListener
import com.tutk.hestia.pay.PayUtils
import com.tutk.hestia.usecase.VsaasContractUseCase
import com.tutk.hestia.utils.externelFunctions.toArrayExtract
import com.tutk.hestia.utils.mainSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleEmitter
import java.io.IOException
import javax.inject.Inject

class VsaasSubscriptionViewModel @Inject constructor(
    private val vsaasPaymentUseCase: VsaasContractUseCase
) : BaseViewModel() {
    enum class VsaasPlanType {
        BasicPlan
    }

    /**
     * Null until payBasicPlanFromGoogle runs. While it is null, findTutkIdFromGoogleData returns
     * null, so the chain errors out before the non-null assertion in payVsaasPlan is reached.
     */
    private var mVsaasPlanType: VsaasPlanType? = null

    private val _payVsaasPlanFailed = MutableLiveData<Unit>()
    val payVsaasPlanFailed: LiveData<Unit> = _payVsaasPlanFailed

    private val _payVsaasPlanSuccess = MutableLiveData<String>()
    val payVsaasPlanSuccess: LiveData<String> = _payVsaasPlanSuccess

    private val _onGooglePayFailed = MutableLiveData<Unit>()
    val onGooglePayFailed: LiveData<Unit> = _onGooglePayFailed

    private val mGooglePayListener = object : PayListener {
        // The purchase data string received here is passed on unchanged and is also sent to
        // payPlan as raw data.
        override fun paySuccess(result: String) {
            payVsaasPlan(result)
        }

        override fun payFailed(result: String) {
            _onGooglePayFailed.postValue(Unit)
        }

        override fun payCancel() {

        }
    }

    /**
     * Returns the plan of the first contract whose plan equals the basic plan's tutkId, or an
     * empty string when none matches. Because the when must cover every enum value, adding a plan
     * type requires adding a branch here.
     */
    private fun findTutkIdFromContracts(contracts: List<Contract>, vsaasPlanType: VsaasPlanType): String {
		return contracts.firstOrNull { contract ->
			when (vsaasPlanType) {
				VsaasPlanType.BasicPlan -> contract.plan == FlavorConfig.tutkService.paymentService.paymentBasicPlanID.tutkId
			}
		}?.plan ?: ""
    }

    /**
     * Yields the tutkId only when the parsed productId equals the basic plan's googleId and the
     * stored plan type is BasicPlan; in every other case it yields null.
     */
    private fun findTutkIdFromGoogleData(data: String): String? {
        val purchaseData = GooglePlanData.toJson(data)
        return when (purchaseData.productId == FlavorConfig.tutkService.paymentService.paymentBasicPlanID.googleId && mVsaasPlanType == VsaasPlanType.BasicPlan) {
            true -> FlavorConfig.tutkService.paymentService.paymentBasicPlanID.tutkId
            false -> null
        }
    }

    private fun payVsaasPlan(purchaseData: String) =
        Single.create { emitter: SingleEmitter<Pair<String, String>> ->
            findTutkIdFromGoogleData(purchaseData).run {
                when (this) {
                    // Sends the error to the failure handler below, which posts
                    // payVsaasPlanFailed; payPlan is never called in this case.
                    null -> emitter.tryOnError(IOException("Wrong plan id "))
                    else -> emitter.onSuccess(Pair(purchaseData, this))
                }
            }
        }.flatMapCompletable {
            // planType receives the service plan id (tutkId), not the Google product id.
            vsaasPaymentUseCase.payPlan(
                planType = it.second,
                data = it.first
            )
        }.andThen(vsaasPaymentUseCase.getContractList())
            .map {
                // Reloading the contracts confirms that the plan is active, and the matched plan
                // id becomes the success value.
                findTutkIdFromContracts(
                    contracts = it.data.contract.toList(),
                    vsaasPlanType = mVsaasPlanType!!
                )
            }.doOnSubscribe {
                // postValue is used because these callbacks may run off the main thread.
                onLoadEvent.postValue(true)
            }.doFinally {
                onLoadEvent.postValue(false)
            }.mainSchedulers()
            .subscribe({
                _payVsaasPlanSuccess.postValue(it)
            }, {
                _payVsaasPlanFailed.postValue(Unit)
            }).also {
                // The subscription is added to the disposable container that BaseViewModel
                // provides.
                disposable.add(it)
            }

    // Google Play
    companion object {
        /**
         * Holds only the basic plan's id pair; its googleId is the value registered with Google
         * billing in initVideModel.
         */
        private val appProducts =
            ArrayList<PaymentPlanId>().apply {
                add(FlavorConfig.tutkService.paymentService.paymentBasicPlanID)
            }
    }

    fun initVideModel(activity: Activity) {
        PayUtils.createPay("google").run {
            setGoogleInAppProducts(appProducts.toArrayExtract {
                googleId
            })
            // The listener is attached after init, and billing results reach payVsaasPlan only
            // through this listener.
            init(activity)
            setPayListener(mGooglePayListener)
        }
    }
    fun payBasicPlanFromGoogle() {
        mVsaasPlanType = VsaasPlanType.BasicPlan
        PayUtils.createPay("google").run {
            startPay("")
        }
    }
}
