/*
 * Checks whether two epoch-millisecond instants fall on the same calendar date, in the default
 * time zone of Calendar.getInstance().
 */
package app.util

import java.util.Calendar

object DateUtils {

    fun isSameDay(day1: Long, day2: Long): Boolean {
        val calendat1 = Calendar.getInstance()
        val calendat2 = Calendar.getInstance()
        calendat1.timeInMillis = day1
        calendat2.timeInMillis = day2
        // Year, month and day of month must all match, so the same date in different years gives
        // false.
        return calendat1.get(Calendar.YEAR) == calendat2.get(Calendar.YEAR)
                && calendat1.get(Calendar.MONTH) == calendat2.get(Calendar.MONTH)
                && calendat1.get(Calendar.DAY_OF_MONTH) == calendat2.get(Calendar.DAY_OF_MONTH)
    }

}
