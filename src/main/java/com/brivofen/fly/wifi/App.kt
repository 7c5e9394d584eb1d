/*
 * Application entry point that finds the current process's name by matching its pid against the
 * running process list, and runs the one-time setup only when that name equals the package name.
 * The setup initializes Firebase, builds the Room database held in the companion, starts MMKV and
 * the utility library, loads the referrer, and fills WIFIHelper's cached system services. It then
 * registers activity tracking and makes a series of TBAManager and IpManagers calls.
 */
package com.brivofen.fly.wifi

import android.app.ActivityManager
import android.app.Application
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.room.Room
import com.blankj.utilcode.util.Utils
import com.brivofen.fly.wifi.db.AppDatabase
import com.brivofen.fly.wifi.http.DeviceInfo
import com.brivofen.fly.wifi.http.IpManagers
import com.brivofen.fly.wifi.http.TBAManager
import com.brivofen.fly.wifi.manager.InstallReferrerManager
import com.tencent.mmkv.MMKV
import com.google.firebase.FirebaseApp
import org.json.JSONObject
import app.tracking.ActivityTracker

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        // Set first because WIFIHelper's getters read App.instant; it is lateinit, so reading it
        // earlier throws.
        instant = this
        val myPid = android.os.Process.myPid()
        val manager = instant.applicationContext.getSystemService(ACTIVITY_SERVICE) as ActivityManager
        var processName = ""
        // Other processes of this app report different names, so for them the setup block below is
        // skipped.
        for (processInfo in manager.runningAppProcesses) {
            if (processInfo.pid == myPid) {
                processName = processInfo.processName
            }
        }
        // Only the main process initializes the app components
        if (processName == packageName) {
            FirebaseApp.initializeApp(this)
            // Stays null in non-main processes, which is why the companion field is nullable.
            database = Room.databaseBuilder(this, AppDatabase::class.java, DB_NAME).build()
            MMKV.initialize(this)
            Utils.init(this)
            InstallReferrerManager.scope
            InstallReferrerManager.loadReferrer()
            // Pre-fills WIFIHelper's cached services; the null checks keep any value already set.
            if (WIFIHelper.wifiManager == null) WIFIHelper.wifiManager =
                instant.applicationContext.getSystemService(
                    WIFI_SERVICE
                ) as WifiManager?
            if (WIFIHelper.connectivityManager == null) WIFIHelper.connectivityManager =
                instant.applicationContext.getSystemService(
                    CONNECTIVITY_SERVICE
                ) as ConnectivityManager?
            registerActivityLifecycleCallbacks(ActivityTracker())
            DeviceInfo.prefetchKtxData()
            // The payload holds a single key that maps to an empty JSON object.
            val ev = JSONObject()
            ev.put("tuberous", JSONObject())
            TBAManager.sendObject(ev)

            IpManagers.fetchIpAddress()

            TBAManager.sendFirstOpen()

            TBAManager.start()
        }
    }


    companion object {
        lateinit var instant: App
        const val DB_NAME = "wifi_fly.db"
        var database: AppDatabase? = null
    }
}
