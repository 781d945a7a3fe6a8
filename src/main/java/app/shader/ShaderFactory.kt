package app.shader

import android.graphics.RuntimeShader
import android.os.Build
import androidx.annotation.RequiresApi
import org.lansaza.lib.options.ShaderCatalog
import org.lansaza.lib.options.ShaderDef

/** Compiles an AGSL program into a RuntimeShader. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object ShaderFactory {
    @JvmStatic
    fun create(source: String): RuntimeShader = RuntimeShader(source)
}

/** Compiles every shader program once, so the first frame that uses an effect does not wait. */
@RequiresApi(Build.VERSION_CODES.TIRAMISU)
object ShaderWarmup {
    @Volatile
    private var done = false

    @JvmStatic
    fun warmUp() {
        if (done) return
        done = true
        ShaderDef.values().forEach { ShaderFactory.create(ShaderCatalog.sourceFor(it)) }
    }
}
