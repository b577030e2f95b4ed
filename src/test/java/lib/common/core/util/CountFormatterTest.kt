/*
 * Checks the 10000 switch point and that 12345 becomes 1.2345 tens of thousands, printed with one
 * decimal.
 */
package lib.common.core.util

import org.junit.Assert.assertEquals
import org.junit.Test

class CountFormatterTest {
    @Test
    fun plainBelowTenThousandElseOneDecimalAndUnit() {
        assertEquals("9999", CountFormatter.format(9999, "万"))
        assertEquals("1.0万", CountFormatter.format(10000, "万"))
        assertEquals("1.2万", CountFormatter.format(12345, "万"))
    }
}
