/*
 * Shows a vertical, swipeable list of videos for one tag, fetched page by page from an encrypted
 * JSON API, with banner and interstitial ads around it. onCreate reads the registration id and
 * builds the views and adapter in initView, which ends with filter(3); that calls reload, which
 * resets index to 1 and asks getCategory for the first page. handleResponse appends the decrypted
 * items to the shared getVideoList that the adapter was given. Scrolling past the last item raises
 * index and calls loadMore, whose replies go through handleResponseLoadMore; isLoading and
 * checkLoadstatus keep one page pending and let the connectivity observer started in onResume
 * retry it. Ad views are created from onCreate and rebuilt by their own failure listeners, with
 * the shared appFailed count capping the retries.
 */
package com.pelritro.videovp

import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.viewpager2.widget.ViewPager2

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdListener
import com.facebook.ads.AdSettings
import com.facebook.ads.AdSize
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.github.pwittchen.reactivenetwork.library.rx2.ReactiveNetwork
import com.google.android.gms.ads.AdRequest
import com.pelritro.Common
import com.pelritro.ConnectionHandler
import com.pelritro.R
import com.pelritro.Utils
import com.pelritro.Videodata
import com.pelritro.craes.EnCryptos
import com.pelritro.retrofit.ApiDtils
import com.pelritro.retrofit.ApiIface
import com.pelritro.retrofit.CustomApiObserver

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

/**
 * Hosts the pager and answers the page fragments through FragmentListener. The companion fields
 * are static, so a second instance of this activity replaces the pager, list and activity
 * reference of the first.
 */
class FullVideosActivity : AppCompatActivity(), ViewPagerFragmentFV.FragmentListener {
    companion object {
        internal lateinit var viewPager: ViewPager2
        /**
         * Set in onCreate and cleared in onDestroy, so any activity!! reached after destruction
         * throws.
         */
        var activity: AppCompatActivity ?= null
        /**
         * Replaced with a fresh list in initView, or with the "list" extra when the intent carries
         * one; both page handlers append to it.
         */
        internal lateinit var getVideoList: ArrayList<Videodata>
    }
    lateinit var pagerAdapter: MyPagerVAdapter
    private var ImageOverlayadview: ImageView ?= null
    private var ImageOverlayadviewFB: ImageView ?= null
    private var mIsSlideshowActive = false
    /**
     * Comes from the "regId" extra and defaults to 0. At 0, videoEnded skips counting; the value
     * is also handed to the adapter.
     */
    internal var registerId = 0
    internal lateinit var adContainer:LinearLayout
    internal var mAdView: com.google.android.gms.ads.AdView? = null
    private var bannerContainer: LinearLayout? = null
    private var bannerAdView: com.facebook.ads.AdView? = null
    /**
     * One failure count shared by all three ad kinds. Interstitial retries stop once it passes 2
     * and banner retries once it passes 5. For example, after three interstitial errors (count 3),
     * a failing banner is retried only at 4 and 5.
     */
    private var appFailed = 0
    internal var adShowUp = 0
    internal lateinit var cd: ConnectionHandler
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    private var interstitialAdFB: InterstitialAd? = null
    /**
     * Number of the last page asked for. It starts at 1, is reset by reload, is raised before
     * loadMore and is lowered again when that request fails.
     */
    internal var index = 1
    private lateinit var myCompositeDisposable: CompositeDisposable
    private var mAPIService: ApiIface? = null
    private var nodata: TextView ?= null
    private var llNodata: LinearLayoutCompat ?= null
    internal var showGoogleAd = false
    internal var showFacebookAd = false
    private var internetDisposable: Disposable? = null
    /**
     * True when a loadMore page could not be sent offline or was cut off in onStop; the
     * connectivity observer then calls loadMore(index) again.
     */
    private var checkLoadstatus = false
    // Set while a page is asked for or waits for the network, so scrolling asks for it only once.
    private var isLoading = false
    private var mainLinear: RelativeLayout ?= null
    /**
     * activity, the API service, cd and the disposable must exist before initView, because
     * initView ends in filter(3), which sends the first request through them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_full_video)

        activity = this
        mAPIService = ApiDtils.getAPIService(activity!!)
        cd = ConnectionHandler(activity!!)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        myCompositeDisposable = CompositeDisposable()
        registerId = intent.getIntExtra("regId", 0)
        initView()
        // The interstitial loads only when an id exists; each banner loads only when its saved
        // flag is true, and otherwise its container is hidden.
        if (Utils(activity!!).fbadId()!=null)
            loadInterstitialFB()
        if (sharedPreferences.getBoolean("showGoogleAd", false))
            showHideG()
        else
            adContainer.visibility = View.GONE
        if (sharedPreferences.getBoolean("showFacebookAd",false))
            showHideF()
        else
            bannerContainer!!.visibility = View.GONE
    }

    private fun initView() {
        mainLinear = findViewById<RelativeLayout>(R.id.mainLinear)
        viewPager = findViewById<ViewPager2>(R.id.view_pager)
        llNodata = findViewById<LinearLayoutCompat>(R.id.ll_nodata)
        nodata = findViewById<TextView>(R.id.nodata)
        adContainer = findViewById<LinearLayout>(R.id.adView)
        bannerContainer = findViewById<LinearLayout>(R.id.banner_container)
        ImageOverlayadview = findViewById<ImageView>(R.id.Image_overlayadview)
        ImageOverlayadviewFB = findViewById<ImageView>(R.id.Image_overlayadviewFB)
        // Empty click listeners make the overlays clickable, so taps on a visible overlay are
        // consumed rather than passed to views beneath it.
        ImageOverlayadview!!.setOnClickListener {  }
        ImageOverlayadviewFB!!.setOnClickListener {  }
        getVideoList = ArrayList()
        viewPager.animation = null
        viewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        // Keeps two pages on each side of the current one created, so neighbouring videos are
        // prepared before they are swiped to.
        viewPager.offscreenPageLimit = 2
        if (!isDestroyed) {
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // (currentItem + 2) % 5 == 0 holds at positions 3, 8, 13 and so on, that is
                    // every fifth page starting with the fourth. showInterstitial shows an ad only
                    // if one has finished loading.
                    if ((viewPager.currentItem + 1+1) % 5== 0)
                        showInterstitial()
                }
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                    // Fetch the next page once the last loaded item is reached, unless one is pending
                    if (viewPager.currentItem+1!=-1) {
                        // With 20 items the last index is 19, so nothing happens until currentItem
                        // reaches 19. Then index goes from 1 to 2 and page 2 is requested, and
                        // isLoading stops the repeated scroll callbacks from asking again.
                        if (isLoading || viewPager.currentItem + 1 <= viewPager.adapter!!.itemCount -1)
                        {
                        }
                        else {
                            index++

                            loadMore(index)
                        }
                    }
                    else {
                        index++
                        loadMore(index)
                    }
                }
            })
        }
        Utils(activity!!).setActionTypeCode(0)
        intent.getIntExtra("posVideo", 1)
        // When a list is passed in, the pager can show those items at once. The first page from
        // getCategory is then appended after them, skipping entries for which contains is true.
        if (intent.hasExtra("list")) {
            getVideoList = intent.getSerializableExtra("list") as ArrayList<Videodata>
        }
        pagerAdapter = MyPagerVAdapter(this,supportFragmentManager, getVideoList, registerId)
        viewPager.adapter = pagerAdapter
        // Starts the first load.
        filter(3)
        findViewById<TextView>(R.id.btn_tryagain).setOnClickListener { reload() }
    }

    /**
     * For a registered user (registerId not 0), raises the stored video count by one but never
     * beyond getCountLimit. With a limit of 5, a count of 4 becomes 5 and then stays at 5 on later
     * calls.
     */
    override fun videoEnded(): Boolean {
        if (registerId==0){
        } else{
            if (Utils(activity!!).getVideoCount()<Utils(activity!!).getCountLimit())
                Utils(activity!!).setVideoCount(Utils(activity!!).getVideoCount()+1)
        }
        return mIsSlideshowActive
    }

    /**
     * Both moves skip the animation. ViewPager2 clamps the target into range, so asking past
     * either end stays on the first or last page.
     */
    override fun goToPrevItem() {
        viewPager.setCurrentItem(viewPager.currentItem-1,false)
    }

    override fun goToNextItem() {
      viewPager.setCurrentItem(viewPager.currentItem+1,false)
    }
    override fun fragmentClicked() {

    }

    override fun launchViewVideoIntent(path: String) {
    }
    /**
     * Stores the code through Utils before reloading; the request body built in getCategory does
     * not carry the code itself.
     */
    fun filter(filterCode: Int) {
        Utils(activity!!).setActionTypeCode(filterCode)
        reload()
    }

    /**
     * Restarts paging at page 1 without clearing the list. Items already shown stay, and repeats
     * are filtered by the contains check in handleResponse. The try-again button calls this.
     */
    fun reload() {
        index = 1
        getCategory(index)
    }
    fun showProgressbar() {
    }
    fun hideprogressbar() {
    }

    /**
     * Builds a JSON body with the tag id, package name, page and a page size of 20, encrypts it
     * with EnCryptos and posts it through filterInfo. The request runs on an io thread and results
     * arrive on the main thread. With no connection, the internet error appears in the empty view
     * instead.
     */
    private fun getCategory(page: Int) {
        showProgressbar()
        pagerAdapter.notifyDataSetChanged()
        if (cd.isConnectingToInternet()) {
            val obj = JSONObject()
            try {
                obj.put("tagId", intent.getIntExtra("tagId", 0))
                obj.put("package", packageName)
                obj.put("pageStart", page)
                obj.put("pageSize", 20)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody?= null
            try {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    EnCryptos.Encrypt(obj.toString(), activity!!)
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // Routes each outcome reported by CustomApiObserver back to this activity. Every error
            // kind ends in handleError; a common error shows the app's own string rather than e.
            class CategoryObserver : CustomApiObserver(), Disposable {
                override fun onNext(res: String) {
                    super.onNext(res)
                    handleResponse(res)
                }
                override fun onCommonError(e: String) {
                    handleError(getString(R.string.common_error))
                }
                override fun onBadGateway(e: String) {
                    handleError(e)
                }
                override fun onBadRequest(e: String) {
                    handleError(e)
                }
            }
            // Kept in myCompositeDisposable so that clearing it in onStop cancels the request.
            myCompositeDisposable.add(mAPIService!!.filterInfo(body!!)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribeWith(CategoryObserver())
            )
        } else {
            handleError(getString(R.string.internet_error))
        }
    }

    /**
     * A reply that fails to decrypt or parse leaves json null. Each entry of videoShares becomes a
     * Videodata and is appended unless already present, and the pager is shown only if the list
     * then holds any items.
     */
    fun handleResponse(res: String) {
        try {
            var json: JSONObject ?= null
            try {
                json = JSONObject(EnCryptos.Decrypt(res, activity!!))
            } catch (e: Exception) {
            }
            // A false status, or a reply that can't be read, shows the empty view instead of the pager.
            if (json != null && json.getBoolean("status")) {
                val array = json.getJSONArray("videoShares")
                for (i in 0 until array.length()) {
                    val jsonObjectv = array.getJSONObject(i)
                    val id = jsonObjectv.getInt("id")
                    val data = jsonObjectv.getString("data")
                    val thumb = jsonObjectv.getString("thumb")
                    val caption = jsonObjectv.getString("caption")
                    val videodata = Videodata("status")
                    videodata.caption = caption
                    videodata.id = id
                    videodata.data = data
                    videodata.videoThumb = thumb
                    // The check exists here but not in handleResponseLoadMore, so a reload over a
                    // list that already holds page 1 does not add those items twice.
                    if (!getVideoList.contains(videodata)) {
                        getVideoList.add(videodata)
                    }
                }
                if (!getVideoList.isEmpty()) {
                    viewPager.visibility = View.VISIBLE
                    llNodata!!.visibility= View.GONE
                    pagerAdapter.notifyDataSetChanged()
                    hideprogressbar()
                } else {
                    viewPager.visibility = View.GONE
                    llNodata!!.visibility= View.VISIBLE
                    hideprogressbar()
                }
            } else {
                viewPager.visibility = View.GONE
                llNodata!!.visibility= View.VISIBLE
                hideprogressbar()
            }
        } catch (e: JSONException) {
            hideprogressbar()
        }
    }

    /**
     * Every failure of the first page ends here: the pager is hidden and the message appears in
     * the empty view, whose try-again button calls reload.
     */
    private fun handleError(message: String) {
        hideprogressbar()
        viewPager.visibility = View.GONE
        llNodata!!.visibility= View.VISIBLE

        nodata!!.text = message
    }

    /**
     * Clears isLoading first, so the next scroll past the end can ask again even if this reply is
     * unusable. Items are appended without the duplicate check. A false status or an empty array
     * leaves the list unchanged but keeps index raised, so the following scroll asks for the page
     * after it.
     */
    fun handleResponseLoadMore(res: String) {
        isLoading = false
        try {
            var json: JSONObject ?= null
            try {
                json = JSONObject(EnCryptos.Decrypt(res, activity!!))
            } catch (e: Exception) {
            }
            if (json != null && json.getBoolean("status")) {
                val array = json.getJSONArray("videoShares")
                if (array.length() > 0) {
                    for (i in 0 until array.length()) {
                        val jsonObjectv = array.getJSONObject(i)
                        val id = jsonObjectv.getInt("id")
                        val data = jsonObjectv.getString("data")
                        val thumb = jsonObjectv.getString("thumb")
                        val caption = jsonObjectv.getString("caption")
                        val videodata = Videodata("status")
                        videodata.caption = caption
                        videodata.id = id
                        videodata.data = data
                        videodata.videoThumb = thumb
                        getVideoList.add(videodata)
                    }
                }
                pagerAdapter.notifyDataSetChanged()
            }
        } catch (e: JSONException) {
        }
    }

    /**
     * Unlike getCategory, the body carries no package name, and failures never show the error
     * view.
     */
    private fun loadMore(page: Int) {
        // Set before the connection check. When offline the flag stays true, so scrolling cannot
        // queue more pages, and only the observer retry from onResume sends this page.
        isLoading = true
        if (cd.isConnectingToInternet()) {
            checkLoadstatus = false
            val obj = JSONObject()
            try {
                obj.put("tagId", intent.getIntExtra("tagId", 0))
                obj.put("pageStart", page)
                obj.put("pageSize", 20)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            var body: RequestBody? = null
            try {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                    EnCryptos.Encrypt(obj.toString(), activity!!)
                )
            } catch (e: Exception) {
            }

            class LoadMoreObserver : CustomApiObserver(), Disposable {
                override fun onNext(res: String) {
                    super.onNext(res)
                    handleResponseLoadMore(res)
                }
                // A failed page is asked for again on the next scroll past the end.
                override fun onCommonError(e: String) {
                    index--
                    isLoading = false
                }
                /**
                 * Gateway and request errors share the rollback. A failed page 3 sets index back
                 * to 2, so the next trigger raises it to 3 and asks for page 3 again.
                 */
                override fun onBadGateway(e: String) {
                    onCommonError(e)
                }
                override fun onBadRequest(e: String) {
                    onCommonError(e)
                }
            }
            myCompositeDisposable.add(
                mAPIService!!.filterInfo(body!!)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribeWith(LoadMoreObserver()
                )
            )
        } else {
            // Retried from the connectivity observer once the network is back
            checkLoadstatus = true
        }
    }
    /**
     * Resets the shown-ad state and destroys the interstitial whenever the activity leaves the
     * screen. onRestart loads a new one.
     */
    override fun onStop() {
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onStop()
        // clear() disposes pending requests but leaves the composite reusable for requests made
        // after the activity restarts. A page cut off here is asked for again on resume.
        myCompositeDisposable.clear()
        if (isLoading) checkLoadstatus = true
    }

    override fun onRestart() {
        super.onRestart()
        if (Utils(this).fbadId() != null)
            loadInterstitialFB()
    }

    /**
     * Destroys the interstitial and both banner views and releases the static activity reference
     * held by the companion.
     */
    override fun onDestroy() {
        adShowUp = 0
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        bannerAdView?.destroy()
        mAdView?.destroy()
        activity = null
        super.onDestroy()
    }
    /**
     * Refreshes the pager and observes connectivity until onPause disposes the subscription. On
     * every emission, connected or not, loadMore(index) is retried while checkLoadstatus is set;
     * loadMore clears the flag only once it finds a connection.
     */
    override fun onResume() {
        super.onResume()
        pagerAdapter.notifyDataSetChanged()
        internetDisposable = ReactiveNetwork
            .observeInternetConnectivity()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Consumer<Boolean> {
                override fun accept(isConnected: Boolean) {
                    if (checkLoadstatus) loadMore(index)
                }
            })
    }

    override fun onPause() {
        super.onPause()
        safelyDispose(internetDisposable)
    }

    /**
     * Finishes unless the launching intent's action is "backRedirect", in which case back does
     * nothing here; super is never called.
     */
    override fun onBackPressed() {
        val action = intent.action
        if (action != null && action == "backRedirect") {
        } else {
            finish()
        }
    }

    /**
     * Takes any number of possibly null disposables and disposes only those not yet disposed.
     */
    private fun safelyDispose(vararg disposables: Disposable?) {
        for (subscription in disposables) {
            if (subscription != null && !subscription.isDisposed) {
                subscription.dispose()
            }
        }
    }

    /**
     * The toolbar home button follows the same path as the back key.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
    /**
     * Destroys any earlier interstitial first, so the field holds one live instance at a time.
     * After a dismissal, a fresh ad loads for the next trigger. After an error, it retries only
     * while appFailed stays at most 2; the third error raises the count to 3 and stops the
     * retries. A click records a time through setLastTimef.
     */
    internal fun loadInterstitialFB() {
        interstitialAdFB?.destroy()
        interstitialAdFB = InterstitialAd(activity!!, Utils(activity!!).fbadId())
        var interstitialAdListener: InterstitialAdListener = object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {

            }

            override fun onInterstitialDismissed(ad: Ad) {
                adShowUp = 0
                if (Utils(activity!!).fbadId() != null) {
                    loadInterstitialFB()
                }
            }

            override fun onError(ad: Ad, adError: AdError) {
                appFailed = appFailed + 1
                if (appFailed <= 2) {
                    if (Utils(activity!!).fbadId() != null)
                        loadInterstitialFB()
                }
            }

            override fun onAdLoaded(ad: Ad) {
            }

            override fun onAdClicked(ad: Ad) {
                Utils(activity!!).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        }
        AdSettings.addTestDevice("7d8a3b0c-bf5b-4e6b-b8ef-ff4964775de4")
        AdSettings.addTestDevice("72a11c4f-1524-4ea4-be65-e6bd75369817")
        interstitialAdFB!!.setAdListener(interstitialAdListener)
        interstitialAdFB!!.loadAd()
    }

    /**
     * Does nothing while the ad is absent or still loading; the page callback does not wait for
     * it, so that trigger passes without an ad.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null) {
            if (interstitialAdFB!!.isAdLoaded) {
                interstitialAdFB!!.show()
            }
        }
    }

    /**
     * Builds a Google banner when a unit id exists and the shared failure count allows it. This is
     * also the retry path, called from onAdFailedToLoad, so each failure rebuilds the banner until
     * appFailed passes 5.
     */
    internal fun showHideG() {
        if (appFailed <= 5) {
            if (Utils(activity!!).bId() != null) {
                addBannerLoading()
                adContainer.setVisibility(View.VISIBLE)
                checkDisplayOverlayBannerG()
            }
        }
    }

    /**
     * The overlay is hidden only when Google ads are marked visible and checkTimeB returns true;
     * otherwise it covers the banner. onAdLeftApplication shows it again after a click.
     */
    internal fun checkDisplayOverlayBannerG() {
        if (!Utils(activity!!).getvisibleGoogleAd()) {
            ImageOverlayadview!!.visibility = View.VISIBLE
        } else {
            if (Utils(activity!!).checkTimeB()) {
                ImageOverlayadview!!.visibility = View.GONE
            } else {
                ImageOverlayadview!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Follows the same rule as the Google check, using the Facebook flag and checkTimeBf;
     * onAdClicked shows the overlay again after a click.
     */
    internal fun checkDisplayOverlayBannerFB() {
        if (!Utils(activity!!).getvisibleFacebookAd()) {
            ImageOverlayadviewFB!!.visibility = View.VISIBLE
        } else {
            if (Utils(activity!!).checkTimeBf()) {
                ImageOverlayadviewFB!!.visibility = View.GONE
            } else {
                ImageOverlayadviewFB!!.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Counterpart of showHideG for the Facebook banner. The overlay state is set before the banner
     * is rebuilt, and onError calls this again for retries within the same appFailed limit.
     */
    internal fun showHideF() {
        if (appFailed <= 5) {
            if (Utils(activity!!).fbbanneradId() != null) {
                checkDisplayOverlayBannerFB()
                addBannerLoadingFB()
                bannerContainer!!.setVisibility(View.VISIBLE)
            }
        }
    }

    /**
     * Reports whether a package with this name is installed, treating NameNotFoundException as not
     * installed.
     */
    private fun appInstalledOrNot(uri: String): Boolean {
        val pm: PackageManager = activity!!.packageManager
        return try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    /**
     * Replaces any earlier banner view and the container's children with a new 50-high banner,
     * then loads it.
     */
    private fun addBannerLoadingFB() {
        if (bannerAdView != null) {
            bannerAdView!!.destroy()
            bannerAdView = null
        }
        if (bannerContainer!!.childCount > 0) {
            bannerContainer!!.removeAllViews()
        }
        bannerAdView = com.facebook.ads.AdView(
            activity!!,
                Utils(activity!!).fbbanneradId(),
            AdSize.BANNER_HEIGHT_50
        )
        AdSettings.addTestDevice("fa3be27b-20b9-4d8d-9bf1-c9724a55c6fb")
        AdSettings.addTestDevice("72a11c4f-1524-4ea4-be65-e6bd75369817")
        bannerContainer!!.addView(bannerAdView)
        bannerAdView!!.setAdListener(object : AdListener {
            override fun onError(ad: Ad, error: AdError) {
                // Ignores callbacks from a banner that addBannerLoadingFB has already replaced.
                // Only the current view changes container visibility.
                if (ad == bannerAdView) {
                    bannerContainer!!.setVisibility(View.INVISIBLE)
                }
                // Counted even for a replaced banner, so late errors from an old view also use up
                // the shared retry budget.
                appFailed = appFailed + 1
                showHideF()
            }

            override fun onAdLoaded(ad: Ad) {
                if (ad == bannerAdView) {
                    bannerContainer!!.setVisibility(View.VISIBLE)
                }
            }

            override fun onAdClicked(ad: Ad) {
                ImageOverlayadviewFB!!.visibility = View.VISIBLE
                Utils(activity!!).setLastTimeBf()
            }

            override fun onLoggingImpression(ad: Ad) {
            }
        })
        bannerAdView!!.loadAd()
    }

    fun addBannerLoading() {
        // Destroys and clears any earlier AdView so repeated retries do not stack banners in the
        // container.
        mAdView?.destroy()
        if (adContainer.childCount > 0)
            adContainer.removeAllViews()
        mAdView = com.google.android.gms.ads.AdView(activity)
        mAdView!!.adSize = com.google.android.gms.ads.AdSize.BANNER
        mAdView!!.adUnitId = Utils(activity!!).bId()

        adContainer.addView(mAdView)
        val adRequest = AdRequest.Builder()
            .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
            .addTestDevice("9F1F7A0FEDFB9B3B9BC25CB4259E5B01")
            .build()
        mAdView!!.loadAd(adRequest)
        mAdView!!.adListener = object : com.google.android.gms.ads.AdListener() {
            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                appFailed = appFailed + 1
                // INVISIBLE keeps the container's space while showHideG builds the next banner;
                // onAdLoaded makes it visible again.
                adContainer.setVisibility(View.INVISIBLE)
                showHideG()
            }

            override fun onAdLoaded() {
                super.onAdLoaded()
                adContainer.setVisibility(View.VISIBLE)
            }
            override fun onAdLeftApplication() {
                super.onAdLeftApplication()
                ImageOverlayadview!!.visibility = View.VISIBLE
                Utils(activity!!).setLastTimeB()
            }
        }
    }
}
