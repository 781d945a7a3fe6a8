package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import java.io.InputStream

/**
 * Registers the loader model factories with Glide
 */
@w4.c_2
class LoaderGlideModule : com.bumptech.glide.module.c_2() {

    override fun registerComponents(ctx: Context, glide: Glide, registry: Registry) {
        KLog.i(logTag(), "Registering loader Glide module")
        registry.r(String::class.java, InputStream::class.java, UriStreamFactory(ctx))
        registry.r(String::class.java, Drawable::class.java, UriDrawableFactory(ctx))
        // UriStreamFactory and LocalStreamFactory both map String models to InputStream, so the
        // order of these calls is the order Glide receives them.
        registry.r(String::class.java, InputStream::class.java, LocalStreamFactory(ctx))
    }

}
