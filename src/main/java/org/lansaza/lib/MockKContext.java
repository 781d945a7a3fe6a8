/*
 * Stands in for a real KContext while editing: it wraps another KContext for the Android Context,
 * modules and file manager, but supplies its own render params sized to a fixed 540 by 960
 * portrait frame or its landscape swap, a fixed date-time, a mock location, a mock calendar
 * broker, no globals context and a no-op refresh. The constructor seeds the sample size from
 * AppConfig2's screen counts, then starts in portrait; setOrientation later resizes the same
 * params object that getRenderParams hands out.
 */
package org.lansaza.lib;

import android.content.Context;

import androidx.annotation.NonNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.lansaza.lib.brokers.BaseBroker;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.brokers.MockCalendarBroker;
import org.lansaza.lib.location.LocationData;
import org.lansaza.lib.location.MockLocationData;
import org.lansaza.lib.render.GlobalsContext;
import org.lansaza.lib.render.RenderModule;
import org.lansaza.lib.utils.DisplayUtils;

public class MockKContext implements KContext {


    public enum Orientation {
        PORTRAIT,
        LANDSCAPE
    }

    private static final String TAG = KLog.tagOf(MockKContext.class);

    private final static int PORTRAIT_WIDTH = 540;
    private final static int PORTRAIT_HEIGHT = 960;

    /**
     * The same params object is returned by getRenderParams, so a later setOrientation is seen by
     * anyone already holding it.
     */
    private final KContext.RenderParams viewState = new KContext.RenderParams();
    private MockLocationData mockLocation = new MockLocationData();

    private final KContext context;

    public MockKContext(@NonNull KContext context) {
        this.context = context;
        AppConfig2 config = AppConfig2.getInstance(context.getContext());
        viewState.setSampleSize(config.getScreenCount(), config.getScreenYCount());
        setOrientation(Orientation.PORTRAIT);
    }

    public void setOrientation(Orientation orientation) {
        // Landscape swaps the constants, giving 960 wide by 540 high; any other value, including
        // null, falls back to portrait.
        if (orientation == Orientation.LANDSCAPE) {
            viewState.setSize(PORTRAIT_HEIGHT, PORTRAIT_WIDTH);
        } else {
            viewState.setSize(PORTRAIT_WIDTH, PORTRAIT_HEIGHT);
        }
    }

    @Override
    public double scaleToReference(double value) {
        // Scales against a 720-pixel reference: with a smallest screen side of 1080 and a render
        // scale of 1, a value of 10 becomes 1080 / 720 × 10 = 15.
        return DisplayUtils.getMinScreenSize(getContext()) / 720d * value * viewState.getScale();
    }

    @Override
    public Context getContext() {
        return context.getContext();
    }

    @Override
    public BaseBroker getBroker2(BrokerType brokerType) {
        BrokerManager manager = BrokerManager.getInstance(getContext());


        // Calendar requests get a fresh MockCalendarBroker on every call, built with a null second
        // argument; all other types come from the shared manager.
        if (brokerType == BrokerType.CALENDAR) {
            return new MockCalendarBroker(manager, null);
        }

        return BrokerManager.getInstance(getContext()).getOrCreateBroker(brokerType);
    }

    @Override
    public RenderModule getModule(String id) {
        return context.getModule(id);
    }

    @Override
    public void refresh() {
        // Do nothing
    }

    @Override
    public KContext.RenderParams getRenderParams() {
        return viewState;
    }

    @Override
    public DateTime getDateTime() {
        // Returns a new but identical date-time on each call, in the America/Los_Angeles zone, so
        // output does not depend on the device clock.
        return new DateTime(1955, 11, 12, 22, 4, 30, DateTimeZone.forID("America/Los_Angeles"));
    }

    @Override
    public LocationData getLocation() {
        return mockLocation;
    }

    @Override
    public GlobalsContext getGlobalsContext() {
        // No globals context exists here, so callers must handle null.
        return null;
    }

    @Override
    public boolean isEditor() {
        return true;
    }

    @Override
    public KFileManager getFileManager() {
        return context.getFileManager();
    }
}
