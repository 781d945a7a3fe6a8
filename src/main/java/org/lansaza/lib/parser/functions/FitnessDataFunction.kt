/*
 * Implements a parser function that takes a data key, an optional start and end time, and an
 * optional activity name and/or segment index, then asks the fitness broker for the matching value
 * over that time window. evaluate first registers refresh flags and dependencies on the parser. It
 * then builds the window, which defaults to the current day, and splits the trailing arguments
 * into a text parameter and a numeric segment. The key is tested against the companion constants
 * in a fixed order, and the first matching branch registers a fitness requirement and returns the
 * broker's value, in metric or imperial units where isAllowed decides. Argument and parse
 * exceptions are rethrown as FunctionException.
 */
package org.lansaza.lib.parser.functions

import org.lansaza.config.BuildEnv
import org.lansaza.lib.UpdateFlags
import org.lansaza.lib.brokers.BrokerType
import org.lansaza.lib.brokers.FitnessBroker
import org.lansaza.lib.parser.ParserContext
import org.lansaza.lib.preset.validation.RequirementReason
import org.lansaza.lib.utils.MathUtils
import org.lansaza.lib.utils.UnitHelper
import org.lansaza.lib.R
import java.util.NoSuchElementException

/**
 * Parser function "fd": reads fitness data (steps, calories, distance, activity time and segments,
 * heart rate, sleep, elevation and floors) from the fitness broker.
 */
class FitnessDataFunction : DocumentedFunction("fd", R.string.function_fitness_title, R.string.function_fitness_desc, 1, 5) {

    override fun getIconResId(): Int {
        return R.drawable.ic_google_fit
    }

    /**
     * Always reports the function as enabled; no runtime condition is checked here.
     */
    override fun isEnabled(): Boolean {
        return true
    }

    /**
     * Registers the five arguments in the order evaluate reads them from the iterator: key, start,
     * end, activity or segment, then segment. The examples that follow are display entries that
     * use the $...$ expression syntax, combining fd with tf, df and mu.
     */
    init {

        addArgument(DocumentedFunction.ArgType.OPTION, "type", R.string.function_fitness_arg_param, false)
        addArgument(DocumentedFunction.ArgType.DATE, "start", R.string.function_dateformat_arg_date, true)
        addArgument(DocumentedFunction.ArgType.DATE, "end", R.string.function_dateformat_arg_date, true)
        addArgument(DocumentedFunction.ArgType.OPTION, "activity/segment", R.string.function_fitness_arg_activity, true)
        addArgument(DocumentedFunction.ArgType.OPTION, "segment", R.string.function_fitness_arg_segment, true)

        addFunctionExample(STEPS_ARG, R.string.function_fitness_example_stoday)
        addFunctionExample(CALS_ARG, R.string.function_fitness_example_ctoday)
        addFunctionExample(CALS_RESTING_ARG + ", a0d, a0d", R.string.function_fitness_example_ctodayi)
        addExample("\$fd($DIST_ARG_ALT)\$\$fd($DIST_UNIT_ARG)\$", R.string.function_fitness_example_dtoday)
        addFunctionExample(DIST_ARG, R.string.function_fitness_example_dtodaym)
        addFormattedExample(TIME_ARG, R.string.function_fitness_example_atime)
        addFunctionExample(STEPS_ARG + ", r1d, r1d", R.string.function_fitness_example_syesterday)
        addFunctionExample(COUNT_ARG, R.string.function_fitness_example_segcount)
        addExample("Last activity: \$fd($ACTIVITY_ARG, r1d, r0d, -1)\$ for \$tf(fd($TIME_ARG, r1d, r0d, -1))\$ \$df(\"hh:mma\", fd($START_ARG, r1d, r0d, -1))\$", R.string.function_fitness_example_seglast)
        addExample("\$fd($STEPS_ARG, 1w) / mu(abs, (tf(1w, D) + 1))\$", R.string.function_fitness_example_sweek)
        addExample("Active for \$tf(fd($TIME_ARG), H)\$ hours and \$tf(fd($TIME_ARG), m)\$ minutes", R.string.function_fitness_example_atime2)
        addExample("Sleep:\$tf(fd(" + SLEEP_ARG + ", 22hr1d, r0h))\$", R.string.function_fitness_example_sleep)
        addExample("Elevation:\$fd(elema)\$\$fd(elemu)\$", R.string.function_fitness_example_elevation)
        addExample("Floors:\$fd($FLOORS_ARG)\$", R.string.function_fitness_example_floors)
    }

    @Throws(FunctionException::class)
    override fun evaluate(arguments: Iterator<Any>, parser: ParserContext): Any {

        // Only preview evaluations register the fitness and per-minute update flags and the
        // refresh interval; normal evaluations skip them.
        if (parser.isPreview()) {
            parser.addUpdateFlag(UpdateFlags.FLAG_FITNESS)
            parser.addUpdateFlag(UpdateFlags.FLAG_TICK_MINUTE)
            parser.setRefreshInterval(512)
        }

        // In debug builds the requirement gets this function's name attached as its reason;
        // otherwise the current requirement passes through unchanged.
        parser.addDependency { _, current ->
            if (BuildEnv.isDebug()) {
                current.withReason(RequirementReason.ofFunction(name))
            } else current
        }

        try {
            // The key is required: with no arguments at all, next() throws NoSuchElementException,
            // which the catch below rethrows as FunctionException.
            val fitnessArg = arguments.next().toString().trim()
            val fitnessBroker = parser.getKContext().getBroker(BrokerType.FITNESS) as FitnessBroker

            // By default start today at 00:00
            var start = parser.getKContext().getDateTime().withHourOfDay(0).withMinuteOfHour(0)
            // Only hour and minute are replaced in the default, so seconds and milliseconds come
            // from the current time; a given start argument goes through toDateTime, which also
            // receives that default.
            if (arguments.hasNext()) {
                start = toDateTime(arguments.next(), parser, start)
            }
            // And ends at 23:59
            var end = parser.getKContext().getDateTime().withHourOfDay(23).withMinuteOfHour(59)
            if (arguments.hasNext()) {
                end = toDateTime(arguments.next(), parser, end)
            }

            // 2 * 60 * 1000 is two minutes in milliseconds; e.g. a 10:00 to 10:01 window spans
            // 60000 ms, below 120000, so the per-second flag is added. This runs before the order
            // check, so a reversed window also adds the flag before throwing.
            if (end.millis - start.millis < 2 * 60 * 1000) {
                // Ranges shorter than two minutes get an extra update flag
                parser.addUpdateFlag(UpdateFlags.FLAG_TICK_SECOND)
            }

            // A numeric argument is the segment, anything else is the activity and may be followed by a segment
            var paramString: String? = null
            // Integer.MIN_VALUE marks "no segment". For fd(steps, r1d, r0d, -1) the fourth
            // argument parses to -1 and paramString stays null; for fd(cals, a0d, a0d, resting, 2)
            // "resting" does not parse, so it becomes paramString and the fifth argument gives
            // paramInt 2. A text fourth argument with no fifth leaves paramInt at
            // Integer.MIN_VALUE.
            val paramValue = if (arguments.hasNext()) arguments.next().toString().trim() else null
            var paramInt = MathUtils.parseInt(paramValue, Integer.MIN_VALUE)
            if (paramInt == Integer.MIN_VALUE) {
                paramString = paramValue
                if (paramValue != null && arguments.hasNext()) {
                    paramInt = MathUtils.parseInt(arguments.next().toString().trim(), Integer.MIN_VALUE)
                }
            }
            // Equal timestamps are rejected too, so every broker call below gets a window whose
            // end is strictly after its start.
            if (end.isBefore(start) || end.isEqual(start)) {
                throw FunctionException("End date cannot be before start")
            }

            val startTs = start.millis
            val endTs = end.millis
            // The steps key returns the broker's getActiveTime result for the window, activity
            // name and segment; the fitness requirement is registered after the call returns.
            if (STEPS_ARG.equals(fitnessArg, ignoreCase = true)) {
                val steps = fitnessBroker.getActiveTime(startTs, endTs, paramString, paramInt)
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                return steps
            }

            // Containment, not equality, so cals, calsr and calst all enter here, as does any
            // other key containing cals in any case.
            if (fitnessArg.contains(CALS_ARG, ignoreCase = true)) {

                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                val calorieParam = paramString?.lowercase()?.trim()
                var calorie_type: String? = calorieParam
                // Known calorie types select a field below, any other value is passed to the broker
                if (calorie_type.isNullOrEmpty() ||
                        listOf("active", "inactive", "resting", "total").contains(calorie_type)) {
                    calorie_type = null
                }
                // Example: fd(calsr, a0d, a0d) leaves calorieParam null, so the broker gets a null
                // type and the key match below returns the resting field. fd(cals, a0d, a0d,
                // walking) passes walking to the broker and still returns the active field,
                // because walking is not one of the four names.
                val calories = fitnessBroker.getCalories(startTs, endTs, calorie_type, paramInt)
                if (calories != null) {
                    when (calorieParam) {
                        "active" -> return calories.active
                        "inactive", "resting" -> return calories.resting
                        "total" -> return calories.total
                        else -> when (fitnessArg) {
                            // This inner match is exact and case-sensitive: a key that passed the
                            // containment test but is not exactly cals, calsr or calst ends in the
                            // exception.
                            CALS_ARG -> return calories.active
                            CALS_RESTING_ARG -> return calories.resting
                            CALS_TOTAL_ARG -> return calories.total
                            else -> throw FunctionException("Invalid calories parameter: " + fitnessArg)
                        }
                    }
                } else {
                    // A null result from the broker yields 0f instead of an error.
                    return 0f
                }
            }

            if (DIST_ARG.equals(fitnessArg, ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                return fitnessBroker.getDistance(startTs, endTs, paramString, paramInt)
            }

            if (DIST_ARG_ALT.equals(fitnessArg, ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                val meters = fitnessBroker.getDistance(startTs, endTs, paramString, paramInt)
                val km: Float
                // Produces a distance with two decimals. The metric path divides the metres by 10
                // and later by 100, so 12340 becomes 12.34 km. The imperial path converts km to
                // miles, scales by 100 and truncates with toInt, so 12345 m gives 767 and then
                // 7.67 mi after the final division.
                if (isAllowed(parser)) {
                    km = (meters / 10).toFloat()
                } else {
                    km = (UnitHelper.kmToMiles((meters / 1000f).toDouble()) * 100).toInt().toFloat()
                }
                return km / 100f
            }

            if (TIME_ARG.equals(fitnessArg, ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                // The broker's getSpeed value is truncated to an Int before returning.
                return fitnessBroker.getSpeed(startTs, endTs, paramString, paramInt).toInt()
            }

            if (START_ARG.equals(fitnessArg, ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                // The zone of the context's current date-time is passed to the broker along with
                // the window, activity and segment.
                return fitnessBroker.getDateTime(startTs, endTs, paramString, paramInt, parser.getKContext().getDateTime().zone)
            }

            if (COUNT_ARG.equals(fitnessArg, ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                // Only the activity name is passed here; the segment index is not used.
                return fitnessBroker.getStepCount(startTs, endTs, paramString)
            }

            if (ACTIVITY_ARG.equals(fitnessArg, ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                // Only the segment index is passed; a null result becomes an empty string.
                return fitnessBroker.getDataString(startTs, endTs, paramInt) ?: ""
            }

            // Any key containing hr lands here and must then equal hrmin, hrmax or hravg after
            // lowercasing, or it throws; a null broker result returns 0.
            if (fitnessArg.contains("hr", ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                val hr = fitnessBroker.getHeartRate(startTs, endTs, paramString, paramInt)
                when (fitnessArg.lowercase()) {
                    HR_MIN_ARG -> return hr?.min ?: 0
                    HR_MAX_ARG -> return hr?.max ?: 0
                    HR_AVG_ARG -> return hr?.avg ?: 0
                    else -> throw FunctionException("Invalid HR parameter: " + fitnessArg)
                }
            }

            // Sleep ignores the activity and segment arguments; only sleept is accepted, and a
            // null result returns 0L.
            if (fitnessArg.contains("sleep", ignoreCase = true)) {
                parser.addDependency { _, current ->
                    current.addFitnessRequirement(RequirementReason.ofFunction(name))
                }
                val sleep = fitnessBroker.getSleep(startTs, endTs)
                when (fitnessArg.lowercase()) {
                    SLEEP_ARG -> return sleep?.duration ?: 0L
                    else -> throw FunctionException("Invalid sleep parameter: " + fitnessArg)
                }
            }

            // Entered by any key containing elevation or equal to elea, elem or floors; eleu
            // matches none of these and falls through to the unit check below.
            if (fitnessArg.contains("elevation", ignoreCase = true) || fitnessArg.equals(ELEVATION_GAIN_ARG, ignoreCase = true) ||
                    fitnessArg.equals(ELEVATION_MAX_ARG, ignoreCase = true) || fitnessArg.equals(FLOORS_ARG, ignoreCase = true)) {
                val paramLowercase = fitnessArg.lowercase()
                // Both branches register the same fitness requirement.
                if (paramLowercase == FLOORS_ARG) {
                    parser.addDependency { _, current ->
                        current.addFitnessRequirement(RequirementReason.ofFunction(name))
                    }
                } else {
                    parser.addDependency { _, current ->
                        current.addFitnessRequirement(RequirementReason.ofFunction(name))
                    }
                }

                val elevation = fitnessBroker.getElevation(startTs, endTs, paramString, paramInt)
                when (paramLowercase) {
                    // Only the gain switches units: elea gives metres or feet depending on
                    // isAllowed, while elem returns metres and floors the floor count, each
                    // falling back to 0 on a null result.
                    ELEVATION_GAIN_ARG -> return if (isAllowed(parser)) elevation?.meters ?: 0f else elevation?.feet ?: 0f
                    ELEVATION_MAX_ARG -> return elevation?.meters ?: 0
                    FLOORS_ARG -> return elevation?.floors ?: 0
                    else -> throw FunctionException("Invalid elevation parameter: " + fitnessArg)
                }
            }

            // Unit keys need no broker data and register no fitness requirement; they return the
            // label matching the unit choice isAllowed makes in the value branches above.
            if (DIST_UNIT_ARG.equals(fitnessArg, ignoreCase = true)) {
                return if (isAllowed(parser)) "km" else "mi"
            }

            if (ELEVATION_UNIT_ARG.equals(fitnessArg, ignoreCase = true)) {
                return if (isAllowed(parser)) "m" else "ft"
            }

            // Reached only when no branch above matched the key.
            throw FunctionException("Invalid fitness parameter: " + fitnessArg)

        } catch (e: NumberFormatException) {
            // Number parse errors keep their own message; missing arguments and null values are
            // reported as an invalid response.
            throw FunctionException(e.message)
        } catch (e: NoSuchElementException) {
            throw FunctionException("Invalid response: " + e.message)
        } catch (e: NullPointerException) {
            throw FunctionException("Invalid response: " + e.message)
        }

    }

    companion object {

        /**
         * Keys compared against the first argument. steps, dist, dista, distu, time, count, start,
         * activity and eleu need an exact match ignoring case, while the calories, hr, sleep and
         * elevation groups are first found by containment and then matched exactly.
         */
        private val STEPS_ARG = "steps"
        private val CALS_ARG = "cals"
        private val CALS_TOTAL_ARG = "calst"
        private val CALS_RESTING_ARG = "calsr"
        private val DIST_ARG = "dist"
        private val DIST_ARG_ALT = "dista"
        private val DIST_UNIT_ARG = "distu"
        private val TIME_ARG = "time"
        private val COUNT_ARG = "count"
        private val START_ARG = "start"
        private val ACTIVITY_ARG = "activity"
        private val HR_MIN_ARG = "hrmin"
        private val HR_MAX_ARG = "hrmax"
        private val HR_AVG_ARG = "hravg"
        private val SLEEP_ARG = "sleept"
        private val ELEVATION_GAIN_ARG = "elea"
        private val ELEVATION_UNIT_ARG = "eleu"
        private val ELEVATION_MAX_ARG = "elem"
        private val FLOORS_ARG = "floors"
    }
}
