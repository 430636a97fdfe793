/*
 * Lists saved click configurations and lets the user delete, rename, duplicate, run, import and
 * export them. onCreate inflates the layout, then builds a fresh ConfigurationManager, loads its
 * stored list and hands that list to a ConfigAdapter, whose row buttons call back into onDelete,
 * onEdit, onCopy and onPlay. Each edit changes the manager, persists it with saveConfigurations
 * and then calls notifyDataSetChanged, which relies on the adapter holding the same list the
 * manager edits. Import and export go through system document pickers whose results come back in
 * onActivityResult, told apart by the two request codes in the companion object.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import app.clicker.ConfigurationManager
import app.clicker.TargetRunner
import app.overlay.ConfigAdapter
import app.util.MMKVUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.`as`.WorkerService

/**
 * Acts as the adapter's action listener; each callback gets a row position that is used directly
 * as an index into the manager's list.
 */
class ManageConfigurationsActivity : BaseActivity(), ConfigAdapter.ConfigActionListener {
    /**
     * All three lateinit fields are assigned only in setupListView, so they can be used only after
     * onCreate has run.
     */
    private lateinit var configurationAdapter: ConfigAdapter
    private lateinit var configurationManager: ConfigurationManager
    private lateinit var listView: ListView

    /**
     * Order matters: the manager must be created and loaded before updateEmptyView and
     * getConfigurations read it, and the ListView gets its adapter last.
     */
    private fun setupListView() {
        initConfigurationManager()
        updateEmptyView()
        val configurations = configurationManager.getConfigurations()
        configurationAdapter = ConfigAdapter(this, R.layout.item_configuration, configurations, this)
        listView = findViewById(R.id.configurations_list)
        listView.adapter = configurationAdapter
    }

    /**
     * Replaces any earlier manager with a new one and fills it from storage.
     */
    private fun initConfigurationManager() {
        configurationManager = ConfigurationManager()
        configurationManager.loadConfigurations()
    }

    /**
     * Shows the empty-state text only while the manager holds no configurations; it is called
     * again after each change that can add or remove entries.
     */
    private fun updateEmptyView() {
        val emptyTextView = findViewById<TextView>(R.id.no_configuration_text)
        emptyTextView.visibility = if (configurationManager.hasConfigurations()) View.GONE else View.VISIBLE
    }

    /**
     * Asks for confirmation first; only the Yes button reaches deleteConfiguration, and No just
     * closes the dialog.
     */
    override fun onDelete(position: Int) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.delete_configuration_title)
        builder.setMessage(getString(R.string.delete_configuration_content))
        builder.setPositiveButton(android.R.string.yes) { _, _ -> deleteConfiguration(position) }
        builder.setNegativeButton(android.R.string.no, null)
        builder.create().show()
    }

    private fun deleteConfiguration(position: Int) {
        // The stored targets key is built from this configuration's id, so it has to be removed
        // before removeConfiguration drops the entry and the id can no longer be read at this
        // position.
        MMKVUtils.remove("configuration_targets_data_" + configurationManager.getConfiguration(position).id)
        configurationManager.removeConfiguration(position)
        configurationManager.saveConfigurations()
        configurationAdapter.notifyDataSetChanged()
        updateEmptyView()
    }

    /**
     * Starts the worker service with the chosen position and closes this screen.
     */
    override fun onPlay(position: Int) {
        WorkerService.startWithConfiguration(this@ManageConfigurationsActivity, position)
        finish()
    }

    override fun onCopy(position: Int) {
        // The duplicate is saved and redrawn first, then the list scrolls to its last row, for
        // example row 5 once there are 6 configurations.
        val newConfig = configurationManager.duplicateConfiguration(position)
        configurationManager.saveConfigurations()
        configurationAdapter.notifyDataSetChanged()
        this.listView.smoothScrollToPosition(configurationManager.getConfigurationCount() - 1)
        // Targets are kept per configuration, so they are read from the source at position and
        // written again under the new copy.
        val sourceTargets = TargetRunner.TargetStorage.loadTargets(configurationManager.getConfiguration(position))
        TargetRunner.TargetStorage.saveTargets(sourceTargets, newConfig)
    }

    /**
     * Prefills an input with the current name; only OK leads to a rename, and Cancel leaves the
     * entry unchanged.
     */
    override fun onEdit(position: Int) {
        val input = EditText(this)
        input.setText(configurationManager.getConfigurations()[position].name)
        input.layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val builder = AlertDialog.Builder(this)
        builder.setTitle(R.string.edit_configuration_name)
        builder.setView(input)
        builder.setPositiveButton(android.R.string.ok) { _, _ -> renameConfiguration(input, position) }
        builder.setNegativeButton(android.R.string.cancel, null)
        builder.create().show()
    }

    private fun renameConfiguration(input: EditText, position: Int) {
        // An empty name is refused with a toast and nothing is saved.
        if (TextUtils.isEmpty(input.text)) {
            Toast.makeText(this, R.string.cannot_edit_text, Toast.LENGTH_SHORT).show()
            return
        }
        // The name is changed in place on the object held in the manager's list, then saved and
        // redrawn.
        this.configurationManager.getConfigurations()[position].name = input.text.toString()
        configurationManager.saveConfigurations()
        configurationAdapter.notifyDataSetChanged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_configuration_manager)
        setTitle(R.string.manage_configurations)
        setupListView()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.manage_configurations_menu, menu)
        return true
    }

    /**
     * Import and export items open the matching document picker; other items fall through to the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.import_action -> importConfigurations()
            R.id.export_action -> exportConfigurations()
            else -> super.onOptionsItemSelected(item)
        }
        return true
    }

    /**
     * Opens the system picker for a plain-text document; the chosen uri comes back in
     * onActivityResult under REQUEST_CODE_FOR_IMPORT. If no app can handle the intent, a toast is
     * shown and the exception is reported to Crashlytics.
     */
    private fun importConfigurations() {
        try {
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            intent.addCategory(Intent.CATEGORY_OPENABLE)
            intent.type = "text/plain"
            startActivityForResultSafely(this, intent, REQUEST_CODE_FOR_IMPORT)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, R.string.device_not_suport_feature, Toast.LENGTH_SHORT).show()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    /**
     * Does nothing when there are no configurations; otherwise asks the system to create a
     * plain-text document, suggesting configs.txt as its name.
     */
    private fun exportConfigurations() {
        if (configurationManager.hasConfigurations()) {
            try {
                val intent = Intent(Intent.ACTION_CREATE_DOCUMENT)
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TITLE, "configs.txt")
                startActivityForResultSafely(this, intent, REQUEST_CODE_FOR_EXPORT)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, R.string.device_not_suport_feature, Toast.LENGTH_SHORT).show()
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        super.onActivityResult(requestCode, resultCode, resultData)
        // Cancelled pickers and results without data are ignored; the request code then decides
        // whether the returned uri is read from or written to.
        if (resultCode == RESULT_OK && resultData != null) {
            val uri = resultData.data
            when (requestCode) {
                REQUEST_CODE_FOR_IMPORT -> {
                    importFromUri(uri!!)
                }
                REQUEST_CODE_FOR_EXPORT -> {
                    // Writes the list to the document the user just created, then confirms with a
                    // toast.
                    configurationManager.exportConfigurations(this, uri!!)
                    Toast.makeText(this, R.string.export_successfully, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * The failure message is the default; only when importConfigurations returns true is the list
     * redrawn, the empty view refreshed and the success message shown.
     */
    private fun importFromUri(uri: Uri) {
        var messageId = R.string.cannot_import
        if (this.configurationManager.importConfigurations(this, uri)) {
            messageId = R.string.import_successfully
            configurationAdapter.notifyDataSetChanged()
            updateEmptyView()
        }
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show()
    }

    /**
     * Skips the launch when given a null intent.
     */
    private fun startActivityForResultSafely(activity: ComponentActivity, intent: Intent?, requestCode: Int) {
        if (intent == null) return
        activity.startActivityForResult(intent, requestCode)
    }

    companion object {
        /**
         * Tell the two picker results apart in onActivityResult; any other request code is ignored
         * there.
         */
        private const val REQUEST_CODE_FOR_IMPORT = 20
        private const val REQUEST_CODE_FOR_EXPORT = 21
    }
}
