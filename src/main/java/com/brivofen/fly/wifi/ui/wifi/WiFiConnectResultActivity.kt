/*
 * Shows the outcome of a Wi-Fi connection attempt, using the "isConnectSuccess" and "wifiName"
 * extras read in onCreate to switch the banner image, background and text between success and
 * failure. Two buttons open NetScanActivity with different flags when Wi-Fi is connected and show
 * a toast otherwise. The toolbar navigation and the result view hand clicks to listener classes
 * built with this activity. Analytics events are logged when the result is shown and on back
 * press.
 */
package com.brivofen.fly.wifi.ui.wifi

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import android.widget.Toast
import com.flywifi.bee.R
import com.gyf.immersionbar.ImmersionBar
import com.brivofen.fly.wifi.WIFIHelper
import com.brivofen.fly.wifi.ui.base.BaseActivity
import com.brivofen.fly.wifi.ui.net.NetScanActivity
import listener.ConnectClickListener
import app.tracking.Analytics
import wifi.ConnectResultBackListener
import wifi.ConnectResultVpnListener

class WiFiConnectResultActivity : BaseActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    /**
     * Exposed as a plain field for Java callers and set from the intent in onCreate.
     */
    @JvmField
    var connected = false
    private var wifiName: String = ""

    private var netWorkTestView: TextView? = null
    private var netInformationView: TextView? = null
    private var wifiResultView: TextView? = null
    private var wifiNameView: TextView? = null
    private var resultView: TextView? = null
    private var toolbar: Toolbar? = null
    private var topImageView: ImageView? = null

    override fun onBackPressed() {
        // trackBack starts true and nothing in this class changes it, so every back press logs the
        // event.
        if (trackBack) {
            Analytics.logEvent("")
        }
        super.onBackPressed()
    }

    private var trackBack = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wifi_connect_result)
        // A null intent or a missing extra counts as a failed connection.
        connected = intent?.getBooleanExtra("isConnectSuccess", false) ?: false
        wifiName = intent?.getStringExtra("wifiName") ?: ""

        netWorkTestView = findViewById<TextView>(R.id.tvNetWorkTest)
        netInformationView = findViewById<TextView>(R.id.tvNetInformation)
        wifiResultView = findViewById<TextView>(R.id.tvWifiResult)
        wifiNameView = findViewById<TextView>(R.id.tvWifiName)
        resultView = findViewById<TextView>(R.id.tvResult)
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        topImageView = findViewById<ImageView>(R.id.iv_top)

        // Needs the toolbar already found, so it must follow the findViewById calls.
        ImmersionBar.with(this)
            .titleBar(toolbar)
            .init()
        wifiNameView?.text = wifiName
        if (connected) {
            Analytics.logEvent("")
            wifiResultView?.setBackgroundResource(R.drawable.bg_fff7f0_8cffbf_r22)
            topImageView?.setImageResource(R.drawable.bg_wifi_connect_result)
            resultView?.text = "Link Successfully"
        } else if (!connected) {
            Analytics.logEvent("")
            wifiResultView?.setBackgroundResource(R.drawable.bg_fff7f0_ffdabc_r22)
            topImageView?.setImageResource(R.drawable.bg_wifi_not_connect_result)
            resultView?.text = "Link Failed"
        }

        netInformationView?.setOnClickListener(ConnectClickListener {
            // Connectivity is checked at click time, not when the activity is created.
            if (WIFIHelper.isWifiConnected().not()){
                Toast.makeText(this, "Please connect Wi Fi first", Toast.LENGTH_SHORT).show()
            }else{
                NetScanActivity.ResultLauncher.start(this, false, false)
            }
        })

        netWorkTestView?.setOnClickListener(ConnectClickListener {
            if (WIFIHelper.isWifiConnected().not()){
                Toast.makeText(this, "Please connect Wi Fi first", Toast.LENGTH_SHORT).show()
            }else{
                // Differs from the other button only in the second flag (true here, false there).
                NetScanActivity.ResultLauncher.start(this, true, false)
            }
        })

        // Both listeners receive this activity, which they need for their own actions.
        toolbar?.setNavigationOnClickListener(ConnectResultBackListener(this))

        wifiResultView?.setOnClickListener(ConnectResultVpnListener(this))
    }

    override fun onResume() {
        super.onResume()
    }
}
