/*
 * Shows a static instructions screen for the multi-target mode, inflating its layout and setting
 * the title in onCreate.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.os.Bundle
import com.ss.autotap.autoclicker.vclicker.R

class MultiModeInstructionsActivity : BaseActivity() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_multi_mode_instructions)
		setTitle(R.string.multi_targets_mode)
	}
}
