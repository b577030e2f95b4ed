/*
 * Shortens large counts for display; Locale.US keeps the decimal separator a dot whatever the
 * device's locale.
 */
package lib.common.core.util

import java.util.Locale

object CountFormatter {

    /** Below 10000 the plain number, else tens of thousands with one decimal and [unit]: 12345, "万" -> "1.2万". */
    fun format(count: Long, unit: String): String =
        if (count < 10000) count.toString() else String.format(Locale.US, "%.1f", count / 10000.0) + unit
}
