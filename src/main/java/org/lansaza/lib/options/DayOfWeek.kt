/*
 * Weekdays in Monday-first order, so ordinal 0 is MONDAY; the ordinal drives the offset, the label
 * and the locale default.
 */
package org.lansaza.lib.options

import android.content.Context
import java.util.Calendar
import org.joda.time.LocalDate
import org.lansaza.lib.utils.EnumLocalizer

enum class DayOfWeek : EnumLocalizer {
    MONDAY,
    TUESDAY,
    WEDNESDAY,
    THURSDAY,
    FRIDAY,
    SATURDAY,
    SUNDAY;

    /**
     * Examples: MONDAY gives 0, TUESDAY gives (7-1)%7 = 6, SUNDAY gives 1.
     */
    fun getDayOfWeekOffset(): Int {
        return (7 - ordinal) % 7
    }

    /**
     * Joda numbers days 1 (Monday) through 7 (Sunday), so ordinal + 1 matches.
     */
    override fun label(context: Context): String {
        return LocalDate().withDayOfWeek(ordinal + 1).dayOfWeek().asText
    }

    /*
     * Statics
     */

    companion object {
        private fun getDayByIndex(index: Int): DayOfWeek {
            return values()[index % 7]
        }

        /**
         * Maps Calendar's 1 = Sunday to 7 = Saturday onto these ordinals: Sunday (1+5)%7 = 6,
         * Monday 7%7 = 0, Saturday 12%7 = 5.
         */
        private fun getFirstDayIndex(): Int {
            val cal = Calendar.getInstance()
            return (cal.firstDayOfWeek + 5) % 7
        }

        val default: DayOfWeek
            get() = getDayByIndex(getFirstDayIndex())
    }
}
