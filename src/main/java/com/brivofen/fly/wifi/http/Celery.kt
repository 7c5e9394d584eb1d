/*
 * Builds a record of device, locale and network details, with a default for every field taken from
 * Build, Locale, the telephony service, IpManagers or HttpDefaults, so a call with no arguments
 * fills it in. The defaults are evaluated for each instance, so altern is the creation time in
 * milliseconds and serious is a new 32-character UUID with no dashes.
 */
package com.brivofen.fly.wifi.http

import android.content.Context
import android.os.Build
import android.telephony.TelephonyManager
import androidx.annotation.Keep
import com.brivofen.fly.wifi.App
import base.BaseEntity
import java.util.Locale
import java.util.UUID

@Keep
data class Celery(
    val altern: Long = System.currentTimeMillis(),
    val remit: String = HttpDefaults.defaultRemit,
    // Network operator code with the MNC placed before the MCC, or "" when unavailable
    val fungi: String = try {
        val telephonyManager = App.instant.getSystemService(
            Context.TELEPHONY_SERVICE
        ) as TelephonyManager
        val operator = telephonyManager.networkOperator
        /**
         * An operator string shorter than three characters makes substring throw, and the catch
         * below turns that into "".
         */
        if (null != operator && operator.isNotEmpty()) {
            val mcc = operator.substring(0, 3)
            // For example, "310260" gives mcc "310" and mnc "260", so fungi becomes "260310".
            val mnc = operator.substring(3)
            "${mnc}${mcc}"
        } else ""
    } catch (_: Throwable) {
        ""
    },
    val brine: String = IpManagers.ipAddress,
    val lever: String = Build.VERSION.RELEASE,
    val agog: String = Build.MODEL,
    val gurkha: String = "1.1.1",
    val cloud: String = Locale.getDefault().country,
    val matte: String = Build.VERSION.RELEASE,
    val somehow: String = Build.BRAND,
    val fallow: String = HttpDefaults.defaultBrand,
    val serious: String = UUID.randomUUID().toString().replace("-", ""),
    val walkover: String = HttpDefaults.defaultRemit,
    val burnout: String = "com.flywifi.bee",
    val rotary: String = "${Locale.getDefault().language}_${Locale.getDefault().country}",
    val mohammed: String = "teledyne",
    val gravy: String = Build.MANUFACTURER,
) : BaseEntity()
