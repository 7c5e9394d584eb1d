/*
 * Handles the confirm tap in WifiPasswordDialog. It checks the typed password against a cipher
 * type derived from the network's encryption text and, when asked, saves the name and password
 * pair in MMKV as a JSON list. It then hides the keyboard, shows a spinning connecting indicator
 * and passes the password and network to the dialog's onConnectListener. It reads and writes
 * dialog fields directly, so the dialog's views and wifiBean must be ready before a click.
 */
package com.brivofen.fly.wifi.ui.wifi

import android.text.TextUtils
import android.app.Activity
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.animation.LinearInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.brivofen.fly.wifi.WIFIHelper.WifiCipherType.WIF_INVALID
import com.brivofen.fly.wifi.WIFIHelper.WifiCipherType.WIFI_PASS
import com.brivofen.fly.wifi.WIFIHelper.WifiCipherType.WIFI_WEP
import com.brivofen.fly.wifi.WIFIHelper.WifiCipherType.WIFI_WPA
import com.tencent.mmkv.MMKV
import app.tracking.Analytics
import app.tracking.RememberedPasswordsListToken

/**
 * Implements (View) -> Unit, so an instance can be passed wherever a click lambda is expected.
 */
class WifiPasswordConfirmListener constructor(
    private val dialog: WifiPasswordDialog
) : (View) -> Unit {
    override fun invoke(v: View) {
        Analytics.logEvent("")
        val encryption = dialog.wifiBean.encryption
        // Mirrors the classification in connectWiFi, so both agree on which networks need a key.
        val wifiCipherType = if (TextUtils.isEmpty(encryption)) {
            WIF_INVALID
        } else if (encryption.contains("")) {
            WIFI_WEP
        } else if (encryption.contains("") || encryption.contains("") || encryption.contains("")) {
            WIFI_WPA
        } else {
            WIFI_PASS
        }
        // For keyed types, a blank password shows a toast, while one shorter than 8 characters
        // after trimming returns silently; for example, "  abc  " trims to "abc" (length 3) and is
        // rejected.
        if (wifiCipherType != WIFI_PASS && dialog.etPassword?.text?.trim().toString().isEmpty()) {
            Toast.makeText(dialog.context, "Please enter the Wi Fi password", Toast.LENGTH_SHORT).show()
            return
        } else if (wifiCipherType != WIFI_PASS && dialog.etPassword?.text?.trim().toString().length < 8) {
            return
        }

        if (dialog.rememberPassword) {
            val name: String = dialog.wifiBean.wifiName
            // The saved password is the untrimmed text, even though validation used the trimmed
            // form.
            val pwd: String = dialog.etPassword?.text.toString()

            val mainKv = MMKV.defaultMMKV()
            val saveRememberPas: ArrayList<RememberPasBean>? = ArrayList()
            val rememberPassword = mainKv.decodeString("remember_wifi_pas")
            if (!rememberPassword.isNullOrEmpty()) {

                val rememberPasss: ArrayList<RememberPasBean> = ArrayList()
                // If parsing fails, rememberPasss stays empty, so the saved list is replaced by
                // just the current entry.
                try {
                    val res =
                        Gson().fromJson<ArrayList<RememberPasBean>>(
                            rememberPassword,
                            RememberedPasswordsListToken().type
                        )
                    rememberPasss.addAll(res!!)
                } catch (e: JsonSyntaxException) {

                }

                if (rememberPasss.isNotEmpty()) {
                    // An existing name has its password replaced in place and a new name is
                    // appended, so names stay unique.
                    val indexOfFirst = rememberPasss.indexOfFirst { it.name == name }
                    if (indexOfFirst != -1) {
                        rememberPasss[indexOfFirst].pas = pwd
                    } else {
                        rememberPasss.add(RememberPasBean(name, pwd))
                    }
                } else {
                    rememberPasss.add(RememberPasBean(name, pwd))
                }
                saveRememberPas?.addAll(rememberPasss)
            } else {
                val pasBean = RememberPasBean(name, pwd)
                saveRememberPas!!.add(pasBean)
            }

            // The whole list is written back under the same key, but only when the JSON is
            // non-empty.
            val json = Gson().toJson(saveRememberPas)
            json?.let {
                if (it.isNotEmpty()) {
                    mainKv.encode("remember_wifi_pas", it)
                }
            }
        }

        // Hide the soft keyboard before showing the connecting state
        val activity = (dialog.context as Activity)
        (dialog.etPassword
            ?: activity.currentFocus)?.let {
            (activity.getSystemService(Context.INPUT_METHOD_SERVICE)
                    as InputMethodManager).hideSoftInputFromWindow(
                it.windowToken, 0
            )
        }

        dialog.clsConnecting?.visibility = View.VISIBLE

        // Pauses any animator from an earlier tap before its reference is replaced.
        dialog.connectingAnimator?.pause()
        val objectAnimator = ObjectAnimator.ofFloat(dialog.ivConnecting, "rotation", 0f, 360f)
        objectAnimator.repeatMode = ValueAnimator.RESTART
        objectAnimator.repeatCount = ValueAnimator.INFINITE
        objectAnimator.interpolator = LinearInterpolator()
        // One full turn every 666 ms, restarting forever until something stops connectingAnimator.
        objectAnimator.duration = 666
        dialog.connectingAnimator = objectAnimator
        dialog.connectingAnimator?.start()

        // Blocks back and outside-touch dismissal while the connection attempt runs.
        dialog.setCancelable(false)
        // Passes the untrimmed password; if no listener is set, no connection is started.
        dialog.onConnectListener?.invoke(dialog.etPassword?.text.toString(), dialog.wifiBean)
    }
}
