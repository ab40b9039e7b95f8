package com.pelritro

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.pelritro.videovp.FullVideosActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

// Starts FullVideosActivity on its host, Robolectric, as Android would, with -DtagId and -DregId,
// against the server of the base_url setting, and prints each page's caption or the empty view's
// text. Not a test: mvn -B -q test -Dtest=Launcher -DtagId=1
@RunWith(RobolectricTestRunner::class)
class Launcher {
    /**
     * It uses JUnit only so that Robolectric hosts the activity; it asserts nothing.
     */
    @Test
    fun launch() {
        val intent = Intent(RuntimeEnvironment.getApplication(), FullVideosActivity::class.java)
            .putExtra("tagId", Integer.getInteger("tagId", 1)).putExtra("regId", Integer.getInteger("regId", 0))
        val activity = Robolectric.buildActivity(FullVideosActivity::class.java, intent).setup().get()
        val empty = activity.findViewById<View>(R.id.ll_nodata)
        // Replies arrive on the main looper, so it runs the looper until pages or the empty view
        // show. There is no time limit.
        while (activity.pagerAdapter.itemCount == 0 && empty.visibility != View.VISIBLE) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        if (empty.visibility == View.VISIBLE) println(activity.findViewById<TextView>(R.id.nodata).text)
        else FullVideosActivity.getVideoList.forEach { println(it.caption) }
    }
}
