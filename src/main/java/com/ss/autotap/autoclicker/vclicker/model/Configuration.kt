package com.ss.autotap.autoclicker.vclicker.model

/**
 * A saved multi-mode configuration. The stop condition mirrors the single-mode settings: 0 runs
 * indefinitely, 1 stops after timeCountValue seconds, 2 after numberOfCycles cycles.
 */
open class Configuration(
    var id: Int,
    var name: String,
    var stopConditionChecked: Int,
    var timeCountValue: Int,
    var numberOfCycles: Int,
    var antiDetection: Boolean
) {
    fun copy(): Configuration =
        Configuration(id, name, stopConditionChecked, timeCountValue, numberOfCycles, antiDetection)
}
