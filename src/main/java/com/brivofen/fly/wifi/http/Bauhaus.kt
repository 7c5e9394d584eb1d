/*
 * Data class on BaseEntity, where state copies adUnitId unless given, and compass, priggish,
 * secure and nimble must be passed.
 */
package com.brivofen.fly.wifi.http

import androidx.annotation.Keep
import base.BaseEntity

@Keep
data class Bauhaus(
    val adUnitId: String = "",
    val stout: String = "",
    val braniff: String = "",
    val state: String = adUnitId,
    val compass: String,
    val priggish: String,
    val secure: String,
    val nimble: String
) : BaseEntity()
