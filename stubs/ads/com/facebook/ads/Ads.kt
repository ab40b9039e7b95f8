// Stand-in for the Facebook Audience Network SDK, which no registry here serves; ad services are
// not rebuilt. Only the members the app calls. A load reports on the main looper: loaded for a
// non-empty placement id, an error for an empty or missing one. destroy() stops the reports.
package com.facebook.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

interface Ad

class AdError(val errorMessage: String)

interface AdListener {
    fun onError(ad: Ad, adError: AdError)
    fun onAdLoaded(ad: Ad)
    fun onAdClicked(ad: Ad)
    fun onLoggingImpression(ad: Ad)
}

interface InterstitialAdListener : AdListener {
    fun onInterstitialDisplayed(ad: Ad)
    fun onInterstitialDismissed(ad: Ad)
}

object AdSettings {
    /**
     * This stub does nothing, whereas the SDK registers the hashed device so that it receives test
     * ads.
     */
    fun addTestDevice(deviceIdHash: String) {}
}

enum class AdSize(val height: Int) { BANNER_HEIGHT_50(50) }

private fun Handler.load(ad: Ad, placementId: String?, listener: () -> AdListener?, loaded: () -> Unit = {}) = post {
    if (placementId.isNullOrEmpty()) {
        listener()?.onError(ad, AdError("No fill"))
    } else {
        loaded()
        listener()?.onAdLoaded(ad)
    }
}

// A plain blue block of banner height; a click on it reports onAdClicked.
class AdView(context: Context, private val placementId: String?, adSize: AdSize) : View(context), Ad {
    private val reports = Handler(Looper.getMainLooper())
    private var listener: AdListener? = null

    init {
        setBackgroundColor(0xFF3B5998.toInt())
        layoutParams = ViewGroup.LayoutParams(-1, (adSize.height * resources.displayMetrics.density).toInt())
        setOnClickListener { listener?.onAdClicked(this) }
    }

    fun setAdListener(listener: AdListener) { this.listener = listener }

    fun loadAd() = reports.load(this, placementId, { listener })

    fun destroy() = reports.removeCallbacksAndMessages(null)
}

// show() reports displayed, then dismissed, as if the user closed it.
class InterstitialAd(context: Context, private val placementId: String?) : Ad {
    private val reports = Handler(Looper.getMainLooper())
    private var listener: InterstitialAdListener? = null
    var isAdLoaded = false
        private set

    fun setAdListener(listener: InterstitialAdListener) { this.listener = listener }

    fun loadAd() = reports.load(this, placementId, { listener }) { isAdLoaded = true }

    fun show() {
        isAdLoaded = false
        reports.post {
            listener?.onInterstitialDisplayed(this)
            listener?.onInterstitialDismissed(this)
        }
    }

    fun destroy() = reports.removeCallbacksAndMessages(null)
}
