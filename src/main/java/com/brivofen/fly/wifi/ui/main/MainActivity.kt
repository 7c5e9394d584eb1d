/*
 * Hosts the app's main screen, where a ViewPager2 from activity_main shows fragments from
 * MainPagerAdapter and starts on page 0. Swiping is turned off, so only code can change the page.
 */
package com.brivofen.fly.wifi.ui.main

import adapter.MainPagerAdapter
import android.os.Bundle
import android.util.SparseArray
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.flywifi.bee.R
import com.gyf.immersionbar.ImmersionBar
import com.brivofen.fly.wifi.ui.base.BaseActivity
import com.brivofen.fly.wifi.ui.wifi.WIFIFragment

class MainActivity : BaseActivity() {
    val fragments= SparseArray<Fragment>().apply {
        put(0, WIFIFragment())
    }
    var pager: ViewPager2?=null

    override fun onBackPressed() {
        // Sends the whole task to the background instead of finishing, so the back button never
        // closes this activity.
        moveTaskToBack(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        ImmersionBar.with(this).navigationBarColor(R.color.color_28c193).init()
        pager = findViewById(R.id.vp)
        pager?.isUserInputEnabled = false
        pager?.adapter= MainPagerAdapter(this, supportFragmentManager, lifecycle)
        pager?.offscreenPageLimit =1
        pager?.currentItem=0
    }
}
