/*
 * Base activity that sends a TBAManager event with "bauhaus" set to "session_start" each time a
 * subclass is created.
 */
package com.brivofen.fly.wifi.ui.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.brivofen.fly.wifi.http.TBAManager
import org.json.JSONObject

abstract class BaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 统计日志
        TBAManager.sendObject(JSONObject().apply {
            put("bauhaus", "session_start")
        })
    }
}
