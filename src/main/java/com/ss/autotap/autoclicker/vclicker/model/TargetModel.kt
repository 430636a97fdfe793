package com.ss.autotap.autoclicker.vclicker.model

/**
 * One stored target. Type 0 is a tap at (xPos, yPos); any other type is a swipe from (xPos, yPos)
 * to (xPos1, yPos1) over duration ms. The field names are the JSON keys of storage and export.
 */
data class TargetModel(
    var type: Int,
    var xPos: Int,
    var yPos: Int,
    var xPos1: Int,
    var yPos1: Int,
    var delayValue: Int,
    var delayUnit: Int,
    var duration: Int
)
