/*
 * Builds the entries of a general settings screen and handles their clicks. Most entries only show
 * a value that configClient reads as an enum. The calendar and music-player entries also decode a
 * stored list into a summary and open a multi-select picker when clicked. Those pickers get their
 * choices from worker-thread queries run through runAsync, and the chosen values are written back
 * with saveEntryValue. Calendar access depends on the calendar permission group, and a permission
 * result that grants it refreshes the calendar entry through notifySettingChanged.
 */
package org.lansaza.app

import android.os.Bundle
import android.provider.CalendarContract
import androidx.annotation.WorkerThread
import java.util.LinkedList
import kotlin.Pair
import org.lansaza.app.resources.R
import org.lansaza.config.Permissions
import org.lansaza.lib.appsettings.data.AppSettingsEntry
import org.lansaza.lib.dialogs.ListDialogHelper
import org.lansaza.lib.extensions.nullIfEmpty
import org.lansaza.lib.options.ClockMode
import org.lansaza.lib.options.DayOfWeek
import org.lansaza.lib.options.Language
import org.lansaza.lib.options.MeasureUnit
import org.lansaza.lib.options.NetworkRefreshRate
import org.lansaza.lib.options.TapFeedback
import org.lansaza.lib.serialization.ListSerializer
import org.lansaza.lib.utils.PackageUtils
import org.lansaza.lib.utils.SettingsMapUtils

class GeneralSettingsActivity : BaseSettingsActivity() {
    override suspend fun getAppSettingsEntries(): List<AppSettingsEntry> {
        return listOf(
            AppSettingsEntry.create("settings_locale") { val entry = this
                entry.setTitleRes(R.string.settings_locale)
                entry.setValue(configClient.getEnum(entry.key, Language::class))
                entry.setIconRes(R.drawable.ic_settings_icon_display_language)
            },
            AppSettingsEntry.create("settings_clockmode") { val entry = this
                entry.setTitleRes(R.string.settings_clockmode)
                entry.setValue(configClient.getEnum(entry.key, ClockMode::class))
                entry.setIconRes(R.drawable.ic_settings_icon_clock_mode)
            },
            AppSettingsEntry.create("settings_first_weekday") { val entry = this
                entry.setTitleRes(R.string.settings_first_weekday)
                entry.setValue(configClient.getEnum(entry.key, DayOfWeek::class))
                entry.setIconRes(R.drawable.ic_settings_icon_first_day_of_the_week)
            },
            AppSettingsEntry.create("settings_unit") { val entry = this
                entry.setTitleRes(R.string.settings_unit)
                entry.setValue(configClient.getEnum(entry.key, MeasureUnit::class))
                entry.setIconRes(R.drawable.ic_settings_icon_measurement_unit)
            },
            AppSettingsEntry.create("settings_calendars") { val entry = this
                entry.setTitleRes(R.string.settings_calendars)
                entry.setIconRes(R.drawable.ic_settings_icon_calendar_select)
                // The stored string is decoded into the selected calendar names. An empty
                // selection shows the "all calendars" text instead of a blank value, while two
                // names such as Work and Home show as "Work, Home".
                val selected = ListSerializer.decode(configClient.getString(entry.key))

                val summary = selected
                    .takeIf{ it.isNotEmpty() }
                    ?.joinToString(", ")
                    ?: getString(R.string.dialog_calendar_all)
                entry.setValue(summary)

                // Each click checks the permission first. Without it, the only effect is a
                // permission request, so the picker can open only on a later click once the
                // permission is held.
                entry.setOnClick {
                    if (Permissions.calendarGroup.hasAllPermissions(this@GeneralSettingsActivity)) {
                        // queryCalendarNames runs as longCall, off the main thread, and the picker
                        // is built in resultCall. The display names are passed in both option
                        // positions, so the saved list holds display names. The current selection
                        // is decoded again from config at click time, so it reflects saves made
                        // after the entries were built.
                        runAsync(
                            longCall = { queryCalendarNames() },
                            resultCall = { calendarNames ->
                                ListDialogHelper.showListPicker(
                                    this@GeneralSettingsActivity,
                                    entry.titleRes,
                                    ListSerializer.decode(configClient.getString(entry.key)).toList<CharSequence>().toTypedArray(),
                                    calendarNames,
                                    calendarNames,
                                    { values ->
                                        saveEntryValue(entry, ListSerializer.encode(values.asList()))
                                    },
                                    R.string.dialog_calendar_all,
                                    true
                                )
                            }
                        )
                    } else {
                        // The answer arrives in onRequestPermissionsResult.
                        Permissions.calendarGroup.requestPermissions(this@GeneralSettingsActivity)
                    }
                }
            },
            AppSettingsEntry.create("settings_player") { val entry = this
                entry.setTitleRes(R.string.settings_player)
                entry.setValue(configClient.getString(entry.key))
                entry.setIconRes(R.drawable.ic_settings_icon_music_player)
                // This is the raw comma-separated string that was just set as the value. The
                // summary below replaces it for display, but the value itself stays unchanged.
                val extraValue = entry.value

                // Summary shows the app labels of the selected player packages
                val summary = extraValue?.toString()?.split(",")
                    ?.mapNotNull { it.nullIfEmpty() }
                    ?.takeIf{ it.isNotEmpty() }
                    ?.joinToString(", ") { PackageUtils.getLabelOrFallback(this@GeneralSettingsActivity, it, "") }
                    ?: getString(R.string.settings_player_automatic)
                // A stored "a,,b" splits into "a", "" and "b", the empty piece is dropped, and the
                // labels of a and b are joined with ", ". An empty or all-comma string leaves
                // nothing, so the automatic text is shown instead.
                entry.setSummary(summary)

                entry.setOnClick {
                    // Each pair's second elements go in the first option position and the first
                    // elements in the second. The picked values are joined with commas, which is
                    // the format the summary code splits on.
                    runAsync(
                        longCall = { queryPlayerMap() },
                        resultCall = { playerMap ->
                            ListDialogHelper.showListPicker(
                                this@GeneralSettingsActivity,
                                entry.titleRes,
                                configClient.getString(entry.key).split(",")
                                    .mapNotNull { it.nullIfEmpty() }
                                    .toTypedArray<CharSequence>(),
                                playerMap.map { it.second },
                                playerMap.map { it.first },
                                { player ->
                                    saveEntryValue(entry, player.joinToString(","))
                                },
                                R.string.settings_player_automatic,
                                true
                            )
                        }
                    )
                }
            },
            AppSettingsEntry.create("settings_tapfeedback") { val entry = this
                entry.setTitleRes(R.string.settings_tapfeedback)
                entry.setValue(configClient.getEnum(entry.key, TapFeedback::class))
                entry.setIconRes(R.drawable.ic_settings_icon_tap_feedback)
            },
            AppSettingsEntry.create("settings_weather_refresh") { val entry = this
                entry.setTitleRes(R.string.settings_weather_refresh)
                // This is the only entry that also sets a description.
                entry.setDescriptionRes(R.string.settings_weather_refresh_desc)
                entry.setValue(configClient.getEnum(entry.key, NetworkRefreshRate::class))
                entry.setIconRes(R.drawable.ic_settings_icon_network_refresh_rate)
            }
        )
    }

    override val activityTag: String
        get() = "settings_general"

    @WorkerThread
    private fun queryCalendarNames(): List<String> {
        // Without every calendar permission the result is an empty list, so the provider is
        // queried only while the permission is held.
        if (!Permissions.calendarGroup.hasAllPermissions(this)) {
            return listOf()
        }
        // A null cursor falls through to the empty list at the end. The use block closes the
        // cursor even when returning from inside it.
        contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf("_id", CalendarContract.Calendars.CALENDAR_DISPLAY_NAME),
            null,
            null,
            null
        )?.use {
            val calendarNames: MutableList<String> = LinkedList()
            while (it.moveToNext()) {
                // Column 1 is the display name in the projection; column 0, _id, is requested but
                // never read.
                calendarNames.add(it.getString(1))
            }
            return calendarNames
        }
        return listOf()
    }

    @WorkerThread
    private fun queryPlayerMap(): List<Pair<String, String>> {
        // Each map entry becomes a kotlin Pair of key and value, in the map's iteration order.
        return SettingsMapUtils.getMusicPlayers(this).entries.map {
            Pair(it.key, it.value)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setToolBarTitle(getString(R.string.settings_general))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only results that include READ_CALENDAR are handled. The code checks the whole
        // permission group again instead of reading grantResults or requestCode.
        if (permissions.contains(android.Manifest.permission.READ_CALENDAR)) {
            if (Permissions.calendarGroup.hasAllPermissions(this)) {
                // This refresh lets the calendar entry reflect the newly granted access.
                notifySettingChanged("settings_calendars")
            }
        }
    }
}
