/*
 * Runs FullVideosActivity under Robolectric against a MockWebServer on the port of base_url, so
 * the activity's real Retrofit calls reach it. Replies are built, and requests are read, with
 * EnCryptos, which uses the same key as the app. Preferences are written before each open. Helpers
 * open the activity with tagId 7, run the main looper until a condition holds, and read private
 * fields by reflection. The tests check the request fields, pager contents, the empty view's
 * message, paging, ad loading and clicks, and the cleanup done when the activity leaves.
 */
package com.pelritro.videovp

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import com.pelritro.Common
import com.pelritro.R
import com.pelritro.Utils
import com.pelritro.Videodata
import com.pelritro.craes.EnCryptos
import io.reactivex.disposables.Disposable
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem
import java.net.InetAddress
import java.net.URL
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class FullVideosActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit creates a new test instance for each test, so each test gets its own server and reply
     * queue.
     */
    private val server = MockWebServer()

    /**
     * Binds to the exact port of base_url so that the activity's client, built from that resource,
     * connects here. start throws if that port is already taken.
     */
    @Before
    fun startServer() = server.start(InetAddress.getByName("localhost"), URL(app.getString(R.string.base_url)).port)

    @After
    fun stopServer() = server.shutdown()

    private fun rows(vararg ids: Int) = ids.map { Videodata("status", it, "http://localhost/$it.mp4", "t$it", "Video $it") }

    /**
     * The thumbnail goes under the key thumb, not videoThumb. A false status with rows still makes
     * a valid reply, which tests use as an empty case.
     */
    private fun reply(status: Boolean, vararg ids: Int) = MockResponse().setBody(EnCryptos.Encrypt(JSONObject()
        .put("status", status)
        .put("videoShares", JSONArray(rows(*ids).map {
            JSONObject().put("id", it.id).put("data", it.data).put("thumb", it.videoThumb).put("caption", it.caption)
        })).toString(), app))

    /**
     * Waits up to five seconds for the next request; if none arrives, the !! fails the test with a
     * NullPointerException.
     */
    private fun request() = JSONObject(EnCryptos.Decrypt(server.takeRequest(5, TimeUnit.SECONDS)!!.body.readUtf8(), app))

    /**
     * commit() writes synchronously, so the activity opened next reads these values. Keys not
     * named keep earlier values, and any value that is neither Boolean nor Int is cast to String.
     */
    private fun prefs(vararg values: Pair<String, Any>) = app.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).edit().apply {
        values.forEach { (key, value) -> if (value is Boolean) putBoolean(key, value) else if (value is Int) putInt(key, value) else putString(key, value as String) }
    }.commit()

    /**
     * Adds tagId 7 and the activity class to whatever action or extras the caller set. setup()
     * runs the activity through create, start and resume.
     */
    private fun open(intent: Intent = Intent()): ActivityController<FullVideosActivity> = Robolectric.buildActivity(
        FullVideosActivity::class.java, intent.putExtra("tagId", 7).setClass(app, FullVideosActivity::class.java)).setup()

    // Opens the feed and waits for its first page of rows.
    private fun openWith(vararg ids: Int, intent: Intent = Intent()): FullVideosActivity {
        server.enqueue(reply(true, *ids))
        val activity = open(intent).get()
        // Consumes the first request, so a later request() call reads the one after it.
        server.takeRequest()
        idle { activity.pagerAdapter.itemCount == ids.size }
        return activity
    }

    // Runs the main looper, where replies and ad reports arrive, until the condition holds, or a
    // while without one.
    private fun idle(until: (() -> Boolean)? = null) {
        // Each round advances the looper's clock 50 ms and sleeps 20 ms of real time. That gives
        // up to 250 rounds, about 17 seconds, with a condition, and 15 rounds, about one second,
        // without one.
        repeat(if (until == null) 15 else 250) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            if (until?.invoke() == true) return
            // The real sleep lets the server and client threads post their results to the main
            // looper.
            Thread.sleep(20)
        }
        // Passes only when no condition was given; reaching this line with one means it never
        // held.
        assertTrue("timed out", until == null)
    }

    /**
     * The cast to T is unchecked, so a wrong type fails where the value is used.
     */
    private fun <T> FullVideosActivity.field(name: String) =
        FullVideosActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(this) as T

    /**
     * FragmentStateAdapter tags each page fragment "f" plus its item id, which by default equals
     * its position.
     */
    private fun FullVideosActivity.page(position: Int) = supportFragmentManager.findFragmentByTag("f$position")!!.requireView()

    private fun FullVideosActivity.shown(id: Int) = findViewById<View>(id).visibility

    // Cuts the connection; the call it returns brings it back.
    private fun goOffline(): () -> Unit {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetworkInfo
        // With no active network, ConnectionHandler reports offline; the saved network is restored
        // by the returned call.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        return { shadowOf(connectivity).setActiveNetworkInfo(network) }
    }

    private fun captions() = FullVideosActivity.getVideoList.map { it.caption }

    @Test
    fun opensTheFeedOfATag() {
        server.enqueue(reply(true, 1, 2))
        val activity = open().get()
        val sent = request()
        // The first request carries the intent's tag, the package name, page 1 and a page size of
        // 20.
        assertEquals(listOf(7, "com.pelritro", 1, 20), listOf(sent["tagId"], sent["package"], sent["pageStart"], sent["pageSize"]))
        idle { activity.pagerAdapter.itemCount == 2 }
        assertEquals(listOf("Video 1", "Video 2"), captions())
        assertEquals(View.VISIBLE, activity.shown(R.id.view_pager))
        assertEquals(View.GONE, activity.shown(R.id.ll_nodata))
    }

    @Test
    fun emptyRepliesShowTheEmptyView() {
        // Three replies end in the same empty view: a false status with rows, a true status with
        // no rows, and a body that cannot be decrypted.
        for (empty in listOf(reply(false, 1), reply(true), MockResponse().setBody("garbled"))) {
            server.enqueue(empty)
            val activity = open().get()
            idle { activity.shown(R.id.ll_nodata) == View.VISIBLE }
            assertEquals(View.GONE, activity.shown(R.id.view_pager))
            assertEquals(app.getString(R.string.no_videos), activity.findViewById<TextView>(R.id.nodata).text)
        }
    }

    @Test
    fun errorsShowTheirMessage() {
        val backOnline = goOffline()
        // Offline, the internet error shows at once, and the next assertion confirms that no
        // request was sent.
        assertEquals(app.getString(R.string.internet_error), open().get().findViewById<TextView>(R.id.nodata).text)
        assertEquals(0, server.requestCount)
        backOnline()
        // 400 and 502 show the server's body. Other codes, such as 500, show the common error
        // string instead of the body.
        for ((code, message) in listOf(400 to "Bad tag", 502 to "Server down", 500 to app.getString(R.string.common_error))) {
            server.enqueue(MockResponse().setResponseCode(code).setBody(if (code == 500) "Failed" else message))
            val nodata = open().get().findViewById<TextView>(R.id.nodata)
            idle { nodata.text == message }
        }
    }

    @Test
    fun retryAsksForPageOneWithoutRepeatingRows() {
        val activity = openWith(1, 2)
        server.enqueue(reply(true, 1, 2, 3))
        activity.findViewById<View>(R.id.btn_tryagain).performClick()
        // Try again asks for page 1 again.
        assertEquals(1, request()["pageStart"])
        idle { activity.pagerAdapter.itemCount == 3 }
        server.enqueue(reply(true, 3, 4))
        // filter stores its code as actionTypeCode and also starts over at page 1.
        activity.filter(5)
        assertEquals(1, request()["pageStart"])
        idle { activity.pagerAdapter.itemCount == 4 }
        // Rows already held are not added again, so replies of 1–2, 1–3 and 3–4 leave four rows.
        assertEquals(listOf("Video 1", "Video 2", "Video 3", "Video 4"), captions())
        assertEquals(5, app.getSharedPreferences(Common.pref_name, Context.MODE_PRIVATE).getInt("actionTypeCode", 0))
    }

    @Test
    fun theLastPageAsksForTheNext() {
        val activity = openWith(1, 2, 3, 4)
        server.enqueue(reply(true, 5, 6, 7, 8))
        // Reaching position 3, the last of four rows, asks for page 2.
        FullVideosActivity.viewPager.setCurrentItem(3, true)
        idle { activity.pagerAdapter.itemCount == 8 }
        assertEquals(2, request()["pageStart"])
        // After a garbled reply, reaching the last position again still asks for the following
        // page, 3.
        server.enqueue(MockResponse().setBody("garbled"))
        FullVideosActivity.viewPager.setCurrentItem(7, false)
        idle()
        assertEquals(3, request()["pageStart"])
        server.enqueue(reply(true))
        // Moving to position 6 sends no request; returning to 7 asks for page 4.
        FullVideosActivity.viewPager.setCurrentItem(6, false)
        idle()
        FullVideosActivity.viewPager.setCurrentItem(7, false)
        idle()
        assertEquals(4, request()["pageStart"])
        assertEquals((1..8).map { "Video $it" }, captions())
        // Four requests in all: the opening one and one for each arrival at the last position.
        assertEquals(4, server.requestCount)
    }

    @Test
    fun aPageSkippedOfflineIsAskedForOnTheNextConnectivityReport() {
        val feed = open()
        // The reply can be queued after the open, because the server holds a request until a
        // response is available.
        server.enqueue(reply(true, 1, 2, 3, 4))
        idle { feed.get().pagerAdapter.itemCount == 4 }
        val backOnline = goOffline()
        // The last page reached while offline sends no request.
        FullVideosActivity.viewPager.setCurrentItem(3, true)
        idle()
        assertEquals(1, server.requestCount)
        backOnline()
        server.enqueue(reply(true, 5))
        // Pausing and resuming the activity makes it ask for the skipped page now that it is back
        // online.
        feed.pause().resume()
        idle { feed.get().pagerAdapter.itemCount == 5 }
        // Consumes the page-1 request from the open, so request() reads the retried one.
        server.takeRequest()
        assertEquals(2, request()["pageStart"])
    }

    @Test
    fun aListHandedInIsShownBeforeTheFirstReply() {
        // Rows passed in the list extra fill the pager although no reply is ever queued.
        val activity = open(Intent().putExtra("list", ArrayList(rows(8, 9)))).get()
        idle { activity.page(0).findViewById<TextView>(R.id.caption).text == "Video 8" }
        assertEquals(listOf("Video 8", "Video 9"), captions())
    }

    @Test
    fun aPagePlaysItsVideoAndCountsItsEnd() {
        // A count limit of 1 applies for both passes of the loop.
        prefs("countLimit" to 1)
        for (regId in listOf(0, 5)) {
            val activity = openWith(1, 2, intent = Intent().putExtra("regId", regId))
            val page = activity.page(0)
            val video = shadowOf(page.findViewById<VideoView>(R.id.videoView))
            assertEquals("Video 1", page.findViewById<TextView>(R.id.caption).text)
            assertEquals("http://localhost/1.mp4", video.videoPath)
            // The click reaches the activity's fragmentClicked, and performClick returns true
            // because a listener is set.
            assertTrue(page.performClick())
            // Two video ends leave the count at 0 with regId 0, and at 1, not 2, with regId 5.
            repeat(2) { video.onCompletionListener.onCompletion(null) }
            assertEquals(if (regId == 0) 0 else 1, Utils(app).getVideoCount())
        }
    }

    @Test
    fun theInterstitialShowsOnEveryFifthPageAndReloads() {
        // A non-empty placement id lets the interstitial load.
        prefs("fbadId" to "interstitial")
        val activity = openWith(1, 2, 3, 4, 5)
        val first = activity.field<com.facebook.ads.InterstitialAd>("interstitialAdFB")
        assertTrue(first.isAdLoaded)
        // Moving to position 3 replaces the interstitial with a new instance, which loads again.
        FullVideosActivity.viewPager.setCurrentItem(3, false)
        idle()
        val next = activity.field<com.facebook.ads.InterstitialAd>("interstitialAdFB")
        assertNotSame(first, next)
        assertTrue(next.isAdLoaded)
        // An empty id makes the load fail, after which appFailed reads 3.
        prefs("fbadId" to "")
        val failing = open().get()
        idle()
        assertEquals(3, failing.field<Int>("appFailed"))
    }

    // Opens the feed with a banner's preferences and checks its container and overlay.
    private fun checkBanner(show: String, id: String, visible: String, container: Int, overlay: Int, checkTime: Utils.() -> Boolean) {
        // With showing switched off, the container stays gone even though an id and the visible
        // flag are set.
        prefs(show to false, id to "banner", visible to true)
        assertEquals(View.GONE, open().get().shown(container))
        prefs(show to true)
        val activity = open().get()
        idle()
        assertEquals(View.VISIBLE, activity.shown(container))
        assertEquals(View.GONE, activity.shown(overlay))
        // A click on the banner shows its overlay and stores the click time, so the time check
        // reports that the interval has not passed.
        assertTrue(activity.findViewById<ViewGroup>(container).getChildAt(0).performClick())
        assertEquals(View.VISIBLE, activity.shown(overlay))
        assertFalse(Utils(app).checkTime())
        // An empty id makes the banner load fail, after which appFailed reads 6 and the container
        // turns invisible.
        prefs(id to "")
        val failing = open().get()
        idle()
        assertEquals(6, failing.field<Int>("appFailed"))
        assertEquals(View.INVISIBLE, failing.shown(container))
    }

    @Test
    fun theGoogleBannerShowsUnderItsOverlayRules() =
        checkBanner("showGoogleAd", "bId", "visibleGoogleAd", R.id.adView, R.id.Image_overlayadview) { checkTimeB() }

    @Test
    fun theFacebookBannerShowsUnderItsOverlayRules() =
        checkBanner("showFacebookAd", "fbbanneradId", "visibleFacebookAd", R.id.banner_container, R.id.Image_overlayadviewFB) { checkTimeBf() }

    @Test
    fun backAndHomeFinishUnlessRedirected() {
        // With no action, back and home both finish the activity; with the backRedirect action,
        // neither does.
        for (action in listOf(null, "backRedirect")) {
            val back = open(Intent(action)).get()
            back.onBackPressed()
            val home = open(Intent(action)).get()
            home.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
            assertEquals(action == null, back.isFinishing)
            assertEquals(action == null, home.isFinishing)
        }
    }

    @Test
    fun leavingDropsThePendingRequestAndTheConnectivityWatch() {
        // The 300 ms delay keeps the reply pending while the activity pauses and stops.
        server.enqueue(reply(true, 1, 2).setBodyDelay(300, TimeUnit.MILLISECONDS))
        val feed = open()
        request()
        feed.pause().stop()
        // Stopping disposes the connectivity subscription.
        assertTrue(feed.get().field<Disposable>("internetDisposable").isDisposed)
        // After the delay has passed, the dropped reply neither fills the pager nor shows the
        // empty view.
        Thread.sleep(500)
        idle()
        assertEquals(0, feed.get().pagerAdapter.itemCount)
        assertEquals(View.GONE, feed.get().shown(R.id.ll_nodata))
    }
}
