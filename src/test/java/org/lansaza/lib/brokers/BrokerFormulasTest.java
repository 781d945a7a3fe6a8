/*
 * Robolectric tests that feed broker data into formula text. Shadows set the platform state
 * (battery broadcast, audio volume, permissions, battery estimate), and ExpressionTemplate then
 * evaluates $bi, $mi, $si and $sh functions against a test KContext. BrokerManager is a process
 * singleton shared by the direct broker lookups and the formulas. Further tests check the broker
 * class built for each type, calendar observers following READ_CALENDAR across resets, the update
 * flags a formula collects, and the delayed answer of shell commands.
 */
package org.lansaza.lib.brokers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.provider.CalendarContract;

import androidx.test.core.app.ApplicationProvider;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.UpdateFlags;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.TestKContexts;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowContentResolver;

@RunWith(RobolectricTestRunner.class)
public class BrokerFormulasTest {

    /**
     * Broadcasts and system-service state set through this context are what the brokers read.
     */
    private final Context context = ApplicationProvider.getApplicationContext();

    @After
    public void tearDown() {
        // The manager is a process singleton: the next test starts with its own context
        BrokerManager.release();
    }

    /**
     * A new template is built for each call, so no template state carries over between evaluations
     * within a test.
     */
    private String eval(KContext kContext, String text) {
        return new ExpressionTemplate(kContext).setText(text).evaluate();
    }

    @Test
    public void batteryBrokerIsReadByFormulas() {
        // The broadcast is sticky, so a later registration for ACTION_BATTERY_CHANGED receives it
        // at once. Level 42 on a scale of 100 is the 42 read back.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        KContext kContext = TestKContexts.create(context);
        assertEquals("42", eval(kContext, "$bi(level)$"));
        // The CHARGING status reads as 1.
        assertEquals("1", eval(kContext, "$bi(charging)$"));
        assertEquals("AC", eval(kContext, "$bi(source)$"));
    }

    @Test
    public void chargingWithoutPlatformEstimateGivesATimeAhead() {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 42)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        BatteryManager batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
        Shadows.shadowOf(batteryManager).setIsCharging(true);
        // The platform has no estimate
        Shadows.shadowOf(batteryManager).setChargeTimeRemaining(-1);
        // The broker is fetched only after the broadcast and the shadows are set, so it sees them.
        BatteryBroker broker = (BatteryBroker) BrokerManager.getInstance(context).getBroker(BrokerType.BATTERY);
        DateTime full = broker.estimateTimeRemaining(DateTimeZone.UTC);
        // Only the direction is checked: the estimate must lie after the current time.
        assertTrue(full.toString(), full.isAfterNow());
    }

    @Test
    public void volumeBrokerIsReadByFormulas() {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // Sets half the maximum, using integer division; flags 0 means no volume UI.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, 0);
        // The expected percent repeats the formula's arithmetic: 100 divided by the maximum, times
        // the current volume, truncated by the cast. For example, with a maximum of 15 and a
        // volume of 7 the value is 46.67, shown as 46.
        int expected = (int) ((100f / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                * audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertEquals(Integer.toString(expected), eval(TestKContexts.create(context), "$mi(vol)$"));
    }

    @Test
    public void brokerTypesBuildWhatFormulasCastTo() {
        BrokerManager manager = BrokerManager.getInstance(context);
        // The classes are compared with equals, so an instance of a subclass would not pass.
        assertEquals(ResourcesBroker.class, manager.getBroker(BrokerType.RESOURCES).getClass());
        assertEquals(ContentBroker.class, manager.getBroker(BrokerType.CONTENT).getClass());
        assertEquals(SystemBroker.class, manager.getBroker(BrokerType.SETTINGS).getClass());
        assertEquals(ConnectivityBroker.class, manager.getBroker(BrokerType.CONNECTIVITY).getClass());
    }

    @Test
    public void calendarBrokerWatchesEventsOnlyWithThePermission() {
        ShadowApplication app = Shadows.shadowOf(RuntimeEnvironment.getApplication());
        ShadowContentResolver resolver = Shadows.shadowOf(context.getContentResolver());
        app.grantPermissions(Manifest.permission.READ_CALENDAR);
        // Getting the broker creates it in the manager, and reset then refreshes it. With the
        // permission granted, the broker observes the events URI.
        BrokerManager.getInstance(context).getBroker(BrokerType.CALENDAR);
        BrokerManager.reset();
        assertFalse(resolver.getContentObservers(CalendarContract.Events.CONTENT_URI).isEmpty());
        // Revoked: the next refresh stops watching
        app.denyPermissions(Manifest.permission.READ_CALENDAR);
        BrokerManager.reset();
        // No observer may be left on Events.CONTENT_URI after the second reset.
        assertTrue(resolver.getContentObservers(CalendarContract.Events.CONTENT_URI).isEmpty());
    }

    @Test
    public void systemBrokerReadsColorsWhileActive() {
        BrokerManager manager = BrokerManager.getInstance(context);
        // The broker is created before setActive, so it exists when the manager is switched to
        // active.
        manager.getBroker(BrokerType.SETTINGS);
        // Active: the broker listens to the wallpaper colours through WallpaperManager
        manager.setActive(true);
        KContext kContext = TestKContexts.create(context);
        // No wallpaper colours: the default scheme's primary colour
        assertEquals("#FF444444", eval(kContext, "$si(wpcolor1)$"));
        // The test configuration is not in dark mode, so darkmode reads 0.
        assertEquals("0", eval(kContext, "$si(darkmode)$"));
        // Only the form of the generated colour is checked: opaque #FF followed by six upper-case
        // hex digits.
        assertTrue(eval(kContext, "$si(sysca1, 50)$").matches("#FF[0-9A-F]{6}"));
    }

    @Test
    public void formulasRegisterTheUpdateFlagsOfTheirBrokers() {
        KContext kContext = TestKContexts.create(context);
        // getVariables gathers the update flags of the broker functions that appear in the text.
        UpdateFlags flags = new ExpressionTemplate(kContext).setText("$bi(level)$ $mi(vol)$").getVariables();
        assertTrue(flags.hasFlag(UpdateFlags.FLAG_BATTERY));
        assertTrue(flags.hasFlag(UpdateFlags.FLAG_VOLUME));
        // vol is read before the music broker: no music flag
        assertFalse(flags.hasFlag(UpdateFlags.FLAG_MUSIC_STATUS));
        // title, unlike vol, does set the music status flag.
        assertTrue(new ExpressionTemplate(kContext).setText("$mi(title)$").getVariables().hasFlag(UpdateFlags.FLAG_MUSIC_STATUS));
    }

    @Test
    public void execBrokerAnswersOnceTheCommandHasRun() throws Exception {
        KContext kContext = TestKContexts.create(context);
        // The first read queues the command and gives nothing yet
        String out = eval(kContext, "$sh(\"echo one; echo two\", 1, 1)$");
        // Re-evaluates the same formula up to 100 times, 20 ms apart, until the output is not
        // empty.
        for (int i = 0; i < 100 && out.isEmpty(); i++) {
            Thread.sleep(20);
            out = eval(kContext, "$sh(\"echo one; echo two\", 1, 1)$");
        }
        // At most the given number of lines
        assertEquals("one", out);
    }

    @Test
    public void execBrokerAnswersACommandWithLongOutput() throws Exception {
        KContext kContext = TestKContexts.create(context);
        // More output than the pipe buffer holds
        String out = eval(kContext, "$sh(\"seq 1 100000\", 1, 2)$");
        // Up to 300 polls, 20 ms apart (about six seconds), because producing the long output
        // takes longer.
        for (int i = 0; i < 300 && out.isEmpty(); i++) {
            Thread.sleep(20);
            out = eval(kContext, "$sh(\"seq 1 100000\", 1, 2)$");
        }
        // Two lines come back, joined by \r\n.
        assertEquals("1\r\n2", out);
    }
}
