/*
 * Wraps the app's shared preferences for the ad placement ids, the ad visibility flags, a video
 * counter with its limit, and click times for the banners. Each setter uses apply(), and each
 * setLastTime call records the current time under a key. The checkTime call for the same key then
 * reports whether CLICK_INTERVAL has passed since that time.
 */
package com.pelritro

import android.content.Context

class Utils(context: Context) {
    companion object {
        // How long a banner stays covered after a click on it.
        const val CLICK_INTERVAL = 60 * 60 * 1000L
    }
    /**
     * Every instance opens the same named file, so a value written through one Utils is read by
     * any other.
     */
    private val prefs = context.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE)

    fun fbadId(): String? = prefs.getString("fbadId", null)
    fun fbbanneradId(): String? = prefs.getString("fbbanneradId", null)
    fun bId(): String? = prefs.getString("bId", null)
    fun setActionTypeCode(code: Int) = prefs.edit().putInt("actionTypeCode", code).apply()
    fun getVideoCount() = prefs.getInt("videoCount", 0)
    fun setVideoCount(count: Int) = prefs.edit().putInt("videoCount", count).apply()
    /**
     * Without a stored value, the limit is 10.
     */
    fun getCountLimit() = prefs.getInt("countLimit", 10)
    fun getvisibleGoogleAd() = prefs.getBoolean("visibleGoogleAd", false)
    fun getvisibleFacebookAd() = prefs.getBoolean("visibleFacebookAd", false)
    fun setLastTimef() = setNow("lastTimef")
    fun setLastTimeB() = setNow("lastTimeB")
    fun setLastTimeBf() = setNow("lastTimeBf")
    /**
     * Example: with a click stored at t, a check at t plus 59 minutes gives false, and a check at
     * t plus 60 minutes gives true.
     */
    fun checkTimeB() = passed("lastTimeB")
    fun checkTimeBf() = passed("lastTimeBf")

    /**
     * apply() updates the in-memory values at once and writes to disk later, so a read right after
     * this one already sees the new time.
     */
    private fun setNow(key: String) = prefs.edit().putLong(key, System.currentTimeMillis()).apply()

    // True when no click is recorded, or the interval has passed since the recorded one.
    private fun passed(key: String) = prefs.getLong(key, 0).let { it == 0L || System.currentTimeMillis() - it >= CLICK_INTERVAL }
}
