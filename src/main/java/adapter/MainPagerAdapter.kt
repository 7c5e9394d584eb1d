/*
 * Feeds a ViewPager2 its pages from the main activity's fragments collection: the page count is
 * that collection's size, and each position gets the entry stored under that position.
 */
package adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.brivofen.fly.wifi.ui.main.MainActivity

/**
 * Serves the main screen's pages: the fragments that MainActivity.fragments holds.
 */
class MainPagerAdapter(
    private val activity: MainActivity,
    fragmentManager: FragmentManager,
    lifecycle: Lifecycle
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount(): Int = activity.fragments.size()

    override fun createFragment(position: Int): Fragment = activity.fragments[position]
}
