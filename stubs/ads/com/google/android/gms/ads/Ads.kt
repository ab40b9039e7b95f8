// Stand-in for Google Mobile Ads, which no registry here serves; ad services are not rebuilt. Only
// the members the app calls. loadAd reports later on the main looper (the app sets its listener
// after the call): loaded for a non-empty ad unit id, failed for an empty or missing one. destroy()
// stops the reports.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

class AdSize(val height: Int) {
    companion object {
        val BANNER = AdSize(50)
    }
}

class AdRequest private constructor() {
    class Builder {
        /**
         * This stub ignores the id, whereas the SDK's builder marks that device to receive test
         * ads.
         */
        fun addTestDevice(deviceId: String) = this
        fun build() = AdRequest()
    }
}

abstract class AdListener {
    open fun onAdFailedToLoad(errorCode: Int) {}
    open fun onAdLoaded() {}
    open fun onAdLeftApplication() {}
}

// A plain green block of banner height; a click on it reports onAdLeftApplication.
class AdView(context: Context?) : View(context) {
    private val reports = Handler(Looper.getMainLooper())
    var adListener: AdListener? = null
    var adUnitId: String? = null
    var adSize: AdSize? = null
        set(value) {
            field = value
            layoutParams = ViewGroup.LayoutParams(-1, (value!!.height * resources.displayMetrics.density).toInt())
        }

    init {
        setBackgroundColor(0xFF34A853.toInt())
        setOnClickListener { adListener?.onAdLeftApplication() }
    }

    fun loadAd(request: AdRequest) {
        reports.post {
            if (adUnitId.isNullOrEmpty()) adListener?.onAdFailedToLoad(3) else adListener?.onAdLoaded()
        }
    }

    fun destroy() = reports.removeCallbacksAndMessages(null)
}
