/*
 * Gives the pager one ViewPagerFragmentFV per row of the list it is handed, built from that row.
 * The list is held by reference, so rows the activity adds are counted once the adapter is
 * notified.
 */
package com.pelritro.videovp

import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.pelritro.Videodata

// One ViewPagerFragmentFV a row of the list, which the activity fills.
class MyPagerVAdapter(activity: FragmentActivity, fragmentManager: FragmentManager,
                      private val list: ArrayList<Videodata>, registerId: Int) :
    FragmentStateAdapter(fragmentManager, activity.lifecycle) {
    override fun getItemCount() = list.size

    override fun createFragment(position: Int) = ViewPagerFragmentFV.newInstance(list[position])
}
