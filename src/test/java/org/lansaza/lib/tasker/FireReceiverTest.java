package org.lansaza.lib.tasker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.lansaza.lib.services.CacheReads;
import org.lansaza.lib.brokers.BrokerManager;
import org.lansaza.lib.parser.ExpressionTemplate;
import org.lansaza.lib.parser.TestKContexts;
import org.lansaza.lib.services.CoreService;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A Tasker fire with a variable bundle sets the "tasker" broadcast variable that formulas read. */
@RunWith(RobolectricTestRunner.class)
public class FireReceiverTest {

    private ServiceController<CoreService> service;

    @After
    public void tearDown() {
        BrokerManager.release();
        service.destroy();
    }

    @Test
    public void variableReachesTheFormulaWhileTheBrokerIsUnbound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the host hands CoreService's binder to whoever binds it, as the system would
        Intent bind = new Intent(app, CoreService.class);
        service = Robolectric.buildService(CoreService.class, bind).create();
        CacheReads.await(service.get());
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(app, CoreService.class), service.get().onBind(bind));
        // no broker yet: the one FireReceiver creates is still binding when the fire arrives
        BrokerManager.release();

        Bundle bundle = new Bundle();
        bundle.putString(TaskerExtras.VAR_NAME_KEY, "MOOD");
        bundle.putString(TaskerExtras.VAR_VALUE_KEY, "calm");
        bundle.putInt(TaskerExtras.VERSION_CODE_KEY, 1);
        app.sendBroadcast(new Intent("com.twofortyfouram.locale.intent.action.FIRE_SETTING")
                .setPackage(app.getPackageName())
                .putExtra("com.twofortyfouram.locale.intent.extra.BUNDLE", bundle));
        shadowOf(Looper.getMainLooper()).idle();

        String value = new ExpressionTemplate(TestKContexts.create(app)).setText("$br(tasker, MOOD)$").evaluate();
        assertEquals("calm", value);
    }
}
