/*
 * Tests ManageConfigurationsActivity against configurations written beforehand through
 * ConfigurationManager and TargetRunner. It covers listing, renaming, copying, deleting, playing,
 * and export and import through a document-picker result supplied by the test. Results are read
 * back from storage with a fresh ConfigurationManager rather than from the activity, so each check
 * sees only what was persisted. The main looper is idled around launches and clicks because the
 * list and the effects of each action appear only after queued work runs. The last test checks
 * MainActivity's configuration choice dialog.
 */
package com.ss.autotap.autoclicker.vclicker.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ListView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.test.core.app.ApplicationProvider
import app.clicker.ConfigurationManager
import app.clicker.TargetRunner
import app.util.MMKVUtils
import com.google.gson.Gson
import com.ss.autotap.autoclicker.vclicker.R
import com.ss.autotap.autoclicker.vclicker.model.Configuration
import com.ss.autotap.autoclicker.vclicker.model.SaveConfiguration
import com.ss.autotap.autoclicker.vclicker.model.TargetModel
import com.ss.autotap.autoclicker.vclicker.views.ControllerBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ManageConfigurationsActivityTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
    }

    /**
     * Saves one target per configuration, whose second argument is the configuration id; the
     * export test reads this back as xPos 1 for the second entry. The configuration list itself is
     * saved once, after all names are added.
     */
    private fun store(vararg names: String) {
        val m = ConfigurationManager()
        for (n in names) {
            val c = m.createConfiguration(n)
            m.addConfiguration(c)
            TargetRunner.saveTargets(arrayListOf(TargetModel(0, c.id, 2, -1, -1, 3, 1, 0)), c)
        }
        m.saveConfigurations()
    }

    /**
     * A new manager loading from storage, so the result reflects only what the activity persisted.
     */
    private fun saved() = ConfigurationManager().apply { loadConfigurations() }.getConfigurations()

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    private fun launch(): ManageConfigurationsActivity {
        val a = Robolectric.buildActivity(ManageConfigurationsActivity::class.java).setup().get()
        idle()
        return a
    }

    private fun list(a: Activity) = a.findViewById<ListView>(R.id.configurations_list)

    /**
     * Idling first lets the list lay out its rows so getChildAt finds one; idling afterwards runs
     * whatever the click posted.
     */
    private fun click(a: Activity, row: Int, button: Int) {
        idle()
        list(a).getChildAt(row).findViewById<View>(button).performClick()
        idle()
    }

    private fun dialogOk() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    /**
     * Fires the toolbar menu item, takes the picker request it started, and answers it with
     * RESULT_OK and a file URI, as a document picker would.
     */
    private fun pickFile(a: Activity, menuId: Int, file: File) {
        a.findViewById<Toolbar>(androidx.appcompat.R.id.action_bar).menu.performIdentifierAction(menuId, 0)
        val request = shadowOf(a).nextStartedActivityForResult
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    @Test
    fun listsNamesOrEmptyText() {
        // Nothing is stored yet, so the empty text is visible; the second launch sees two rows in
        // stored order.
        assertEquals(View.VISIBLE, launch().findViewById<View>(R.id.no_configuration_text).visibility)
        store("Alpha", "Beta")
        val a = launch()
        assertEquals(View.GONE, a.findViewById<View>(R.id.no_configuration_text).visibility)
        assertEquals(2, list(a).childCount)
        assertEquals("Beta", list(a).getChildAt(1).findViewById<android.widget.TextView>(R.id.configuration_name).text.toString())
    }

    @Test
    fun renameSavesNameAndRefusesEmpty() {
        store("Alpha")
        val a = launch()
        click(a, 0, R.id.edit_button)
        // The rename field is found as the first EditText among the dialog's touchable views.
        fun input() = ShadowDialog.getLatestDialog().window!!.decorView.touchables.filterIsInstance<EditText>()[0]
        input().setText("")
        dialogOk()
        assertEquals(app.getString(R.string.cannot_edit_text), ShadowToast.getTextOfLatestToast())
        assertEquals("Alpha", saved()[0].name)
        click(a, 0, R.id.edit_button)
        input().setText("Renamed")
        dialogOk()
        assertEquals("Renamed", saved()[0].name)
    }

    @Test
    fun copyAddsNextIdWithSameTargets() {
        store("Alpha", "Beta")
        click(launch(), 0, R.id.copy_button)
        val configs = saved()
        // Alpha and Beta hold ids 0 and 1, so copying row 0 appends id 2 with Alpha's name and an
        // equal target list.
        assertEquals(listOf(0, 1, 2), configs.map { it.id })
        assertEquals("Alpha", configs[2].name)
        assertEquals(TargetRunner.loadTargets(configs[0]), TargetRunner.loadTargets(configs[2]))
    }

    @Test
    fun deleteRemovesRowAndTargets() {
        store("Alpha", "Beta")
        val a = launch()
        click(a, 0, R.id.delete_button)
        dialogOk()
        assertEquals(listOf("Beta"), saved().map { it.name })
        assertEquals(1, list(a).childCount)
        // Deleting also drops the targets stored under the key built from the removed id, which is
        // 0 here.
        assertEquals(null, MMKVUtils.getString("configuration_targets_data_0", null))
    }

    @Test
    fun playStartsServiceAndFinishes() {
        store("Alpha", "Beta")
        val a = launch()
        click(a, 1, R.id.play_button)
        val service = shadowOf(app).nextStartedService
        assertEquals("com.ss.autotap.autoclicker.vclicker.as.WorkerService", service.component!!.className)
        // Row 1 is Beta, so the service gets index 1, and the activity finishes after starting it.
        assertEquals(1, service.getIntExtra("index", -1))
        assertTrue(a.isFinishing)
    }

    @Test
    fun exportWritesEveryConfigurationWithTargets() {
        store("Alpha", "Beta")
        val file = File(app.filesDir, "configs.txt")
        // The 27-character phrase repeated 40 times leaves 1080 characters of old content. Parsing
        // the read-back therefore checks that the export left none of that old text behind.
        file.writeText("an older and longer export ".repeat(40))
        pickFile(launch(), R.id.export_action, file)
        val exported = ConfigurationManager().parseConfigurations(file.readText())!!
        assertEquals(listOf("Alpha", "Beta"), exported.map { it.name })
        assertEquals(1, exported[1].targets!![0].xPos)
    }

    @Test
    fun importAppendsWithNewIdsAndTargets() {
        store("Alpha")
        val target = TargetModel(1, 5, 6, 7, 8, 2, 0, 300)
        val file = File(app.filesDir, "in.txt")
        // The file gives id 9, but the import appends after Alpha's id 0, so it is expected to
        // receive id 1 with its target unchanged.
        file.writeText(Gson().toJson(listOf(SaveConfiguration(Configuration(9, "Gamma", 2, 60, 3, true), arrayListOf(target)))))
        val a = launch()
        pickFile(a, R.id.import_action, file)
        assertEquals(app.getString(R.string.import_successfully), ShadowToast.getTextOfLatestToast())
        assertEquals(2, list(a).childCount)
        val imported = saved()[1]
        assertEquals(1, imported.id)
        assertEquals(listOf(target), TargetRunner.loadTargets(imported))
        // the picked file is no longer held open
        assertEquals(0, File("/proc/self/fd").listFiles()!!.count { it.canonicalPath == file.canonicalPath })
    }

    @Test
    fun badImportFileChangesNothing() {
        store("Alpha")
        val file = File(app.filesDir, "bad.txt")
        file.writeText("not a configuration")
        pickFile(launch(), R.id.import_action, file)
        assertEquals(app.getString(R.string.cannot_import), ShadowToast.getTextOfLatestToast())
        // An unparsable file leaves the stored list as it was and shows the cannot_import toast.
        assertEquals(listOf("Alpha"), saved().map { it.name })
    }

    @Test
    fun mainChoiceDialogListsTheNamesWithBullets() {
        store("Alpha", "Beta")
        // With mode reset and two configurations stored, the multi-mode button opens a choice
        // dialog. Its adapter items are the names, each prefixed with a bullet and a space.
        ControllerBar::class.java.getDeclaredField("mode").apply { isAccessible = true }.setInt(null, 0)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        a.findViewById<View>(R.id.enable_multi_mode_button).performClick()
        val names = ShadowDialog.getLatestDialog().findViewById<ListView>(R.id.configurations_list).adapter
        assertEquals(listOf("• Alpha", "• Beta"), (0 until names.count).map { names.getItem(it) })
    }
}
