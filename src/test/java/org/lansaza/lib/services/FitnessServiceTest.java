package org.lansaza.lib.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.gms.common.ConnectionResult;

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
        BrokerManager.release();
    }

    @Test
    public void fitnessWindowReadsZeroWhileGoogleFitIsUnreachable() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        Intent bind = new Intent(app, FitnessService.class);
        ServiceController<FitnessService> service = Robolectric.buildService(FitnessService.class, bind).create();
        CacheReads.await(service.get());
        // Binding connects the Google API client, which fails: no Google Play services here
        IBinder binder = service.get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, FitnessService.class), binder);
        KContext kContext = TestKContexts.create(app);
        BrokerManager.getInstance(app).getBroker(BrokerType.FITNESS);
        shadowOf(Looper.getMainLooper()).idle();

        for (String type : new String[]{"steps", "dist", "cals"}) {
            assertEquals(type, "0", new ExpressionTemplate(kContext).setText("$fd(" + type + ", r1d, r0d)$").evaluate());
        }
        shadowOf(Looper.getMainLooper()).idle();
        FitnessServiceApi api = FitnessServiceApi.Stub.asInterface(binder);
        assertTrue(api.isDisconnected());
        ConnectionResult result = api.getLastConnectionResult();
        assertTrue(result != null && !result.isSuccess());
    }
}
