/*
 * Holds the display state for a loader list screen: the list view style, the preview background
 * style and the drawable shown behind previews. loadPreferences collects the settings flow on the
 * Default dispatcher and, for each emission, sets both styles on the main thread and rebuilds the
 * background drawable. reloadPreviewBGDrawable builds the drawable off the main thread and hands
 * it back on Main. The two setters write strings to settings and do not touch the LiveData
 * directly.
 */
package org.lansaza.lib.loader.viewmodel

import android.Manifest
import android.annotation.SuppressLint
import android.app.Application
import android.app.WallpaperManager
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers.Default
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.launch
import org.lansaza.lib.R
import org.lansaza.lib.extensions.dpToPx
import org.lansaza.lib.extensions.getThemeColor
import org.lansaza.lib.extensions.hasPermission
import org.lansaza.lib.loader.LoaderListSettings
import org.lansaza.lib.loader.options.LoaderListViewStyle
import org.lansaza.lib.options.PreviewBGStyle
import org.lansaza.lib.widget.PortraitDrawable

class LoaderListViewModel(
    application: Application
) : AndroidViewModel(application) {

    val settings by lazy {
        LoaderListSettings.getInstance(application)
    }

    /**
     * All three LiveData fields start out null until loadPreferences sets them, so observers must
     * handle a null value.
     */
    val bgStyle = MutableLiveData<PreviewBGStyle>(null)
    val drawable = MutableLiveData<Drawable>(null)
    val viewStyle = MutableLiveData<LoaderListViewStyle>(null)

    /**
     * The collection runs until viewModelScope is cancelled, so each extra call adds another
     * collector.
     */
    fun loadPreferences() = viewModelScope.launch(Default) {
        settings.getSettingsFlow().collect { prefs ->
            // LiveData values are updated on the main thread
            viewModelScope.launch(Main) {
                viewStyle.value = prefs.listViewStyle
                bgStyle.value = prefs.previewBGStyle
                // This call starts its own coroutine on Default and returns at once, so the
                // drawable arrives after the styles.
                reloadPreviewBGDrawable(prefs.previewBGStyle)
            }
        }
    }

    @SuppressLint("MissingPermission")
    fun reloadPreviewBGDrawable(bgStyle: PreviewBGStyle) = viewModelScope.launch(Default) {
        val app = getApplication<Application>()
        // The SYSTEM_BACKGROUND style keeps this drawable with the theme's window background
        // colour when read permission is missing.
        var drawable: Drawable = PortraitDrawable().apply {
            this.bgColor = app.getThemeColor(android.R.attr.windowBackground)
            this.borderWidth = 10.dpToPx().toInt()
            this.borderLeftColor = ContextCompat.getColor(app, R.color.k_white_a1)
            this.borderRightColor = ContextCompat.getColor(app, R.color.k_black_a1)
            this.setBounds(0, 0, this.size * 2, this.size * 2)
        }

        if (bgStyle === PreviewBGStyle.SYSTEM_BACKGROUND && app.hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            val wallpaperManager = WallpaperManager.getInstance(app)
            // Replaces the PortraitDrawable entirely; the casts below are reached only on the
            // branches that keep it.
            drawable = wallpaperManager.fastDrawable
        } else if (bgStyle === PreviewBGStyle.LIGHT_ALPHA_PATTERN) {
            (drawable as PortraitDrawable).bgColor = ContextCompat.getColor(app, R.color.k_light_grey_900)
        } else if (bgStyle === PreviewBGStyle.DARK_ALPHA_PATTERN) {
            (drawable as PortraitDrawable).bgColor = ContextCompat.getColor(app, R.color.k_dark_grey_900)

        }
        viewModelScope.launch(Main) {
            this@LoaderListViewModel.drawable.value = drawable
        }
    }

    fun setListViewStyle(viewStyle: LoaderListViewStyle) = viewModelScope.launch(Default) {
        // The style is stored as its toString value.
        settings.put(LoaderListSettings.listViewStyleKey, viewStyle.toString())
    }

    fun setPreviewBGStyle(bgStyle: PreviewBGStyle) = viewModelScope.launch(Default) {
        settings.put(LoaderListSettings.previewBgStyleKey, bgStyle.toString())
    }
}
