/*
 * Tests ConfigurationManager's id allocation, duplication, export and import round trip, and its
 * handling of malformed JSON. Each test starts from an empty MMKVUtils store. managerWith builds a
 * manager that holds configurations with the given ids, added in that order.
 */
package app.clicker

import android.net.Uri
import androidx.test.core.app.ApplicationProvider
import app.util.MMKVUtils
import com.ss.autotap.autoclicker.vclicker.model.TargetModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ConfigurationManagerTest {
    private val app = ApplicationProvider.getApplicationContext<android.app.Application>()

    @Before
    fun setUp() {
        MMKVUtils.mmkv = null; MMKVUtils.prefs = null; MMKVUtils.init(app)
    }

    private fun managerWith(vararg ids: Int) = ConfigurationManager().apply {
        for (id in ids) addConfiguration(createConfiguration(null).also { it.id = id })
    }

    @Test
    fun createdAndDuplicatedIdsFollowTheLastId() {
        val m = ConfigurationManager()
        val first = m.createConfiguration(null)
        // An empty manager starts at id 0 and names a new configuration after its id when the name
        // passed is null.
        assertEquals(0, first.id)
        assertEquals("Config 0", first.name)
        val last = managerWith(0, 4, 2)
        // With ids added as 0, 4 and 2, the next id is 3. It follows the last id added, not the
        // largest.
        assertEquals(3, last.createConfiguration("x").id)
        val copy = last.duplicateConfiguration(1)
        // The copy also gets 3, so createConfiguration alone did not advance the ids. The count of
        // 4 shows that only the copy was stored.
        assertEquals(3, copy.id)
        assertEquals(4, last.getConfigurationCount())
    }

    @Test
    fun exportThenImportAppendsWithNewIdsAndTargets() {
        val m = managerWith(0, 5)
        val targets = arrayListOf(TargetModel(0, 1, 2, -1, -1, 3, 1, 0))
        TargetRunner.saveTargets(targets, m.getConfiguration(1))
        val uri = Uri.fromFile(File(app.filesDir, "round.txt"))
        m.exportConfigurations(app, uri)
        assertTrue(m.importConfigurations(app, uri))
        // The two imported configurations are appended after ids 0 and 5 and get fresh ids 6 and
        // 7.
        assertEquals(listOf(0, 5, 6, 7), m.getConfigurations().map { it.id })
        // The targets saved for the second configuration travel with the export to its imported
        // copy at index 3.
        assertEquals(targets, TargetRunner.loadTargets(m.getConfiguration(3)))
        // A new manager loading from storage finds all 4, so the import was also persisted.
        assertEquals(4, ConfigurationManager().apply { loadConfigurations() }.getConfigurationCount())
    }

    @Test
    fun malformedJsonImportsNothing() {
        val m = managerWith(0)
        // Truncated JSON yields an empty list rather than null or an exception.
        assertEquals(0, m.parseConfigurations("[{\"id\":")!!.size)
        val file = File(app.filesDir, "bad.txt").apply { writeText("{oops") }
        assertFalse(m.importConfigurations(app, Uri.fromFile(file)))
        assertEquals(1, m.getConfigurationCount())
        // A corrupt stored list must not replace the configurations already in memory when it is
        // loaded.
        MMKVUtils.put("multi_mode_configurations_list", "{oops")
        m.loadConfigurations()
        assertEquals(1, m.getConfigurationCount())
    }
}
