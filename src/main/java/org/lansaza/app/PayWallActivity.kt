/*
 * Shows a paywall screen, refilling it from the license client each time the activity resumes. The
 * price view is shown only when purchase info exists, and a bulleted feature list is built from
 * string resources. The support, close, continue and separate-key buttons are wired up, and each
 * of the last three finishes the activity. The activity also finishes itself whenever it pauses,
 * so it never lingers behind the purchase flow or another app.
 */
package org.lansaza.app

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.widget.TextView
import com.google.android.material.button.MaterialButton
import org.lansaza.billing.LicenseClient
import org.lansaza.billing.R
import org.lansaza.config.BuildEnv
import org.lansaza.lib.extensions.addBulletSpan
import org.lansaza.lib.extensions.openUri
import org.lansaza.lib.extensions.showOrHide
import org.lansaza.lib.extensions.showToast
import androidx.core.text.toSpannable

class PayWallActivity : ThemedActivity() {

    override fun onPostSetup() {
    }

    override val activityTag: String = "pay_wall"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.k_paywall_activity)

    }

    override fun onResume() {
        super.onResume()
        LicenseClient.get(this).apply {
            // A null result hides the price view and blanks its text, so no stale price from an
            // earlier resume stays visible.
            val details = getPurchaseInfo()
            findViewById<TextView>(R.id.paywall_pro_price).showOrHide(details != null)
            findViewById<TextView>(R.id.paywall_pro_price).text = details?.price ?: ""

            // Every feature gets a bullet span over its full length plus a newline, e.g.
            // "a\nb\nc\n" for three items.
            SpannableStringBuilder().apply {
                listOf(
                    R.string.dialog_gopro_new_no_ads,
                    R.string.dialog_gopro_new_preset_import,
                    R.string.dialog_gopro_new_aliens
                ).map { getString(it) }.forEach {
                    append(it.toSpannable().addBulletSpan(0, it.length))
                    append("\n")
                }
            }.let{
                // Dropping the last character removes the trailing newline, so there is no empty
                // line after the final bullet.
                findViewById<TextView>(R.id.paywall_pro_features).text = it.dropLast(1)
            }


            findViewById<MaterialButton>(R.id.paywall_support).setOnClickListener {
                openUri("https://vendor.example/support")
            }

            findViewById<MaterialButton>(R.id.paywall_close).setOnClickListener {
                showToast("\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D\uD83D\uDE2D")

                finish()
            }

            findViewById<MaterialButton>(R.id.paywall_continue).setOnClickListener {
                // Passes true, while the separate-key button passes false for the other purchase
                // path.
                launchPurchase(this@PayWallActivity, true)
                finish()
            }

            findViewById<MaterialButton>(R.id.paywall_separate_key).apply {
                // Visible only when both build flags are set; otherwise hidden.
                showOrHide(BuildEnv.hasInAppPurchases2() && BuildEnv.hasProKeyFlag())
                setOnClickListener {
                    launchPurchase(this@PayWallActivity, false)
                    finish()
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Finishing on every pause means leaving the screen, including for a purchase flow, closes
        // the paywall.
        finish()
    }

}
