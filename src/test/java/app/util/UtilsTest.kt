/*
 * Checks Md5Hasher's lowercase hex digests, DateUtils.isSameDay by local calendar day, and the
 * crashlytics configure block setting keys of every value type.
 */
package app.util

import app.crashreport.ktx.configure
import app.crashreport.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import java.util.Calendar
import org.junit.Assert.*
import org.junit.Test

class UtilsTest {
    @Test
    fun md5AndSameDay() {
        assertEquals("900150983cd24fb0d6963f7d28e17f72", Md5Hasher.md5("abc"))
        assertEquals("66ddcd97cfdeabb2f6fb8a999b4bc76f", Md5Hasher.md5("é"))
        // Calendar months count from 0, so month 2 is March and night is 1 March at 23:59.
        val night = Calendar.getInstance().apply { set(2024, 2, 1, 23, 59) }.timeInMillis
        // 23 h 58 min earlier is 00:01 on the same day.
        val morning = night - 23 * 3_600_000 - 58 * 60_000
        assertTrue(DateUtils.isSameDay(morning, night))
        // Two minutes later is 00:01 on the next day, so even a small gap across midnight is not
        // the same day.
        assertFalse(DateUtils.isSameDay(night, night + 120_000))
        assertFalse(DateUtils.isSameDay(morning, morning + 24 * 3_600_000))
    }

    @Test
    fun configureSetsCrashKeys() {
        Firebase.crashlytics.configure { key("s", "x"); key("b", true); key("i", 1); key("l", 2L); key("f", 1f); key("d", 2.0) }
        assertEquals(mapOf("s" to "x", "b" to true, "i" to 1, "l" to 2L, "f" to 1f, "d" to 2.0), Firebase.crashlytics.customKeys)
    }
}
