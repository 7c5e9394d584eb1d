/*
 * Lists nearby Wi-Fi networks and takes a tapped network through location permission, a password
 * dialog and a connect attempt whose outcome opens a result screen. When the view is created it
 * wires the list, the scan buttons and the web button. It then fills the list at once if fine
 * location is already granted; otherwise it shows an explaining dialog whose OK launches the
 * system request, and the answer goes to WifiResultRefreshListener. Tapping a row asks for the
 * same permission through ConnectPermissionCallback, which is handed that row's bean.
 * showPasswordDialog stores the answer and the bean on the fragment and the view model before
 * connecting.
 */
package com.brivofen.fly.wifi.ui.wifi

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.Group
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.PermissionUtils
import com.flywifi.bee.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import wifi.ConnectPermissionCallback
import wifi.NetScanAlwaysClickListener
import wifi.NetScanClickListener
import wifi.VpnResultListener
import wifi.WebBackClickListener
import wifi.WifiListAdapter
import wifi.WifiResultRefreshListener
import wifi.WifiSystemDialog
import wifi.WifiViewModel

/**
 * The main page: nearby Wi-Fi networks, the two scan buttons and the web page.
 */
class WIFIFragment : Fragment(R.layout.fragment_wifi) {
    /**
     * Scoped to this fragment by viewModels(), so it lives across configuration changes; it holds
     * the connectivity flag and the network being joined.
     */
    val viewModel: WifiViewModel by viewModels()

    /** The location permission's answer when the password dialog last opened; null before. */
    @JvmField
    var permissionGranted: Boolean? = null

    @JvmField
    var webView: WebView? = null

    @JvmField
    var webGroup: Group? = null

    @JvmField
    var mainGroup: Group? = null

    private val wifiAdapter = WifiListAdapter()

    /**
     * Both launchers are registered while the fragment is being constructed, because the Activity
     * Result API requires registration before the fragment starts; the connect result screen's
     * answer goes to VpnResultListener.
     */
    private val connectResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult(), VpnResultListener(this))

    private val locationLauncher =
        registerForActivityResult(ActivityResultContracts.RequestPermission(), WifiResultRefreshListener(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        webView = view.findViewById(R.id.webView)
        webGroup = view.findViewById(R.id.webGroup)
        mainGroup = view.findViewById(R.id.mainGroup)
        view.findViewById<RecyclerView>(R.id.rvWifi).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = wifiAdapter
        }
        // Every tap asks for fine location again, and the callback gets the tapped row's bean, so
        // the answer is tied to that network.
        wifiAdapter.setOnItemClickListener { _, _, position ->
            PermissionUtils.permission(Manifest.permission.ACCESS_FINE_LOCATION)
                .callback(ConnectPermissionCallback(this, wifiAdapter.getItem(position)))
                .request()
        }
        view.findViewById<View>(R.id.tvNetInformation).setOnClickListener(NetScanClickListener(this))
        view.findViewById<View>(R.id.tvNetworkTest).setOnClickListener(NetScanAlwaysClickListener(this))
        view.findViewById<View>(R.id.tvWebBack).setOnClickListener(WebBackClickListener(this))
        // Loads the page from resources and swaps visibility so the web group shows and the list's
        // group is gone; the safe calls make this a no-op if a view was not found.
        view.findViewById<View>(R.id.tvWeb).setOnClickListener {
            webView?.loadUrl(getString(R.string.web_url))
            webGroup?.visibility = View.VISIBLE
            mainGroup?.visibility = View.GONE
        }

        // Scanning needs fine location. If the dialog is declined, no system request is made and
        // the list stays unfilled.
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION)
            == PackageManager.PERMISSION_GRANTED
        ) {
            refreshWifiList()
        } else {
            WifiSystemDialog(requireContext()).apply {
                callback = { ok -> if (ok) locationLauncher.launch(Manifest.permission.ACCESS_FINE_LOCATION) }
            }.show()
        }
    }

    override fun onResume() {
        super.onResume()
        // Read again on every resume because connectivity can change while the page is away; a
        // null active network counts as not connected.
        val connectivity = requireContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        viewModel.networkEnabled = connectivity.activeNetworkInfo?.isConnected == true
    }

    fun refreshWifiList() {
        // Replaces the adapter's whole list with the result of a fresh scan.
        wifiAdapter.setList(WifiViewModel.scanWifis())
    }

    fun showPasswordDialog(granted: Boolean, bean: WIFIBean) {
        // Both are stored before the dialog is built, so anything reading permissionGranted or
        // viewModel.wifiBean sees this attempt.
        permissionGranted = granted
        viewModel.wifiBean = bean
        val dialog = WifiPasswordDialog(requireContext(), bean)
        dialog.onConnectListener = { password, wifi ->
            val showResult: (Boolean) -> Unit = { success ->
                lifecycleScope.launch(Dispatchers.Main) {
                    dialog.dismiss()
                    connectResultLauncher.launch(
                        Intent(requireContext(), WiFiConnectResultActivity::class.java)
                            .putExtra("isConnectSuccess", success)
                            .putExtra("wifiName", wifi.wifiName)
                    )
                }
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // From Android 10 (Q) the view model connects and reports through separate success
                // and failure callbacks; older versions use connectWiFi below.
                WifiViewModel.connect(wifi.wifiName, password, { showResult(true) }, { showResult(false) })
            } else {
                lifecycleScope.launch {
                    val scope = CoroutineScope(Dispatchers.IO)
                    // Bridges connectWiFi to showResult: connectWiFi receives the continuation,
                    // and the Boolean it resumes with becomes the outcome. Its IO scope is not a
                    // child of lifecycleScope, so cancelling the wait does not cancel that work.
                    showResult(suspendCancellableCoroutine { continuation ->
                        scope.launch { connectWiFi(viewModel, password, continuation, scope) }
                    })
                }
            }
        }
        dialog.show()
    }
}
