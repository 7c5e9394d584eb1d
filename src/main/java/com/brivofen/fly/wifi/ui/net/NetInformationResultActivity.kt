/*
 * Shows a network result screen. A speed passed in by intent decides which of four icon and panel
 * pairs look selected, and the current Wi-Fi name, IP, link speed and MAC fill the text views.
 * onCreate must run initLayout before initData and refreshNetworkInfo, because both write only
 * through the nullable view fields that initLayout looks up. refreshNetworkInfo runs at once when
 * fine location is already granted; otherwise a permission request goes out through
 * permissionLauncher, and its result goes to PermissionCallback. The shared WIFIHelper.wifiManager
 * is created here when it is still null.
 */
package com.brivofen.fly.wifi.ui.net

import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.flywifi.bee.R
import com.gyf.immersionbar.ImmersionBar
import com.brivofen.fly.wifi.App
import com.brivofen.fly.wifi.WIFIHelper
import com.brivofen.fly.wifi.ui.base.BaseActivity
import listener.NavigationClickListener
import listener.PermissionCallback
import app.tracking.Analytics
import util.IpAddressHelper
import java.io.BufferedReader
import java.io.InputStreamReader

class NetInformationResultActivity : BaseActivity() {
    /**
     * Set from the intent in initData and read by onBackPressed to decide whether the extra
     * analytics event is logged.
     */
    var fromHome: Boolean = false
    /**
     * Speed parsed from the intent's string extra, shown with a KB/s label; it stays 0.0 when the
     * extra is absent.
     */
    var netSpeed: Double = 0.0
    var infoIcon: ImageView? = null
    var wifiIcon: ImageView? = null
    var gameIcon: ImageView? = null
    var videoIcon: ImageView? = null
    var infoView: View? = null
    var wifiView: View? = null
    var gameView: View? = null
    var videoView: View? = null
    var speedText: TextView? = null
    var wifiNameText: TextView? = null
    var linkSpeedText: TextView? = null
    var ipText: TextView? = null
    var macText: TextView? = null
    var toolbar: Toolbar? = null
    /**
     * Fills the info text views. Every write is null-safe, so a view that was not found is
     * skipped. It must run after initLayout or nothing is shown.
     */
    fun refreshNetworkInfo() {
        ipText?.setText(WIFIHelper.ipAddress)
        // The link speed source depends on the API level. R and above use the maximum supported
        // receive speed, Q uses the current receive speed, and older versions use linkSpeed, each
        // followed by "Mb".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            linkSpeedText?.let { linkSpeed ->
                if (WIFIHelper.wifiManager == null) {
                    // Creates the shared manager from the application context once, so later calls
                    // reuse it.
                    WIFIHelper.wifiManager = App.instant.applicationContext.getSystemService("wifi") as WifiManager?
                }
                linkSpeed.setText((WIFIHelper.wifiManager?.connectionInfo?.maxSupportedRxLinkSpeedMbps).toString()+"Mb")
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            linkSpeedText?.let { linkSpeed ->
                if (WIFIHelper.wifiManager == null) {
                    WIFIHelper.wifiManager = App.instant.applicationContext.getSystemService("wifi") as WifiManager?
                }
                linkSpeed.setText((WIFIHelper.wifiManager?.connectionInfo?.rxLinkSpeedMbps)
                    .toString()+"Mb")
            }
        } else {
            linkSpeedText?.let { linkSpeed ->
                if (WIFIHelper.wifiManager == null) {
                    WIFIHelper.wifiManager = App.instant.applicationContext.getSystemService("wifi") as WifiManager?
                }
                linkSpeed.setText((WIFIHelper.wifiManager?.connectionInfo?.linkSpeed).toString()+"Mb")
            }
        }
        // run provides a label, so return@run leaves only the MAC block when macText is missing
        // and the Wi-Fi name below is still set.
        run {
            var mac: String? = null
            if (macText==null) {
                return@run
            }
            when {
                Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> {
                    mac = IpAddressHelper.getMacAddress()
                }
                // Tries getMacAddress first, then getMacFromHardware, and only then the shell
                // command. A source counts as missing when TextUtils.isEmpty is true, so both null
                // and an empty string fall through to the next one.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    mac = if (!TextUtils.isEmpty(IpAddressHelper.getMacAddress())) {
                        IpAddressHelper.getMacAddress()
                    } else if (!TextUtils.isEmpty(IpAddressHelper.getMacFromHardware())) {
                        IpAddressHelper.getMacFromHardware()
                    } else {
                        // Last resort: read the HWaddr line from busybox ifconfig
                        var output = ""
                        var line: String? = null
                        // Lines are read until one contains "HWaddr" or the output ends. At the
                        // end or on an exception, line is null and the fixed fallback text is
                        // shown.
                        try {
                            val pp = Runtime.getRuntime().exec("busybox ifconfig")
                            val isr = InputStreamReader(pp.inputStream)
                            val rd = BufferedReader(isr)
                            while (true) {
                                line = rd.readLine()
                                if (line == null || line.contains("HWaddr")) {
                                    break
                                }
                                output += line
                            }
                            pp.destroy()
                        } catch (e: Exception) {
                            e.printStackTrace()
                            line = null
                        }
                        // This if expression is the value of the outer else branch, so its result
                        // becomes mac.
                        if (line == null) {
                            "网络异常"
                        } else if (line.length > 0 && line.contains("HWaddr")) {
                            // The start index skips the six characters of "HWaddr" itself, and the
                            // end index drops the line's last character.
                            line.substring(line.indexOf("HWaddr") + 6, line.length - 1)
                        } else {
                            line
                        }
                    }
                }
                else -> {
                    mac = "02:00:00:00:00:00"
                }
            }
            macText?.setText(mac)
        }
        wifiNameText?.setText(WIFIHelper.getWifiName())
    }

    /**
     * Registered in a field initializer so that the launcher exists before the activity starts, as
     * the Activity Result API requires; PermissionCallback receives the grant results.
     */
    val permissionLauncher: ActivityResultLauncher<Array<String>> = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), PermissionCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_net_information)
        initLayout()
        initData()
        // Checked against the application context; when the permission is already granted, the
        // info is filled in right away.
        if (ContextCompat.checkSelfPermission(App.instant, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            refreshNetworkInfo()
        } else {
            permissionLauncher.launch(arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION))
        }
        toolbar?.setNavigationOnClickListener(NavigationClickListener(this))
    }

    private fun initLayout() {
        toolbar = findViewById(R.id.toolbar)
        speedText = findViewById(R.id.tvNetSpeed)
        infoIcon = findViewById(R.id.ivInfo)
        infoView = findViewById(R.id.infoView)
        wifiIcon = findViewById(R.id.ivWifi)
        wifiView = findViewById(R.id.wifiView)
        gameIcon = findViewById(R.id.ivGame)
        gameView = findViewById(R.id.gameView)
        videoIcon = findViewById(R.id.ivVideo)
        videoView = findViewById(R.id.videoView)
        wifiNameText = findViewById(R.id.tvWifiName)
        linkSpeedText = findViewById(R.id.tvLinkSpeed)
        ipText = findViewById(R.id.tvIp)
        macText = findViewById(R.id.tvMac)
        ImmersionBar.with(this).titleBar(toolbar).init()
    }

    /**
     * Logs the entry event, reads both extras and then picks one of five display states by speed
     * thresholds.
     */
    private fun initData() {
        Analytics.logEvent("fly_a1")
        // A missing intent or extra gives 0.0.
        netSpeed = intent?.getStringExtra(IntentLauncher.KEY_NET_SPEED)?.toDouble()?:0.0
        fromHome = intent?.getBooleanExtra(IntentLauncher.KEY_FROM_HOME, false)?:false
        // The branches run from fastest to slowest, and each lower band marks one more item
        // unselected with the alternate color. Above 2048 all four are selected; 1024 to 2048
        // drops video; 50 up to 1024 also drops game; 1 up to 50 also drops wifi; below 1 drops
        // info too. For example, 1500 falls in the second branch and 30 in the fourth.
        when {
            netSpeed - 2048 > 0 -> {
                speedText?.setText(netSpeed.toString() + "KB/s")
                infoIcon?.setBackgroundResource(R.drawable.ic_info_select)
                wifiIcon?.setBackgroundResource(R.drawable.ic_speed_wifi_select)
                gameIcon?.setBackgroundResource(R.drawable.ic_game_select)
                videoIcon?.setBackgroundResource(R.drawable.ic_video_select)
                infoView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                wifiView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                gameView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                videoView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
            }
            netSpeed - 2048 <= 0 && netSpeed - 1024 >= 0 -> {
                speedText?.setText(netSpeed.toString() + "KB/s")
                infoIcon?.setBackgroundResource(R.drawable.ic_info_select)
                wifiIcon?.setBackgroundResource(R.drawable.ic_speed_wifi_select)
                gameIcon?.setBackgroundResource(R.drawable.ic_game_select)
                videoIcon?.setBackgroundResource(R.drawable.ic_video_unselect)
                infoView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                wifiView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                gameView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                videoView?.setBackgroundColor(Color.parseColor("#FD8E34"))
            }
            netSpeed - 1024 < 0 && netSpeed - 50 >= 0 -> {
                speedText?.setText(netSpeed.toString() + "KB/s")
                infoIcon?.setBackgroundResource(R.drawable.ic_info_select)
                wifiIcon?.setBackgroundResource(R.drawable.ic_speed_wifi_select)
                gameIcon?.setBackgroundResource(R.drawable.ic_game_unselect)
                videoIcon?.setBackgroundResource(R.drawable.ic_video_unselect)
                infoView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                wifiView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                gameView?.setBackgroundColor(Color.parseColor("#FD8E34"))
                videoView?.setBackgroundColor(Color.parseColor("#FD8E34"))
            }
            netSpeed - 50 < 0 && netSpeed - 1 >= 0 -> {
                speedText?.setText(netSpeed.toString() + "KB/s")
                infoIcon?.setBackgroundResource(R.drawable.ic_info_select)
                wifiIcon?.setBackgroundResource(R.drawable.ic_speed_wifi_unselect)
                gameIcon?.setBackgroundResource(R.drawable.ic_game_unselect)
                videoIcon?.setBackgroundResource(R.drawable.ic_video_unselect)
                infoView?.setBackgroundColor(Color.parseColor("#FDFEFE"))
                wifiView?.setBackgroundColor(Color.parseColor("#FD8E34"))
                gameView?.setBackgroundColor(Color.parseColor("#FD8E34"))
                videoView?.setBackgroundColor(Color.parseColor("#FD8E34"))
            }
            else -> {
                speedText?.setText("0KB/s")
                infoIcon?.setBackgroundResource(R.drawable.ic_info_unselect)
                wifiIcon?.setBackgroundResource(R.drawable.ic_speed_wifi_unselect)
                gameIcon?.setBackgroundResource(R.drawable.ic_game_unselect)
                videoIcon?.setBackgroundResource(R.drawable.ic_video_unselect)
                infoView?.setBackgroundColor(Color.parseColor("#FD8E34"))
                wifiView?.setBackgroundColor(Color.parseColor("#FD8E34"))
                gameView?.setBackgroundColor(Color.parseColor("#FD8E34"))
                videoView?.setBackgroundColor(Color.parseColor("#FD8E34"))
            }
        }
    }

    object IntentLauncher {
        const val KEY_FROM_HOME = "isFromHome"
        const val KEY_NET_SPEED = "netSpeed"
        /**
         * Takes a NetScanActivity as the context, so only that screen can start this one through
         * this helper.
         */
        fun start (context: NetScanActivity, netSpeed: String, isFromHome:Boolean) {
            val intent = Intent(context, NetInformationResultActivity::class.java)
            intent.putExtra(KEY_NET_SPEED, netSpeed)
            intent.putExtra(KEY_FROM_HOME, isFromHome)
            context.startActivity(intent)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun onResume() {
        super.onResume()
    }
    /**
     * Both branches close the screen the same way; fromHome only decides whether the extra
     * analytics event is logged first.
     */
    override fun onBackPressed() {
        if (!fromHome) {
            super.onBackPressed()
        } else {
            Analytics.logEvent("fly_p_5")
            super.onBackPressed()
        }
    }
}
