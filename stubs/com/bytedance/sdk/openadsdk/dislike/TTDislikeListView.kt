// Stand-in for the Pangle ad SDK's dislike list (com.bytedance.sdk.openadsdk.dislike), a plain ListView.
package com.bytedance.sdk.openadsdk.dislike

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

class TTDislikeListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ListView(context, attrs)
