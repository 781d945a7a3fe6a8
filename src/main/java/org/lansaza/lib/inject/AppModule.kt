package org.lansaza.lib.inject

import android.content.Context
import org.lansaza.lib.KApp

class AppModule {


    /**
     * Hands out the KApp instance itself as a Context, marked AppContext.
     */
    @AppContext
    fun provideAppContext(app: KApp): Context {
        return app
    }


}
