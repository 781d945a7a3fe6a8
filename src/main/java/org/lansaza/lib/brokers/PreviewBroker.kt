/*
 * Serves fixed sample data for four entries, with calendar, weather, battery and time values, for
 * previews. The per-index getters pick their result with a `when` on the index, and indices
 * outside the listed cases fall to the time values. The images are random bubble pictures drawn
 * once per size and shared by every index. They stay the same until onRelease recycles them.
 */
package org.lansaza.lib.brokers

import android.app.PendingIntent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Icon
import kotlin.math.pow
import kotlin.math.sqrt
import kotlin.random.Random
import res.R

class PreviewBroker(kBrokerManager: BrokerManager) :
    SampleBroker(kBrokerManager) {

    /**
     * Drawn on first access only; the same bitmap is returned for all indices.
     */
    private val smallBitmap by lazy {
        createSmallBitmap()
    }
    private val largeBitmap by lazy {
        createLargeBitmap()
    }

    override fun onRelease() {
        // Accessing a lazy property here draws its bitmap first if it was never requested, and
        // then recycles it.
        smallBitmap.recycle()
        largeBitmap.recycle()
    }

    override fun onRefresh(full: Boolean) {}
    override fun getCategory(idx: Int): String {
        return when (idx) {
            0, 1 -> "Calendar"
            2 -> "Weather"
            3 -> "Battery"
            else -> "Time"
        }
    }

    override fun getCount(): Int {
        // Indices 0 to 3; the other getters send any index from 4 up to their time branch.
        return 4
    }

    override fun getRange(idx: Int): Range {
        return when (idx) {
            // The third value of each Range matches the number that getLabel shows, for example 83
            // and "83%" for index 3.
            0, 1 -> Range(1f, 7f, 1f)
            2 -> Range(-40f, 50f, 40f)
            3 -> Range(0f, 100f, 83f)
            else -> Range(0f, 24f, 12f)
        }
    }

    override fun getTitle(idx: Int): String {
        return when (idx) {
            0, 1 -> "Monday"
            2 -> "Mostly cloudy"
            3 -> "Almost full"
            else -> "Noon"
        }
    }

    override fun getLabel(idx: Int): String {
        return when (idx) {
            0, 1 -> "Mon"
            2 -> "40°"
            3 -> "83%"
            else -> "12"
        }
    }

    /**
     * Only indices 0 to 3 get an icon; every other index gives null.
     */
    override fun getIcon(idx: Int): Icon? {
        when (idx) {
            2 -> return Icon.createWithResource(
                getContext(),
                R.drawable.ic_function_bi
            )
            3 -> return Icon.createWithResource(
                getContext(),
                R.drawable.ic_function_tu
            )
            1 -> return Icon.createWithResource(
                getContext(),
                R.drawable.ic_function_wi
            )
            0 -> return Icon.createWithResource(
                getContext(),
                R.drawable.ic_function_ci
            )
        }
        return null
    }

    // Random background with up to four non-overlapping circles
    private fun renderBubbles(size: Int): Bitmap {
        // The size must be at least 4. A smaller size makes maxRadius 0, and Random.nextInt(0, 0)
        // then throws.
        val ret = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(ret)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        val colors = ArrayList<Int>(5)
        // The first colour fills the background, and each of the other four gets at most one
        // circle.
        repeat(5) {
            colors+= Color.rgb(Random.nextInt(256), Random.nextInt(256), Random.nextInt(256))
        }
        paint.color = colors[0]
        canvas.drawRect(0f, 0f, size.toFloat(), size.toFloat(), paint)
        // For size 100, maxRadius is 25, so radii fall between 12 and 24.
        val maxRadius = size / 4
        val circles = ArrayList<RectF>()
        colors.subList(1, colors.size).forEach {
            val color = it
            // Up to 1000 random placements per colour. If none of them fits, that colour is
            // skipped, so fewer than four circles can appear.
            for (i in 0 until 1000) {
                val radius = Random.nextInt(maxRadius / 2, maxRadius).toFloat()
                val xr = Random.nextFloat()
                val yr = Random.nextFloat()
                // Keeps the whole circle inside the bitmap. For example, radius 20 in size 100
                // puts the centre between 20 and 80.
                val x = radius + xr * (size - 2 * radius)
                val y = radius + yr * (size - 2 * radius)
                val rect = RectF(x - radius, y - radius, x + radius, y + radius)
                // A placement is rejected when the distance between the centres is less than the
                // sum of the radii; circles that just touch are accepted.
                if (circles.find { (sqrt(((it.centerX() - rect.centerX()).pow(2) + (it.centerY() - rect.centerY()).pow(2)).toDouble()) < (it.width()/2 + rect.width()/2).toDouble())} != null) {
                    continue
                }
                paint.color = color
                canvas.drawOval(rect, paint)
                circles.add(rect)
                break
            }
        }
        return ret
    }

    private fun createSmallBitmap(): Bitmap {
        return renderBubbles(100)
    }

    private fun createLargeBitmap(): Bitmap {
        return renderBubbles(200)
    }

    override fun getSmallImage(idx: Int): Bitmap? {
        // Any index below 4, negative ones included, gets the shared bitmap.
        if (idx < getCount()) {
            return smallBitmap
        }
        return null
    }

    override fun getLargeImage(idx: Int): Bitmap? {
        if (idx < getCount()) {
            return largeBitmap
        }
        return null
    }

    override fun getIntent(idx: Int): PendingIntent? {
        return null
    }
}
