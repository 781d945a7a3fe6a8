/*
 * Checks the pay wall screen and the license check in an app where the test installs no packages.
 * The first test opens the pay wall through its manifest action and, after idling the main looper,
 * expects the price to be hidden, a three-line feature list, and BillingConfig reporting
 * unlicensed. The second registers a LicenseListener that records every state change, binds the
 * PRO key check to a pay wall activity, and expects the last recorded state to be NOT_LICENSED.
 */
package org.lansaza.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.billing.LicenseClient;
import org.lansaza.billing.LicenseListener;
import org.lansaza.billing.LicenseState;
import org.lansaza.billing.R;
import org.lansaza.billing.validators.LicenseValidatorError;
import org.lansaza.config.BillingConfig;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class PayWallActivityTest {

    @Test
    public void payWallOpensByItsActionAndShowsUnpaid() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent("org.lansaza.APP_PAY_WALL").setPackage(app.getPackageName());
        assertEquals(PayWallActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        PayWallActivity activity = Robolectric.buildActivity(PayWallActivity.class, intent).setup().get();
        // Idling runs the posted setup work, so the views show their settled state before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        // No product was read from the store: no price, the three PRO features listed
        assertEquals(View.GONE, activity.findViewById(R.id.paywall_pro_price).getVisibility());
        String features = ((TextView) activity.findViewById(R.id.paywall_pro_features)).getText().toString();
        assertTrue(features.contains(activity.getString(R.string.dialog_gopro_new_no_ads)));
        // One line per feature when split on newlines, so a fourth or a missing feature line fails
        // the count.
        assertEquals(3, features.split("\n").length);
        assertFalse(BillingConfig.Companion.get(app).isLicensed());
    }

    @Test
    public void licenceCheckWithoutProKeyAnswersNotLicensed() {
        Application app = RuntimeEnvironment.getApplication();
        List<LicenseState> states = new ArrayList<>();
        LicenseClient client = LicenseClient.Companion.get(app);
        // The listener is added before the bind, so no state change reported by the check is
        // missed.
        client.addListener(new LicenseListener() {
            // Errors are not recorded; the test asserts only on reported states.
            @Override
            public void onLicenseError(LicenseValidatorError error, String message, PendingIntent pendingIntent) {
            }

            @Override
            public void onLicenseStateChanged(LicenseState state, boolean isPurchase) {
                states.add(state);
            }
        });
        // Built without an intent; it serves only as the host passed to bindProKeyActivity.
        PayWallActivity activity = Robolectric.buildActivity(PayWallActivity.class).setup().get();
        client.bindProKeyActivity(activity);
        shadowOf(Looper.getMainLooper()).idle();

        // Only the last recorded state is asserted, so states reported before the check completes
        // do not matter; an empty list fails with an index error.
        assertEquals(LicenseState.NOT_LICENSED, states.get(states.size() - 1));
        assertFalse(BillingConfig.Companion.get(app).isLicensed());
    }
}
