package org.lansaza.lib.loader.glide

import android.content.Context
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.LibraryGlideModule
import org.lansaza.lib.KLog
import org.lansaza.lib.extensions.logTag
import java.io.InputStream

/**
 * Registers the loader model factories with Glide
 */
@GlideModule
class LoaderGlideModule : LibraryGlideModule() {

    override fun registerComponents(ctx: Context, glide: Glide, registry: Registry) {
        KLog.i(logTag(), "Registering loader Glide module")
        registry.append(String::class.java, InputStream::class.java, PresetUriModelLoader.Factory(ctx))
        registry.append(String::class.java, Drawable::class.java, ResDrawableModelLoader.Factory(ctx))
        // PresetUriModelLoader and ResStreamModelLoader both map String models to InputStream, so the
        // order of these calls is the order Glide receives them.
        registry.append(String::class.java, InputStream::class.java, ResStreamModelLoader.Factory(ctx))
    }

}
