/*
 * Main screen of the clicker: it sets up remote config, ads, the rate prompt and an update check,
 * then keeps two mode toggles, single and multi, in step with the worker service. A toggle that is
 * checked means its mode is off, so a checked toggle enables that mode's settings and usage
 * buttons, and the shared buttons are enabled only while both toggles are checked. Clicks send
 * commands to WorkerService, and local broadcasts from elsewhere reset the toggles. The display
 * cutout's top inset is stored in the companion object so other code can read it through getOffset
 * without holding this activity.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.ToggleButton
import androidx.appcompat.app.AlertDialog
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.`as`.WorkerService
import com.ss.autotap.autoclicker.vclicker.views.ControllerBar
import app.settings.ClickerSettings
import app.clicker.AdManager
import app.clicker.ConfigurationManager
import app.rate.RateManager
import app.util.AccessibilityUtils
import app.util.TextCodec
import app.util.TrackingUtils
import app.util.UpdateUtils

class MainActivity : BaseActivity(), View.OnClickListener {

    /**
     * Log tag used by the broadcast receiver's debug output.
     */
    private val tag = "MainActivity"
    private lateinit var enableSingleModeButton: ToggleButton
    private lateinit var enableMultiModeButton: ToggleButton
    lateinit var singleModeSettingsButton: View
    lateinit var singleModeUsageButton: View
    lateinit var multiModeSettingsButton: View
    lateinit var multiModeUsageButton: View
    lateinit var manageConfigurationsButton: View
    lateinit var commonSettingsButton: View
    lateinit var troubleshootingButton: View
    /**
     * Guards against stacking accessibility dialogs, because onResume runs on every return to the
     * screen while the service is still off.
     */
    private var accessibilityDialogShown = false
    lateinit var firebaseRemoteConfig: FirebaseRemoteConfig

    /**
     * Measured here rather than in onCreate because the root window insets are only available once
     * the decor view is attached.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        checkDisplayCutout()
    }

    /**
     * A missing cutout gives an offset of 0; below API 28 the offset is left as it was. The value
     * is static, so the last attached instance wins.
     */
    private fun checkDisplayCutout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val cutout = window.decorView.getRootWindowInsets().displayCutout
            offset = cutout?.safeInsetTop ?: 0
        }
    }

    /**
     * initRemoteConfig must run before any use of firebaseRemoteConfig, because the field is
     * lateinit and the banner check reads it right away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        initRemoteConfig()
        initViews()
        // fetchAndActivate is not awaited, so this read and the update URL below see whatever
        // values are active at this moment, not the result of this launch's fetch.
        if(firebaseRemoteConfig.getBoolean("should_show_banner_ads")){
            AdManager.loadBanner(this, firebaseRemoteConfig)
        }
        updateTitle(true)
        loadSettings()

        // The receiver stays registered from here until onDestroy, so the toggles are reset even
        // while the screen is in the background.
        val filter = IntentFilter("BROADCAST_REACTIVE_SERVICE")
        filter.addAction("BROADCAST_CLOSE_CONTROLLER_BAR")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)

        // Configure the rate prompt
        val appRate = RateManager.getInstance(this)
        appRate.setInstallDays(2)
        appRate.setLaunchTimes(8)
        appRate.setRemindInterval(2)
        appRate.setShowNeutralButton(true)
        // The launch count is bumped before showIfNeeded runs its check.
        appRate.incrementLaunchCount()
        RateManager.showIfNeeded(this)

        val updateUrl = firebaseRemoteConfig.getString("force_update_new_app")
        UpdateUtils.checkForUpdates(this, updateUrl)
    }

    override fun onDestroy() {
        AdManager.removeBanner(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        super.onDestroy()
    }

    private fun loadSettings(){
        val settings = ClickerSettings(this)
        settings.loadSettings()
    }

    private fun initRemoteConfig(){
        FirebaseApp.initializeApp(this)
        firebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
        // 60*60 = 3600, so the remote values are fetched again at most once per hour.
        val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(60*60).build()
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        firebaseRemoteConfig.fetchAndActivate()
    }

    override fun onResume() {
        super.onResume()

        // With the accessibility service on but the worker stopped, the wake command is posted to
        // the main looper 10 ms later instead of being sent inline; with the service off, only the
        // prompt is shown.
        if (AccessibilityUtils.isServiceRunning(this)) {
            if (!WorkerService.isRunning()) {
                Handler().postDelayed(Runnable {
                    startWakeService()
                }, 10)
            }
        } else {
            showAccessibilityDialog()
        }

        // Runs on every resume, so the toggles follow the controller bar's mode after a return
        // from settings or another screen.
        syncToggleStates()
    }

    @SuppressLint("SetTextI18n")
    private fun initViews() {
        singleModeSettingsButton = findViewById<View>(R.id.single_mode_settings_button)
        singleModeSettingsButton.setOnClickListener(this)
        singleModeUsageButton = findViewById<View>(R.id.single_mode_usage_button)
        singleModeUsageButton.setOnClickListener(this)
        enableSingleModeButton = findViewById(R.id.enable_single_mode_button)
        enableSingleModeButton.setOnClickListener(this)
        multiModeSettingsButton = findViewById<View>(R.id.multi_mode_settings_button)
        multiModeSettingsButton.setOnClickListener(this)
        multiModeUsageButton = findViewById<View>(R.id.multi_mode_usage_button)
        multiModeUsageButton.setOnClickListener(this)
        enableMultiModeButton = findViewById(R.id.enable_multi_mode_button)
        enableMultiModeButton.setOnClickListener(this)
        manageConfigurationsButton = findViewById<View>(R.id.manage_configurations_button)
        manageConfigurationsButton.setOnClickListener(this)
        commonSettingsButton = findViewById<View>(R.id.common_settings_button)
        commonSettingsButton.setOnClickListener(this)
        troubleshootingButton = findViewById<View>(R.id.troubleshooting_button)
        troubleshootingButton.setOnClickListener(this)
        findViewById<ImageView>(R.id.settings).setOnClickListener(this)

        val appVersionTextView = findViewById<TextView>(R.id.app_version_text)
        appVersionTextView.text = "Ver " + TextCodec.getVersionName(this)
    }

    /**
     * Toggles are inverted: a checked toggle means its mode is idle. Mode 1 gives single unchecked
     * and multi checked; mode 2 gives the reverse; any other value checks both, which means
     * nothing is running.
     */
    fun syncToggleStates() {
        val mode = ControllerBar.getMode()
        enableSingleModeButton.isChecked = mode != 1
        enableMultiModeButton.isChecked = mode != 2
        updateButtonStates()
    }

    /**
     * A rejected start is logged rather than allowed to crash the resume.
     */
    private fun startWakeService() {
        try {
            WorkerService.sendCommand(this, "wake_service")
        } catch (ex: IllegalStateException) {
            TrackingUtils.logError("MainActivity", "startService", ex)
        }
    }

    fun updateTitle(showStoreName: Boolean) {
        setTitle(getString(R.string.app_name))
    }

    /**
     * The flag is set before the dialog is built and is cleared by Cancel or by any dismissal, so
     * the prompt can appear again on a later resume.
     */
    private fun showAccessibilityDialog() {
        if(accessibilityDialogShown){
            return
        }
        accessibilityDialogShown = true
        val builder: AlertDialog.Builder
        // Inflate the dialog contents
        val messageView: View = layoutInflater.inflate(R.layout.dialog_enable_accessibility_service, null)
        val button = messageView.findViewById<View>(R.id.tutorialButton)
        button.setOnClickListener { view -> openAccessibilityTutorial(view) }
        builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.accessibility_service)
        builder.setView(messageView)
        builder.setPositiveButton(android.R.string.ok) { dialog, which -> enableAccessibilityService(dialog, which) }
        builder.setNegativeButton(android.R.string.cancel) { dialog, which -> resetAccessibilityDialogShown(dialog) }
        builder.setOnDismissListener { dialog -> resetAccessibilityDialogShown(dialog) }
        builder.setCancelable(true)
        builder.show()
    }

    private fun resetAccessibilityDialogShown(dialog: DialogInterface) {
        accessibilityDialogShown = false
    }

    /**
     * ToggleButton flips its checked state before this listener runs, so the isChecked reads below
     * see the new state, not the state at the moment of the tap.
     */
    override fun onClick(v: View) {
        when (v.id) {
          R.id.settings -> {
              logClick("settings")
              openSettings()
          }
          R.id.common_settings_button -> {
              logClick("common_settings_button")
              safeStartActivity(this, Intent(this, CommonSettingsActivity::class.java))
          }
          // Now checked means the user turned multi mode off: stop the worker and free the single
          // toggle. Now unchecked means the user wants to start it, which goes through the
          // configuration picker.
          R.id.enable_multi_mode_button -> {
              logClick("enable_multi_mode_button")
              if (enableMultiModeButton.isChecked()) {
                  disableMode()
                  enableSingleModeButton.isChecked = true
                  updateButtonStates()
              } else {
                  showModeSelectionDialog()
              }
          }
          // Either way multi is re-checked, because only one mode may run at a time.
          R.id.enable_single_mode_button -> {
              logClick("enable_single_mode_button")
              if (enableSingleModeButton.isChecked()) {
                  disableMode()
              } else {
                  enableSingleMode()
              }
              enableMultiModeButton.isChecked = true
              updateButtonStates()
          }

          R.id.manage_configurations_button -> {
              logClick("manage_configurations_button")
              openManageConfigurations()
          }
          R.id.multi_mode_settings_button -> {
              logClick("multi_mode_settings_button")
              openMultiModeSettings()
          }
          R.id.multi_mode_usage_button -> {
              logClick("multi_mode_usage_button")
              openMultiModeInstructions()
          }
          R.id.troubleshooting_button -> {
              logClick("troubleshooting_button")
              openTroubleshooting(false)
          }
          R.id.single_mode_settings_button -> {
              logClick("single_mode_settings_button")
              openSingleModeSettings()
          }
          R.id.single_mode_usage_button -> {
              logClick("single_mode_usage_button")
              openSingleModeInstructions()
          }
        }
    }

    /**
     * Only INVISIBLE becomes VISIBLE; a GONE layout stays hidden.
     */
    fun showMainContentLayout(mainContentLayout: View) {
        if (mainContentLayout.getVisibility() == View.INVISIBLE) {
            mainContentLayout.setVisibility(View.VISIBLE)
        }
    }

    /**
     * A null intent is dropped silently instead of starting anything.
     */
    fun safeStartActivity(activity: Activity, intent: Intent?) {
        if (intent == null) {
            return
        }
        activity.startActivity(intent)
    }

    private fun disableMode() {
        WorkerService.sendCommand(this, "disable_mode")
    }

    /**
     * Example: single checked and multi unchecked (multi running) enables the single buttons and
     * disables the multi, configuration, common and troubleshooting buttons.
     */
    fun updateButtonStates() {
        val singleModeEnabled = enableSingleModeButton.isChecked()
        singleModeSettingsButton.isEnabled = singleModeEnabled
        singleModeUsageButton.isEnabled = singleModeEnabled

        val multiModeEnabled = enableMultiModeButton.isChecked()
        multiModeSettingsButton.isEnabled = multiModeEnabled
        multiModeUsageButton.isEnabled = multiModeEnabled
        manageConfigurationsButton.isEnabled = multiModeEnabled

        commonSettingsButton.isEnabled = singleModeEnabled && multiModeEnabled
        troubleshootingButton.isEnabled = singleModeEnabled && multiModeEnabled
    }


    private fun openAccessibilityTutorial(view: View) {
        val tutorialIntent = Intent(this, AccessibilityServiceTutorialActivity::class.java)
        safeStartActivity(this, tutorialIntent)
    }

    private fun enableAccessibilityService(dialog: DialogInterface?, which: Int) {
        AccessibilityUtils.openAccessibilitySettings(this)
    }

    private fun openMultiModeInstructions() {
        val intent: Intent = Intent(this, MultiModeInstructionsActivity::class.java)
        safeStartActivity(this, intent)
    }

    private fun openMultiModeSettings() {
        val intent: Intent = Intent(this, MultiModeSettingsActivity::class.java)
        safeStartActivity(this, intent)
    }

    private fun openSingleModeInstructions() {
        val intent: Intent = Intent(this, SingleModeInstructionsActivity::class.java)
        safeStartActivity(this, intent)
    }

    private fun openSingleModeSettings() {
        val intent: Intent = Intent(this, SingleModeSettingsActivity::class.java)
        safeStartActivity(this, intent)
    }

    private fun openSettings() {
        val intent: Intent = Intent(this, SettingActivity::class.java)
        safeStartActivity(this, intent)
    }

    /**
     * A call from the receiver tags the intent with the action FINISH; a button tap leaves the
     * action unset.
     */
    fun openTroubleshooting(fromReceiver: Boolean) {
        val intent: Intent = Intent(this, TroubleshootingActivity::class.java)
        if (fromReceiver) {
            intent.setAction("FINISH")
        }
        safeStartActivity(this, intent)
    }

    private fun openManageConfigurations() {
        val intent: Intent = Intent(this, ManageConfigurationsActivity::class.java)
        safeStartActivity(this, intent)
    }

    /**
     * With no saved configurations, the worker starts with id -1 and the dialog is skipped. The
     * multi toggle stays unchecked, meaning running, and single is checked so it cannot start
     * alongside.
     */
    private fun showModeSelectionDialog() {
        val configurationManager: ConfigurationManager = ConfigurationManager()
        configurationManager.loadConfigurations()
        if (configurationManager.getConfigurationCount() == 0) {
            // No multiple modes created.
            // Use the default settings for single mode.
            startWorkerMode(-1)
            enableSingleModeButton.isChecked = true
            updateButtonStates()
            return
        }
        // Re-checked before the dialog opens so that a cancel leaves multi mode shown as off; only
        // a pick or a new-config tap unchecks it again.
        enableMultiModeButton.isChecked = true
        val builder: AlertDialog.Builder = AlertDialog.Builder(this)
        builder.setOnDismissListener(DialogDismissListener())
        builder.setNegativeButton(android.R.string.cancel, null)
        val dialog: AlertDialog = builder.create()
        val messageView: View = LayoutInflater.from(this).inflate(R.layout.dialog_configuration_selection, null)
        val newConfigButton: View = messageView.findViewById<View>(R.id.new_config_button)
        newConfigButton.setOnClickListener(NewConfigClickListener(dialog))
        val configurationNames = configurationManager.getConfigurationNames()
        // List rows follow the order of getConfigurationNames, so a row's position is the id
        // passed to startWorkerMode.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, configurationNames)
        val configurationsListView = messageView.findViewById<ListView>(R.id.configurations_list)
        configurationsListView.setAdapter(adapter)
        configurationsListView.setOnItemClickListener(ConfigItemClickListener(dialog))
        configurationsListView.setDivider(null)
        dialog.setView(messageView)
        dialog.show()
    }

    /**
     * Unchecks multi before dismissing, so the dismiss listener sees a started mode and frees the
     * single toggle.
     */
    private inner class ConfigItemClickListener(private val dialog: AlertDialog) : AdapterView.OnItemClickListener {
        override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
            enableMultiModeButton.isChecked = false
            startWorkerMode(position)
            dialog.dismiss()
        }
    }

    /**
     * Starts the worker with id -1, the same id used when there are no saved configurations, then
     * dismisses.
     */
    private inner class NewConfigClickListener(private val dialog: AlertDialog) : View.OnClickListener {
        override fun onClick(v: View) {
            enableMultiModeButton.isChecked = false
            startWorkerMode(-1)
            dialog.dismiss()
        }
    }

    /**
     * Runs after every dismissal. If multi is still checked, nothing was chosen and no state
     * changes; otherwise a mode has started and single is checked so it stays idle.
     */
    private inner class DialogDismissListener : DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            if (enableMultiModeButton.isChecked()) {
                return
            }
            enableSingleModeButton.isChecked = true
            updateButtonStates()
        }
    }

    /**
     * modeId is a list position from the picker, or -1 for defaults or a new configuration.
     */
    fun startWorkerMode(modeId: Int) {
        WorkerService.startWithConfiguration(this, modeId)
    }

    private fun enableSingleMode() {
        WorkerService.sendCommand(this, "enable_single_mode")
    }

    private val receiver: BroadcastReceiver = MyBroadcastReceiver()

    private inner class MyBroadcastReceiver : BroadcastReceiver() {

        // A reactive broadcast reloads the toggles from the controller bar mode and then opens
        // troubleshooting. A close broadcast checks both toggles, so the screen shows nothing
        // running.
        override fun onReceive(context: Context, intent: Intent) {
            Log.d(tag, "onReceive: " + intent.action)
            if ("BROADCAST_REACTIVE_SERVICE" == intent.action) {
                syncToggleStates()
                openTroubleshooting(true)
            } else if ("BROADCAST_CLOSE_CONTROLLER_BAR" == intent.action) {
                enableSingleModeButton.isChecked = true
                enableMultiModeButton.isChecked = true
                updateButtonStates()
            }
        }
    }

    /**
     * Click reporting is gated by a remote flag, so analytics can be switched off without an app
     * update.
     */
    private fun logClick(clickName: String) {
        val manageClicks = firebaseRemoteConfig.getBoolean("report_firebase_click")
        if (manageClicks){
            TrackingUtils.logClick("MainActivity", clickName)
        }
    }

    companion object {
        private var state = 0
        /**
         * Written by checkDisplayCutout on each window attach; it is 0 until then.
         */
        private var offset = 0

        fun getState(): Int = state

        /** The vertical inset between screen and overlay coordinates: the cutout's safe top. */
        fun getOffset(): Int = offset
    }
}
