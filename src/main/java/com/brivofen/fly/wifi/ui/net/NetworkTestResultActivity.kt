/*
 * Shows the result of a network speed test: it reads the measured speed and an entry-point flag
 * from the launching Intent, then picks one of four recommendation tiers that set the advice text
 * and light up a left-to-right run of indicator icons, connector lines and labels. When Wi-Fi is
 * connected it also starts a ping pass on the view model, whose results reach the screen through
 * an observer registered earlier in onCreate. The entry-point flag only matters on back press,
 * where it decides whether an extra analytics event is logged.
 */
package com.brivofen.fly.wifi.ui.net

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.viewModelScope
import app.tracking.Analytics
import com.flywifi.bee.R
import com.gyf.immersionbar.ImmersionBar
import com.brivofen.fly.wifi.WIFIHelper
import com.brivofen.fly.wifi.adver.NetSpeedBean
import com.brivofen.fly.wifi.ui.base.BaseActivity
import kotlinx.coroutines.launch
import speed.NetSpeedObserver
import viewmodel.NetworkTestViewModel
import nettest.ToolbarBackClickListener

class NetworkTestResultActivity : BaseActivity() {

    /**
     * Scoped to this activity through viewModels, so the same instance backs both the observer
     * registration and the coroutine launched in onCreate.
     */
    private val viewModel by viewModels<NetworkTestViewModel>()

    private var toolbar: Toolbar? = null
    private var routerText: TextView? = null
    private var totalGameText: TextView? = null
    private var communityNetworkText: TextView? = null
    private var videoSpeedDetailsText: TextView? = null

    /**
     * The four icons and three connector lines form one indicator row; each tier selects a prefix
     * of it, so icon n and line n-1 are always selected or unselected together.
     */
    private var speedIcon1: ImageView? = null
    private var line1: View? = null
    private var speedIcon2: ImageView? = null
    private var line2: View? = null
    private var speedIcon3: ImageView? = null
    private var line3: View? = null
    private var speedIcon4: ImageView? = null

    private var tagText: TextView? = null
    private var speed2Text: TextView? = null
    private var speed3Text: TextView? = null
    private var speed4Text: TextView? = null

    /**
     * Parsed from the String extra in onCreate and only read there, to choose the tier.
     */
    private var netSpeed: Double = 0.0
    /**
     * Written in onCreate and read later in onBackPressed; it stays false unless the Intent
     * carried true.
     */
    private var isFromHome = false

    companion object Starter {
        fun start(context: NetScanActivity, netSpeed: String, isFromHome: Boolean) {
            val intent = Intent(context, NetworkTestResultActivity::class.java)
            intent.putExtra("netSpeed", netSpeed)
            intent.putExtra("isFromHome", isFromHome)
            context.startActivity(intent)
        }
    }

    override fun onBackPressed() {
        // The extra event fires only for launches flagged as from home; the plain back behaviour
        // runs either way.
        if (isFromHome) {
            Analytics.logEvent("fly_p_5")
        }
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_network_test_result)

        toolbar = findViewById(R.id.toolbar)
        routerText = findViewById(R.id.tvRouter)
        totalGameText = findViewById(R.id.tvTotalGame)
        communityNetworkText = findViewById(R.id.tvCommunityNetwork)
        videoSpeedDetailsText = findViewById(R.id.tvVideoSpeedDetails)

        speedIcon1 = findViewById(R.id.speed1)
        line1 = findViewById(R.id.line1)
        speedIcon2 = findViewById(R.id.speed2)
        line2 = findViewById(R.id.line2)
        speedIcon3 = findViewById(R.id.speed3)
        line3 = findViewById(R.id.line3)
        speedIcon4 = findViewById(R.id.speed4)

        tagText = findViewById(R.id.tvTag)
        speed2Text = findViewById(R.id.tvSpeed2)
        speed3Text = findViewById(R.id.tvSpeed3)
        speed4Text = findViewById(R.id.tvSpeed4)

        // Offsets the toolbar for the status bar; it needs the toolbar looked up first, or it
        // receives null.
        ImmersionBar.with(this).titleBar(toolbar).init()

        // A missing extra becomes "0", giving 0.0 and landing in the lowest tier.
        netSpeed = (intent?.getStringExtra("netSpeed") ?: "0").toDouble()
        isFromHome = intent?.getBooleanExtra("isFromHome", false) ?: false

        Analytics.logEvent("fly_a3")

        // Registered before the ping coroutine starts, so results posted during the ping pass are
        // delivered to this screen.
        viewModel.pingResultData.observe(
            this, NetSpeedObserver(this)
        )

        // Tiers by threshold: above 2048 lights all four icons, 1024 to 2048 lights three, 20 to
        // below 1024 lights two, and anything else lights one. For example, exactly 2048 fails the
        // strict check here and falls into the 1080P tier, 1024 also gives 1080P, and 19.9 gives
        // 360P. A NaN speed fails every comparison and also ends in the 360P branch.
        if (netSpeed - (2048) > 0) {
            videoSpeedDetailsText?.text =
                "According to your speed,We recommend 4K videos"
            speedIcon1?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon2?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon3?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon4?.setImageResource(R.drawable.bg_net_speed_select)

            // The tag label uses #FE801F in every tier; only speed2Text to speed4Text switch to
            // #7C7988 as the tier drops.
            tagText?.setTextColor(Color.parseColor("#FE801F"))
            speed2Text?.setTextColor(Color.parseColor("#FE801F"))
            speed3Text?.setTextColor(Color.parseColor("#FE801F"))
            speed4Text?.setTextColor(Color.parseColor("#FE801F"))

            line1?.setBackgroundResource(R.drawable.shape_net_speed_line_select)
            line2?.setBackgroundResource(R.drawable.shape_net_speed_line_select)
            line3?.setBackgroundResource(R.drawable.shape_net_speed_line_select)
        } else if (netSpeed - (2048) <= 0 && netSpeed - (1024) >= 0) {
            videoSpeedDetailsText?.text =
                "According to your speed,We recommend 1080P videos"
            speedIcon1?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon2?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon3?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon4?.setImageResource(R.drawable.bg_net_speed_unselect)

            tagText?.setTextColor(Color.parseColor("#FE801F"))
            speed2Text?.setTextColor(Color.parseColor("#FE801F"))
            speed3Text?.setTextColor(Color.parseColor("#FE801F"))
            speed4Text?.setTextColor(Color.parseColor("#7C7988"))

            line1?.setBackgroundResource(R.drawable.shape_net_speed_line_select)
            line2?.setBackgroundResource(R.drawable.shape_net_speed_line_select)
            line3?.setBackgroundResource(R.drawable.shape_net_speed_line_unselect)
        } else if (
            netSpeed - (1024) < 0
            && netSpeed - (20) >= 0
        ) {
            videoSpeedDetailsText?.text =
                "According to your speed,We recommend 720P videos"
            speedIcon1?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon2?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon3?.setImageResource(R.drawable.bg_net_speed_unselect)
            speedIcon4?.setImageResource(R.drawable.bg_net_speed_unselect)

            tagText?.setTextColor(Color.parseColor("#FE801F"))
            speed2Text?.setTextColor(Color.parseColor("#FE801F"))
            speed3Text?.setTextColor(Color.parseColor("#7C7988"))
            speed4Text?.setTextColor(Color.parseColor("#7C7988"))

            line1?.setBackgroundResource(R.drawable.shape_net_speed_line_select)
            line2?.setBackgroundResource(R.drawable.shape_net_speed_line_unselect)
            line3?.setBackgroundResource(R.drawable.shape_net_speed_line_unselect)
        } else {
            videoSpeedDetailsText?.text =
                "According to your speed,We recommend 360P videos"
            speedIcon1?.setImageResource(R.drawable.bg_net_speed_select)
            speedIcon2?.setImageResource(R.drawable.bg_net_speed_unselect)
            speedIcon3?.setImageResource(R.drawable.bg_net_speed_unselect)
            speedIcon4?.setImageResource(R.drawable.bg_net_speed_unselect)

            tagText?.setTextColor(Color.parseColor("#FE801F"))
            speed2Text?.setTextColor(Color.parseColor("#7C7988"))
            speed3Text?.setTextColor(Color.parseColor("#7C7988"))
            speed4Text?.setTextColor(Color.parseColor("#7C7988"))

            line1?.setBackgroundResource(R.drawable.shape_net_speed_line_unselect)
            line2?.setBackgroundResource(R.drawable.shape_net_speed_line_unselect)
            line3?.setBackgroundResource(R.drawable.shape_net_speed_line_unselect)
        }


        // With Wi-Fi off no ping runs, so the observer gets no results from this screen.
        if (WIFIHelper.isWifiConnected()) {
            val defaultData = ArrayList<NetSpeedBean>()
            // Only the first entry carries the device IP and a pingTime of -1f; entries 2 and 3
            // set just their ids, and the three are passed in order 1, 2, 3.
            val item1 = NetSpeedBean(
                id = 1, ip = WIFIHelper.ipAddress, pingTime = -1f
            )
            val item2 = NetSpeedBean(id = 2)
            val item3 = NetSpeedBean(id = 3)
            defaultData.add(item1)
            defaultData.add(item2)
            defaultData.add(item3)

            // Runs in viewModelScope, so the ping is tied to the view model's lifetime, not to the
            // view.
            viewModel.viewModelScope.launch {
                networkPing(viewModel, defaultData)
            }
        }

        // Wired last, after the views and the tier state are set up.
        toolbar?.setNavigationOnClickListener(
            ToolbarBackClickListener(this)
        )
    }

    /**
     * Adds no behaviour beyond the base class.
     */
    override fun onResume() {
        super.onResume()
    }
}
