/*
 * Holds a name with a changeable pas value, kept from code shrinking.
 */
package com.brivofen.fly.wifi.ui.wifi

import androidx.annotation.Keep

@Keep
data class RememberPasBean(
    val name: String,
    var pas: String,
)
