/*
 * Runs the system ping command for one entry, reads all of its output, and takes the average
 * round-trip time from the summary line. It stores that time in pingTime rounded to two decimals,
 * or -1 when the output is empty or cannot be parsed.
 */
package com.brivofen.fly.wifi.ui.net

import com.brivofen.fly.wifi.adver.NetSpeedBean
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlin.math.roundToLong

fun networkPingOne(i: NetSpeedBean) {
    // Sends three echo requests, with a 2.3 second deadline for the whole run.
    val p = Runtime.getRuntime().exec("ping -c 3 -w 2.3 " + i.ip.trim())
    // 读取结果。
    var res = p.inputStream
    var s = ""
    if (res != null) {
        try {
            val infoStream = ByteArrayOutputStream()
            val buf = ByteArray(8192)
            var r: Int
            while (res.read(buf, 0, 8192).also {
                    r = it
                } != -1) {
                infoStream.write(buf, 0, r)
            }
            s = infoStream.toString("UTF-8")
        } catch (e: IOException) {
            e.printStackTrace()
        } finally {
            try {
                res.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // release resources;
            p.destroy()
        }
    }
    // 分割数据。
    var t = -1f
    if (s.isNotEmpty()) {
        try {
            // Skips the marker and the " = " after it, so "min/avg/max/mdev = 10.1/12.3/15.0"
            // leaves "10.1/12.3/15.0", and data[1] is the average.
            s = s.substring(s.indexOf("min/avg/max/mdev") + 19)
            val data = s.split("/").toTypedArray()
            t = if (data.isEmpty()) {
                -1f
            } else {
                data[1].toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            t = -1f
        }
    }
    // Round to two decimal places.
    i.pingTime = (t * 100).roundToLong() / 100f
}
