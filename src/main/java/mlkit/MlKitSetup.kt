package mlkit

import android.content.Context
import com.google.mlkit.common.sdkinternal.MlKitContext

/** Sets up ML Kit's shared context once for the process. */
object MlKitSetup {
    fun initialize(context: Context) {
        MlKitContext.initializeIfNeeded(context.applicationContext)
    }
}
