/*
 * Opens the page that a push notification points to, without staying on the back stack.
 * generateIntent builds the launch intent with device_uid and event_type extras. onCreate passes
 * that intent to PushActivityViewModel. The activity then starts whatever intent the view model
 * posts to onNextIntent, or shows the onFailed message as a toast, and finishes in both cases.
 */
package com.tutk.hestia.main.push

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.widget.Toast
import androidx.activity.viewModels
import com.tutk.hausetopia.android.databinding.ActivitySplashBinding
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class PushActivity: Hilt_PushActivity<ActivitySplashBinding, PushActivityViewModel>() {
    override val viewModel: PushActivityViewModel by viewModels()

    private fun bindData() {
        // The observers attach after init has run. LiveData gives a newly attached observer its
        // latest value, so a result posted before this point still arrives.
        viewModel.onNextIntent.observe(this) {
            startActivity(it)
            finish()
        }
        viewModel.onFailed.observe(this) {
            Toast.makeText(this, it, Toast.LENGTH_LONG).show()
            finish()
        }
    }

    private fun initViewModel() {
        viewModel.init(intent)
        bindData()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        if (intent == null) {
            finish()
            return
        }

        initViewModel()
    }

    override val bindingInflater: (LayoutInflater) -> ActivitySplashBinding
        get() = { ActivitySplashBinding.inflate(it) }

    companion object {
        private const val TAG = "PushActivity"

        fun generateIntent(context: Context, udid: String, eventType: String): Intent? {
            // An accepted call has no page to open
            if (eventType == PushNotificationType.PushType.CALL_ACCEPTED.type) return null

            val intent = Intent(context, PushActivity::class.java)
            val bundle = Bundle()
            // NO_HISTORY drops this relay activity from the back stack once it leaves, and
            // NEW_TASK lets a non-activity context start it.
            intent.flags =
                Intent.FLAG_ACTIVITY_NO_HISTORY or Intent.FLAG_ACTIVITY_NEW_TASK
            bundle.putString("device_uid", udid)
            bundle.putString("event_type", eventType)
            intent.putExtras(bundle)

            return intent
        }
    }
}
