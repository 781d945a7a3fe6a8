/*
 * Starts KProxyActivity with a target intent serialized into an intent-scheme URI extra, then
 * checks what the proxy launches. A view intent for a web address is started with its action and
 * data unchanged, and the proxy finishes. An explicit intent for the app's KeyguardActivity leads
 * to no started activity.
 */
package org.lansaza.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lockscreen.KeyguardActivity;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The proxy starts the activity that a preset's intent URI names, never an unexported one of the app. */
@RunWith(RobolectricTestRunner.class)
public class KProxyActivityTest {

    /**
     * Serializes the target with toUri into the URI_INTENT_SCHEME form and places it under
     * EXTRA_INTENT_URI.
     */
    private static Intent proxyFor(Intent target) {
        return new Intent(RuntimeEnvironment.getApplication(), KProxyActivity.class)
                .putExtra(KProxyActivity.EXTRA_INTENT_URI, target.toUri(Intent.URI_INTENT_SCHEME));
    }

    @Test
    public void startsTheTargetOfTheIntentUri() {
        Application app = RuntimeEnvironment.getApplication();
        KProxyActivity proxy = Robolectric.buildActivity(KProxyActivity.class,
                proxyFor(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/")))).setup().get();

        // The shadow application records started activities; the next one is the intent the proxy
        // launched.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/", started.getDataString());
        assertTrue(proxy.isFinishing());
    }

    @Test
    public void refusesAnUnexportedActivityOfTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        // KeyguardActivity is the unexported target, and setup alone runs the proxy's handling of
        // it.
        Robolectric.buildActivity(KProxyActivity.class, proxyFor(new Intent(app, KeyguardActivity.class))).setup();

        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
