/*
 * Groups the view interfaces that each screen's presenter calls, all extending IVsaasView. The
 * account and device views add nothing, while the event, play, plan, subscription, select and
 * payment views add screen-specific callbacks. Methods with empty default bodies, such as
 * exitPlay, refreshDaysButtonView and toCNPayActivity, need not be overridden.
 */
package com.tutk.vsaasmodule.base

interface VsaasContract {

    interface IAccountView : IVsaasView {

    }

    interface IDeviceView : IVsaasView {

    }

    interface IEventView : IVsaasView {
        fun initAdapter()
        fun startSearch()
        fun stopPlayEvent()
        fun resetFilterName()
        /**
         * Returns a Boolean, so the caller can tell whether a full-screen play was actually left.
         */
        fun exitFullPlay(): Boolean
        fun notifyTimeout()
        fun finishLoadMore()

        fun notifyThumbnailChanged(timestamp: String)
        fun notifyDataSetChanged(hasEvent: Boolean)
    }

    interface IEventPlayView : IVsaasView {
        fun playUrl()
        fun exitPlay() {

        }
    }

    interface IPlanView : IVsaasView {
        fun notifyDataSetChanged(cloudType: Int?)
        fun showPlanTime(startTime: String, endTime: String)
    }

    interface ISubscriptionView : IVsaasView {

        fun refreshDaysButtonView(cloudType: Int){}

        fun toSelectActivity()

        fun toCNPayActivity() {}
    }

    interface ISelectView : IVsaasView {
        fun saveSuccess()
    }

    interface ICNPayView : IVsaasView {
        fun selectType(type: String)
        fun paySuccess()
    }
}
