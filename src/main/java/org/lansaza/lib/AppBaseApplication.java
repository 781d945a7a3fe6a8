/*
 * Application base whose startup runs the parent setup first, then extensions, then billing
 * initialization.
 */
package org.lansaza.lib;

import org.lansaza.lib.extensions.ExtensionsInit;

public abstract class AppBaseApplication extends KustomApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        ExtensionsInit.init(this);
        BillingInitializer.INSTANCE.initBilling(this);
    }

}
