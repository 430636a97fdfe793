package com.ss.autotap.autoclicker.vclicker.model

/** One update rule of the force_update_new_app JSON; a missing key stays null. */
class Rule(
    val target: String?,
    val type: Int?,
    val minVersion: Int?,
    val maxVersion: Int?,
    val startDay: String?,
    val endDay: String?
)
