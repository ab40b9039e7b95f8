/*
 * Shows one video row as a pager page: its caption and a VideoView set to the row's data path.
 * newInstance stores the row in the arguments bundle, so it is restored with the fragment. The
 * hosting activity must implement FragmentListener. Playback starts on resume and pauses on pause.
 * The end of a video and a click on the page are passed to the activity.
 */
package com.pelritro.videovp

import android.os.Bundle
import android.view.View
import android.widget.TextView
import android.widget.VideoView
import androidx.fragment.app.Fragment
import com.pelritro.R
import com.pelritro.Videodata

// One page of the feed: its row's caption over its video, which plays while the page is current.
class ViewPagerFragmentFV : Fragment(R.layout.fragment_video) {
    /**
     * onViewCreated casts the activity to this interface, so a host without it throws
     * ClassCastException.
     */
    interface FragmentListener {
        fun videoEnded(): Boolean
        fun goToPrevItem()
        fun goToNextItem()
        fun fragmentClicked()
        fun launchViewVideoIntent(path: String)
    }

    companion object {
        fun newInstance(video: Videodata) = ViewPagerFragmentFV().apply {
            arguments = Bundle().apply { putSerializable("video", video) }
        }
    }

    /**
     * Assigned in onViewCreated, which runs before onResume and onPause use it.
     */
    private lateinit var videoView: VideoView

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val video = requireArguments().getSerializable("video") as Videodata
        val listener = requireActivity() as FragmentListener
        view.findViewById<TextView>(R.id.caption).text = video.caption
        videoView = view.findViewById(R.id.videoView)
        videoView.setVideoPath(video.data)
        // Moves to the next page only when the activity's videoEnded returns true.
        videoView.setOnCompletionListener { if (listener.videoEnded()) listener.goToNextItem() }
        view.setOnClickListener { listener.fragmentClicked() }
    }

    // The pager resumes only its current page.
    override fun onResume() {
        super.onResume()
        videoView.start()
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
    }
}
