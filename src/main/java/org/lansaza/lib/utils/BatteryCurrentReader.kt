/*
 * Reads the battery current that the kernel reports through sysfs, and returns 0 whenever no value
 * can be had. On first use it looks for the first candidate path that exists and keeps that file
 * for the life of the process. Each readCurrentNow call then reads one line from the file and
 * parses it as an integer, with whatever unit and sign the driver behind it writes.
 */
package org.lansaza.lib.utils

import java.io.File

object BatteryCurrentReader {
    // sysfs files that may expose the battery current, checked in order
    private val candidatePaths = arrayOf(
        "/sys/class/power_supply/battery/current_now",
        "/sys/class/power_supply/battery/batt_current_now",
        "/sys/class/power_supply/android-battery/current_now",
        "/sys/class/power_supply/bms/current_now",
        "/sys/class/power_supply/ab8500_fg/current_now",
        "/sys/class/power_supply/bq27520/current_now",
        "/sys/class/power_supply/bq27541-bat/current_now",
        "/sys/class/power_supply/bq27541_battery/current_now",
        "/sys/class/power_supply/bq27x41/current_now",
        "/sys/class/power_supply/cw2015_battery/current_now",
        "/sys/class/power_supply/dollar_cove_battery/current_now",
        "/sys/class/power_supply/ds2784-fuelgauge/current_now",
        "/sys/class/power_supply/max17042-0/current_now",
        "/sys/class/power_supply/max170xx_battery/current_now",
        "/sys/devices/platform/cpcap_battery/power_supply/usb/current_now",
        "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/battery/current_now",
        "/sys/devices/platform/i2c-adapter/i2c-0/0-0036/power_supply/ds2746-battery/current_now",
        "/sys/devices/platform/msm-charger/power_supply/battery_gauge/current_now"
    )

    /**
     * Kotlin's lazy keeps the first result, null included, so a device with none of the paths
     * never searches again and every later read gives 0.
     */
    private val mCurrentFile: File? by lazy { findCurrentFile() }

    private fun findCurrentFile(): File? {
        for (path in candidatePaths) {
            val file = File(path)
            if (file.exists()) return file
        }
        return null
    }

    @JvmStatic
    fun readCurrentNow(): Int {
        return try {
            val file = mCurrentFile ?: return 0
            // Only the first line is read, and an empty file gives null and so 0.
            val raw = file.bufferedReader().use { it.readLine() } ?: return 0
            // Text that toInt rejects, such as a trailing space, throws NumberFormatException, and
            // the catch turns it into 0, as it does for read errors.
            raw.toInt()
        } catch (e: Exception) {
            0
        }
    }
}
