/*
 * Checks LocaleUtils.setLocale on the application's resources. A blank tag leaves the system
 * locale in place, a bare language or a comma-separated language and country pair sets that
 * locale, and Auto restores the system locale.
 */
package app.util

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class LocaleUtilsTest {
    @Test
    fun setLocaleChangesTheResourcesLocaleUnlessBlank() {
        val app = RuntimeEnvironment.getApplication()
        fun locale() = app.resources.configuration.locales[0]
        val system = locale()
        LocaleUtils.setLocale(app, " ")
        assertEquals(system, locale())
        LocaleUtils.setLocale(app, "zh")
        assertEquals(Locale("zh"), locale())
        LocaleUtils.setLocale(app, "zh,CN")
        assertEquals(Locale("zh", "CN"), locale())
        LocaleUtils.setLocale(app, "Auto")
        assertEquals(system, locale())
    }
}
