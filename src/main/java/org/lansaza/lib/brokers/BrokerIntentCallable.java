/*
 * Captures a context and an intent at construction so BrokerManager's intent handler can be run
 * later through the Callable interface; call returns whatever that handler returns.
 */
package org.lansaza.lib.brokers;

import android.content.Context;
import android.content.Intent;

import java.util.concurrent.Callable;

public final class BrokerIntentCallable implements Callable {
    public final Context context;
    public final Intent intent;

    public BrokerIntentCallable(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final Object call() {
        return BrokerManager.Companion.handleIntent(this.context, this.intent);
    }
}
