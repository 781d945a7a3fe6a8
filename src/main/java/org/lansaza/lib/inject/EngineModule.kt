/*
 * Builds the engine configuration from an AppContext-marked Context via KConfig.getInstance.
 */
package org.lansaza.lib.inject

import android.content.Context
import org.lansaza.lib.KConfig

class EngineModule {

    fun provideEngineConfig(@AppContext context: Context): KConfig {
        return KConfig.getInstance(context)
    }

}
