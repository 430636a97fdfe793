package com.ss.autotap.autoclicker.vclicker.model

/** A configuration with its targets: the record of export and import. */
class SaveConfiguration(configuration: Configuration, val targets: ArrayList<TargetModel>?) :
    Configuration(
        configuration.id,
        configuration.name,
        configuration.stopConditionChecked,
        configuration.timeCountValue,
        configuration.numberOfCycles,
        configuration.antiDetection
    )
