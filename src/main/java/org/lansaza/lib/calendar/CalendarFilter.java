/*
 * Declares four constants naming calendar filter choices, with no behavior.
 */
package org.lansaza.lib.calendar;

public enum CalendarFilter {
    NONE,
    ALLDAY,
    EVENT,
    REMINDER
}
