/*
 * Checks that step and distance data stored in Google Fit reach fitness formulas through
 * FitnessService. The test puts one bucket into the Fit data, creates and binds the service, and
 * asks for the fitness broker. It waits until the service's API client is connected, then
 * evaluates one formula before and after a main-looper idle.
 */
package org.lansaza.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.KContext;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.brokers.BrokerType;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.TestKContexts;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class FitnessServiceTest {

    @After
    public void tearDown() {
        // Releases the broker singleton so the next test does not reuse a broker bound to this
        // test's service.
        BrokerManager.release();
    }

    @Test
    public void fitnessWindowReadsTheDataPutIn() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        long now = TestKContexts.NOW.getMillis();
        // One bucket spanning two hours to one hour before the test clock's now, with 1234 steps
        // and 950.5 metres.
        Fitness.putData(app, new Bucket(now - 2 * 3600000L, now - 3600000L, "walking")
                .add(new DataSet().add(new DataPoint(DataType.TYPE_STEP_COUNT_DELTA).setValue(Field.FIELD_STEPS, 1234))
                        .add(new DataPoint(DataType.TYPE_DISTANCE_DELTA).setValue(Field.FIELD_DISTANCE, 950.5f))));
        Intent bind = new Intent(app, FitnessService.class);
        ServiceController<FitnessService> service = Robolectric.buildService(FitnessService.class, bind).create();
        // Waits for the saved caches to load, since that read would replace any data fetched
        // before it.
        CacheReads.await(service.get());
        // Binding connects the Google API client to the stand-in's data
        IBinder binder = service.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FitnessService.class), binder);
        KContext kContext = TestKContexts.create(app);
        BrokerManager.getInstance(app).getBroker(BrokerType.FITNESS);
        // The client hands the connect to the stand-in on its own executor thread, which then answers on the main looper
        for (int i = 0; i < 100 && FitnessServiceApi.Stub.asInterface(binder).isDisconnected(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(FitnessServiceApi.Stub.asInterface(binder).isDisconnected());

        // The first read asks Google Fit; its answer arrives on the main looper
        ExpressionTemplate steps = new ExpressionTemplate(kContext).setText("$fd(steps, r1d, r0d)$ $fd(dist, r1d, r0d)$");
        // Nothing has been read yet, so the first evaluation shows zeros while it starts the read.
        assertEquals("0 0", steps.evaluate());
        shadowOf(Looper.getMainLooper()).idle();
        // The distance of 950.5 is shown as 950, without its fraction.
        assertEquals("1234 950", steps.evaluate());
    }
}
